package utils;

import android.content.Context;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows and hides the dial pad's buttons with a short fade and scale.
 */
public class ButtonAnimator {

    private final long duration;
    private final Set<View> hiding = new HashSet<>();

    public ButtonAnimator(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /** Wins over a hide still running: cancelling it drops its end action. */
    public void show(View view) {
        hiding.remove(view);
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
        hiding.add(view);
        view.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(duration)
                .withEndAction(() -> {
                    hiding.remove(view);
                    view.setVisibility(gone ? View.GONE : View.INVISIBLE);
                })
                .start();
    }

    /** True from hide() until its fade-out ends or show() is asked for; the view is still VISIBLE then. */
    public boolean isHiding(View view) {
        return hiding.contains(view);
    }
}
