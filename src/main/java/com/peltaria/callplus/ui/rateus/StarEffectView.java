/*
 * Draws an animated ring of eight dots around the view's centre while an animator runs. Each 500
 * ms cycle the ring widens and fades, then starts over. startEffect replaces any running animator,
 * stopEffect cancels it and redraws blank, and detaching from the window stops it too.
 */
package com.peltaria.callplus.ui.rateus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The sparkle behind one star of the rating screen: a ring of dots that grows out from the
 * centre and fades, over and over, from startEffect() until stopEffect() clears it.
 */
public class StarEffectView extends View {
    private static final int DOTS = 8;
    private static final long PERIOD_MS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public StarEffectView(Context context) {
        this(context, null);
    }

    public StarEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFC107"));
    }

    public void startEffect() {
        // Cancels any earlier animator first, so two never drive progress at once.
        stopEffect();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopEffect() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        // Redraws with a null animator, which onDraw treats as nothing to draw.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is stopped when the view leaves the window.
        stopEffect();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // The ring grows from 40% to 90% of half the shorter side while alpha falls from 255 to 0.
        // In a 200 by 100 view at progress 0.5, maxRadius is 50, the ring radius is 32.5, alpha is
        // 127 and each dot has a radius of 4.
        float ringRadius = maxRadius * (0.4f + 0.5f * progress);
        float dotRadius = Math.max(1f, maxRadius * 0.08f);
        paint.setAlpha((int) (255 * (1f - progress)));
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                    cy + (float) (ringRadius * Math.sin(angle)), dotRadius, paint);
        }
    }
}
