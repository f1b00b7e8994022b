package u4;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window settings of the call screen, applied on creation, on every new intent and on resume:
 * it shows over the lock screen, turns the screen on and keeps it on while it is shown.
 */
public class ActivityHelper {

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
