package u4;

import android.app.Activity;
import android.view.View;

/**
 * Short show, hide and change animations of the call screen's texts.
 */
public class ViewAnimationHelper {

    private final long duration;

    public ViewAnimationHelper(Activity activity) {
        duration = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Makes the view visible: fading in when fade is true, else sliding up into place. A fade on a
     * view that is already fully shown is skipped, so repeated calls don't make it flicker.
     */
    public void animateIn(View view, boolean fade) {
        if (fade && view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        if (fade) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(duration).start();
        } else {
            view.setAlpha(1f);
            view.setTranslationY(view.getResources().getDisplayMetrics().density * 16);
            view.animate().translationY(0f).setDuration(duration).start();
        }
    }

    /**
     * Hides the view, fading out when fade is true, else at once; it ends GONE when gone is true,
     * else INVISIBLE. A view that is not visible is left alone.
     */
    public void animateOut(View view, boolean fade, boolean gone) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int hidden = gone ? View.GONE : View.INVISIBLE;
        view.animate().cancel();
        if (fade) {
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
                view.setVisibility(hidden);
                view.setAlpha(1f);
            }).start();
        } else {
            view.setVisibility(hidden);
        }
    }

    /** A quick dip of the view's alpha to mark that its content changed. */
    public void animateChange(View view) {
        view.animate().cancel();
        view.setAlpha(0.3f);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
