/*
 * Small replacement of the indicator-fast-scroll library's FastScrollItemIndicator (not served by any
 * registry), written for this project from its callers: one entry of the fast scroller's letter strip.
 */
package com.reddit.indicatorfastscroll;

public abstract class FastScrollItemIndicator {

    FastScrollItemIndicator() {
    }

    /** The label drawn in the strip, for example a section letter. */
    abstract String getLabel();

    public static final class Text extends FastScrollItemIndicator {
        public final String text;

        public Text(String text) {
            this.text = text;
        }

        @Override
        String getLabel() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Text && ((Text) o).text.equals(text);
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }
}
