/*
 * Draws a grey bar with an orange segment between two white thumbs, and lets the user drag either
 * thumb. Values map linearly from minValue..maxValue onto the stretch between left() and right();
 * xOf and valueAt convert in each direction. apply() and every thumb move pass through
 * keepRangeLimits and then notifyChanged, while lifting the finger sends the final pair to the
 * second listener. Until apply() runs, the thumbs sit at 0 and 100.
 */
package com.peltaria.rangemediaseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltaria.rangemediaseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.peltaria.rangemediaseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * A bar with two thumbs choosing a range between 0 and the max value, at least minRange and at
 * most maxRange long: dragging one thumb past a limit pushes the other along. Setters take effect
 * on apply(), which also reports the range. Values are reported as Long (whole units).
 */
public class CrystalRangeSeekbar extends View {
    /**
     * Which thumb the current gesture drags: chosen on ACTION_DOWN and reset to NONE when the
     * finger lifts or the gesture is cancelled.
     */
    private static final int NONE = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    /**
     * NaN marks "not set"; it must be tested with Float.isNaN, since NaN compares unequal to
     * everything, itself included.
     */
    private float maxStartValue = Float.NaN;
    private float minRange = 0f;
    /**
     * Infinite, so that until setRangeLimits is called the too-long check in keepRangeLimits never
     * triggers.
     */
    private float maxRange = Float.POSITIVE_INFINITY;
    /**
     * Thumb positions in value units. During a move, each thumb is capped at the other before the
     * range limits are applied.
     */
    private float selectedMin;
    private float selectedMax = 100f;
    private int dragging = NONE;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    private final float thumbRadius;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barPaint.setColor(Color.GRAY);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFFFF9800);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    /** Until set, the range ends at the max value. */
    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** The shortest and the longest range the thumbs may enclose. */
    public CrystalRangeSeekbar setRangeLimits(float minRange, float maxRange) {
        this.minRange = minRange;
        this.maxRange = maxRange;
        return this;
    }

    /** Places the thumbs at the start values, within the limits, and reports the range. */
    public void apply() {
        selectedMin = clamp(minStartValue, minValue, maxValue);
        // The end value is clamped to at least selectedMin, so start values given in the wrong
        // order collapse to an empty range. Example: max 100 with starts 30 and 20 gives 30..30,
        // which keepRangeLimits then widens to 30..40 when minRange is 10.
        selectedMax = clamp(Float.isNaN(maxStartValue) ? maxValue : maxStartValue, selectedMin, maxValue);
        // Passing true treats the start thumb as the one that moved, so it is the end thumb that
        // gives way.
        keepRangeLimits(true);
        invalidate();
        notifyChanged();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /**
     * Moves the thumb that was not dragged so the enclosed length stays within minRange..maxRange.
     * Near an edge, the second step pushes the dragged thumb back too. Example: with max 100 and
     * minRange 20, dragging the start thumb to 90 gives end min(100, 110) = 100 and start max(0,
     * 80) = 80.
     */
    private void keepRangeLimits(boolean minMoved) {
        if (selectedMax - selectedMin > maxRange) {
            if (minMoved) {
                selectedMax = selectedMin + maxRange;
            } else {
                selectedMin = selectedMax - maxRange;
            }
        }
        if (selectedMax - selectedMin < minRange) {
            if (minMoved) {
                selectedMax = Math.min(maxValue, selectedMin + minRange);
                selectedMin = Math.max(minValue, selectedMax - minRange);
            } else {
                selectedMin = Math.max(minValue, selectedMax - minRange);
                selectedMax = Math.min(maxValue, selectedMin + minRange);
            }
        }
    }

    private void notifyChanged() {
        if (changeListener != null) {
            // The casts truncate toward zero, so a thumb at 42.9 is reported as 42.
            changeListener.valueChanged((long) selectedMin, (long) selectedMax);
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    /**
     * left() and right() are the outermost x positions of a thumb's centre, inset by the radius so
     * a thumb at either end stays inside the padding.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        float span = maxValue - minValue;
        // A zero or negative span puts every value at left() instead of dividing by zero. Example:
        // min 0, max 100, left 30, right 330: the value 25 maps to 30 + 0.25 × 300 = 105.
        return left() + (span > 0 ? (value - minValue) / span : 0f) * (right() - left());
    }

    private float valueAt(float x) {
        float width = right() - left();
        // The inverse of xOf, clamped, so a finger beyond either end of the bar reads as minValue
        // or maxValue.
        return clamp(minValue + (width > 0 ? (x - left()) / width : 0f) * (maxValue - minValue),
                minValue, maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one thumb diameter plus vertical padding; the width takes whatever the
        // parent allows.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, right(), y, barPaint);
        float minX = xOf(selectedMin);
        float maxX = xOf(selectedMax);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is dragged; a tie goes to the start thumb. When both
                // thumbs sit at the same spot, the range can therefore only be widened by dragging
                // leftward, since the start thumb cannot pass the end thumb.
                dragging = Math.abs(event.getX() - xOf(selectedMin)) <= Math.abs(event.getX() - xOf(selectedMax))
                        ? MIN_THUMB : MAX_THUMB;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MIN_THUMB) {
                    // Capping each thumb at the other keeps the thumbs from crossing.
                    selectedMin = Math.min(valueAt(event.getX()), selectedMax);
                } else if (dragging == MAX_THUMB) {
                    selectedMax = Math.max(valueAt(event.getX()), selectedMin);
                } else {
                    return false;
                }
                keepRangeLimits(dragging == MIN_THUMB);
                invalidate();
                notifyChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift or cancel that did not follow a press on this view reports nothing. Final
                // values are truncated to whole units, as in notifyChanged.
                if (dragging == NONE) {
                    return false;
                }
                dragging = NONE;
                if (finalValueListener != null) {
                    finalValueListener.finalValue((long) selectedMin, (long) selectedMax);
                }
                return true;
            default:
                return false;
        }
    }
}
