/*
 * Draws a filled red circle as large as the view's shorter side allows, and shows a running state
 * by blinking it. start() and stop() share the running flag. start() does nothing while already
 * running, and stop() resets the flag, clears the blink and restores the dimmed 0.3 alpha that
 * construction also sets.
 */
package com.peltaria.callplus.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The red dot beside the record button: it blinks while started and shows dimmed while stopped.
 */
public class RecordIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;

    public RecordIndicatorView(Context context) {
        this(context, null);
    }

    public RecordIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        setAlpha(0.3f);
    }

    public void start() {
        // Without this guard, a second start() would replace the blink animation and restart it
        // mid-cycle.
        if (running) {
            return;
        }
        running = true;
        setAlpha(1f);
        // Fades from full to 0.2 over 600 ms, then back in reverse, repeating forever, so one full
        // blink takes 1.2 s.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    public void stop() {
        running = false;
        clearAnimation();
        setAlpha(0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
