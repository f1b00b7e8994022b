/*
 * Counts call entries per formatted date string, in the order each date first appears, and wraps
 * the unchanged entries together with those headers and counts.
 */
package com.peltaria.callplus.contactlog;

import com.nbbcore.data.HeaderListBundle;

import java.util.LinkedHashMap;

import app.format.DateFormatUtils;

public class CallEntryGrouper  {

    private final CallEntry[] entries;

    public CallEntryGrouper(CallEntry[] entries) {
        this.entries = entries;
    }

    public HeaderListBundle<CallEntry> buildSections() {
        // An empty array yields a bundle with null headers and counts instead of empty arrays.
        if (this.entries.length == 0) {
            return new HeaderListBundle<CallEntry>(this.entries, null, null);
        }

        LinkedHashMap<String, Integer> segmentCounts;
        segmentCounts = new LinkedHashMap<String, Integer>();

        // Entries are not reordered, so each count covers its own run of items only when entries
        // with equal dates are already adjacent, as in a newest-first list.
        for (CallEntry entry : entries) {
            String dateStr = DateFormatUtils.formatDate(entry.getDate());

            if (!segmentCounts.containsKey(dateStr)) {
                segmentCounts.put(dateStr, 1);
            } else {
                int count = segmentCounts.get(dateStr);
                segmentCounts.put(dateStr, count + 1);
            }
        }

        String[] segments = segmentCounts.keySet().toArray(new String[0]);
        Integer[] markerList = segmentCounts.values().toArray(new Integer[0]);
        return new HeaderListBundle<CallEntry>(this.entries, segments, markerList);
    }

    public CallEntry[] getEntries() {
        return this.entries;
    }
}
