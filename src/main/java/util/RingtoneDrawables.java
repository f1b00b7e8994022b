package util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables of the ringtone pages.
 */
public class RingtoneDrawables {

    private static final float CORNER_RADIUS = 24f;

    /** A rounded card of the colour. */
    public static Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(CORNER_RADIUS);
        drawable.setColor(color);
        return drawable;
    }
}
