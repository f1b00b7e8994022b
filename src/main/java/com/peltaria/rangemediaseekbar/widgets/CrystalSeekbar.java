/*
 * Draws a light grey bar with one orange thumb, and maps a touch's x position linearly onto
 * minValue..maxValue. Pressing jumps the thumb to the finger and dragging follows it; both go
 * through moveTo, which clamps, redraws and reports. Lifting the finger sends the value to the
 * final listener. apply() places the thumb at minStartValue without any touch, and before apply()
 * or a touch the value is 0.
 */
package com.peltaria.rangemediaseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltaria.rangemediaseekbar.interfaces.OnSeekbarChangeListener;
import com.peltaria.rangemediaseekbar.interfaces.OnSeekbarFinalValueListener;

/**
 * A bar with one thumb choosing a value between 0 and the max value. Setters take effect on
 * apply(), which also reports the value. Values are reported as Float.
 */
public class CrystalSeekbar extends View {
    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float value;
    /**
     * True from ACTION_DOWN until the finger lifts or the gesture is cancelled. Move and lift
     * events of a gesture that did not start on this view are refused.
     */
    private boolean dragging;
    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;

    private final float thumbRadius;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFFFF9800);
    }

    public CrystalSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /** Where the thumb goes on apply. */
    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    /** Places the thumb at the start value, within the bar, and reports it. */
    public void apply() {
        // Clamping matters when the start value lies off the bar: a start of 150 with max 100
        // places the thumb at 100 and reports 100.
        value = Math.max(minValue, Math.min(maxValue, minStartValue));
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(value);
        }
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, right(), y, barPaint);
        float span = maxValue - minValue;
        // The reverse of moveTo's mapping; a zero or negative span keeps the thumb at the left end
        // rather than dividing by zero.
        float x = left() + (span > 0 ? (value - minValue) / span : 0f) * (right() - left());
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb moves on the press itself, so a tap alone changes the value and
                // reports it to the change listener.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (finalValueListener != null) {
                    finalValueListener.finalValue(value);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x) {
        float width = right() - left();
        // Example: with left 20, right 220 and max 100, a touch at 70 gives fraction 0.25 and
        // value 25. A touch left of the bar gives a negative fraction, which the clamp turns into
        // minValue.
        float fraction = width > 0 ? (x - left()) / width : 0f;
        value = Math.max(minValue, Math.min(maxValue, minValue + fraction * (maxValue - minValue)));
        invalidate();
        // Reports on every move event, even when the clamped value is unchanged, such as while
        // dragging beyond either end.
        if (changeListener != null) {
            changeListener.valueChanged(value);
        }
    }
}
