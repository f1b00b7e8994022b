package interpolator;

import android.animation.TimeInterpolator;

/**
 * Eases in and out (cubic): slow at both ends, fastest in the middle.
 */
public class EasingInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 4f * input * input * input;
        }
        float t = 2f * input - 2f;
        return 0.5f * t * t * t + 1f;
    }
}
