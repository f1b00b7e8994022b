/*
 * Small replacement of the indicator-fast-scroll library's FastScrollerThumbView (not served by any
 * registry), written for this project from its callers: while a letter of the FastScrollerView is
 * touched, a round thumb showing that letter follows it beside the strip.
 */
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class FastScrollerThumbView extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private FastScrollerView fastScrollerView;
    private String label;
    private float thumbCenterY;

    public FastScrollerThumbView(Context context) {
        this(context, null);
    }

    public FastScrollerThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        thumbPaint.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        thumbRadius = textPaint.getTextSize() * 1.2f;
    }

    public void setupWithFastScroller(FastScrollerView fastScrollerView) {
        this.fastScrollerView = fastScrollerView;
        fastScrollerView.thumbView = this;
        fastScrollerView.getItemIndicatorSelectedCallbacks().add((indicator, indicatorCenterY, itemPosition) -> {
            label = indicator.getLabel();
            // The strip and the thumb are siblings: move the strip's y into this view's coordinates.
            thumbCenterY = fastScrollerView.getTop() + indicatorCenterY - getTop();
            invalidate();
        });
    }

    void hideThumb() {
        label = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Math.ceil(thumbRadius * 2);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (label == null || fastScrollerView == null) {
            return;
        }
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float y = Math.max(thumbRadius, Math.min(getHeight() - thumbRadius, thumbCenterY));
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        canvas.drawText(label, x, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
