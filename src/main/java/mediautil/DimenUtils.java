/*
 * Converts dp to pixels by multiplying by the display density, e.g. 16 dp at density 2.0 gives
 * 32.0, unrounded.
 */
package mediautil;

import android.content.Context;

/**
 * Density conversions.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
