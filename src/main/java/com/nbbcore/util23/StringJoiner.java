package com.nbbcore.util23;

/**
 * java.util.StringJoiner for code that keeps to the API 23 library: joins the added texts with a
 * delimiter.
 */
public final class StringJoiner {

    private final String delimiter;
    private final StringBuilder builder = new StringBuilder();
    private boolean empty = true;

    public StringJoiner(CharSequence delimiter) {
        this.delimiter = delimiter.toString();
    }

    public StringJoiner add(CharSequence text) {
        if (!empty) {
            builder.append(delimiter);
        }
        builder.append(text);
        empty = false;
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
