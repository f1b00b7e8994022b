package m4;

import android.graphics.Color;

/**
 * Text colours of the caller info drawn over a call theme.
 */
public class ThemeColors {
    /** White, readable over the theme videos. */
    public static final int DEFAULT_COLOR = Color.WHITE;
}
