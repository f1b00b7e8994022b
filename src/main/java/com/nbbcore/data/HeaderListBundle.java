package com.nbbcore.data;

import java.util.Arrays;

/**
 * A list cut into sections: the items in order, each section's header and item count, and whether
 * the section's header is shown. Missing headers or counts make no sections; without visible tags
 * every header is shown.
 */
public class HeaderListBundle<T> {

    private final T[] items;
    private final String[] headers;
    private final Integer[] headersCounts;
    private final Boolean[] visibleTags;

    public HeaderListBundle(T[] items, String[] headers, Integer[] headersCounts) {
        this(items, headers, headersCounts, null);
    }

    public HeaderListBundle(T[] items, String[] headers, Integer[] headersCounts, Boolean[] visibleTags) {
        this.items = items;
        this.headers = headers == null ? new String[0] : headers;
        this.headersCounts = headersCounts == null ? new Integer[0] : headersCounts;
        if (visibleTags == null) {
            visibleTags = new Boolean[this.headersCounts.length];
            Arrays.fill(visibleTags, Boolean.TRUE);
        }
        this.visibleTags = visibleTags;
    }

    public T[] getItems() {
        return items;
    }

    public String[] getHeaders() {
        return headers;
    }

    public Integer[] getHeadersCounts() {
        return headersCounts;
    }

    public Boolean[] getVisibleTags() {
        return visibleTags;
    }
}
