package utils;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides the dial pad's buttons with a short fade and scale.
 */
public class ButtonAnimator {

    private final long duration;

    public ButtonAnimator(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void show(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(duration).start();
    }

    /**
     * Fades the view out; at the end it is GONE when gone is true, else INVISIBLE, keeping its
     * place in the layout.
     */
    public void hide(View view, boolean gone) {
        view.animate().cancel();
        view.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(duration)
                .withEndAction(() -> view.setVisibility(gone ? View.GONE : View.INVISIBLE))
                .start();
    }
}
