package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

/**
 * The colours of a ringtone page, picked from a seed (a checksum of the ringtone id), so each
 * ringtone always gets the same hue: a deep background and a light wave over it.
 */
public class RingtoneColors {

    /**
     * The background colour (background true) or the wave colour of the seed. With followNightMode
     * the background is darker while the app is in night mode.
     */
    public static int getColor(Context context, boolean background, int seed, boolean followNightMode) {
        float hue = (seed & 0x7fffffff) % 360;
        if (!background) {
            return Color.HSVToColor(new float[]{hue, 0.25f, 1f});
        }
        boolean night = followNightMode && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return Color.HSVToColor(new float[]{hue, 0.6f, night ? 0.4f : 0.75f});
    }
}
