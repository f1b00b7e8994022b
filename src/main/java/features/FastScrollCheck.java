package features;

import android.content.Context;

/**
 * Whether the contact list gets its letter strip (fast scroller): only where the screen is tall
 * enough, in its current orientation, for the letters beside the list; a phone in landscape
 * (about 360-420dp tall) is not.
 */
public class FastScrollCheck {

    private static final int MIN_SCREEN_HEIGHT_DP = 480;

    private final Context context;

    public FastScrollCheck(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return context.getResources().getConfiguration().screenHeightDp >= MIN_SCREEN_HEIGHT_DP;
    }
}
