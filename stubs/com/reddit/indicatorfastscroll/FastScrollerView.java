/*
 * Small replacement of the indicator-fast-scroll library's FastScrollerView (not served by any
 * registry), written for this project from its callers: a vertical strip of the indicators (letters)
 * that a RecyclerView's rows map to. Touching or dragging over a letter reports it, with the adapter
 * position of the first row that has it, to the selected callbacks, and (unless turned off) scrolls
 * the RecyclerView there.
 */
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Call setupWithRecyclerView before any touch, since updateIndicators and selectIndex use the
 * RecyclerView it stores. Its observer is registered only on an adapter already set at that call,
 * and each adapter change rebuilds the indicator list and clears the selection. Callbacks fire
 * only when a drag reaches a different row, and lifting the finger or a cancel hides the thumb.
 */
public class FastScrollerView extends View {

    /** Maps an adapter position to its indicator, or null when that row has none. */
    public interface IndicatorProvider {
        FastScrollItemIndicator getIndicator(int position);
    }

    public interface ItemIndicatorSelectedCallback {
        /**
         * @param indicatorCenterY the indicator's centre in this view's coordinates
         * @param itemPosition the adapter position of the first row with this indicator
         */
        void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCenterY, int itemPosition);
    }

    private final List<ItemIndicatorSelectedCallback> itemIndicatorSelectedCallbacks = new ArrayList<>();
    private final List<FastScrollItemIndicator> indicators = new ArrayList<>();
    private final List<Integer> indicatorPositions = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private RecyclerView recyclerView;
    private IndicatorProvider indicatorProvider;
    private boolean useDefaultScroller = true;
    private int selectedIndex = -1;
    FastScrollerThumbView thumbView;

    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateIndicators();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateIndicators();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateIndicators();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateIndicators();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateIndicators();
        }
    };

    public FastScrollerView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes beyond the View's own are not read here: the colour is the theme's
     * textColorSecondary (gray when that is missing) and the size is fixed at 12sp. The library
     * instead reads its own styling attributes.
     */
    public FastScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        textPaint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        rowHeight = textPaint.getTextSize() * 1.6f;
    }

    public void setupWithRecyclerView(RecyclerView recyclerView, IndicatorProvider indicatorProvider) {
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        this.recyclerView = recyclerView;
        this.indicatorProvider = indicatorProvider;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
        }
        updateIndicators();
    }

    public void setUseDefaultScroller(boolean useDefaultScroller) {
        this.useDefaultScroller = useDefaultScroller;
    }

    public List<ItemIndicatorSelectedCallback> getItemIndicatorSelectedCallbacks() {
        return itemIndicatorSelectedCallbacks;
    }

    /** Each distinct indicator once, in adapter order, with the first position that has it. */
    private void updateIndicators() {
        indicators.clear();
        indicatorPositions.clear();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            Map<FastScrollItemIndicator, Integer> firstPositions = new LinkedHashMap<>();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                FastScrollItemIndicator indicator = indicatorProvider.getIndicator(position);
                if (indicator != null && !firstPositions.containsKey(indicator)) {
                    firstPositions.put(indicator, position);
                }
            }
            indicators.addAll(firstPositions.keySet());
            indicatorPositions.addAll(firstPositions.values());
        }
        selectedIndex = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (FastScrollItemIndicator indicator : indicators) {
            widest = Math.max(widest, textPaint.measureText(indicator.getLabel()));
        }
        int width = (int) Math.ceil(Math.max(widest, rowHeight)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(rowHeight * indicators.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The rows are stacked at rowHeight each, centred vertically within the padding. */
    private float firstRowTop() {
        float content = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (content - rowHeight * indicators.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = firstRowTop();
        float baselineOffset = (rowHeight - textPaint.descent() - textPaint.ascent()) / 2f;
        for (int i = 0; i < indicators.size(); i++) {
            canvas.drawText(indicators.get(i).getLabel(), x, top + i * rowHeight + baselineOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicators.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) Math.floor((event.getY() - firstRowTop()) / rowHeight);
                selectIndex(Math.max(0, Math.min(indicators.size() - 1, index)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (thumbView != null) {
                    thumbView.hideThumb();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        FastScrollItemIndicator indicator = indicators.get(index);
        int itemPosition = indicatorPositions.get(index);
        int centerY = (int) (firstRowTop() + (index + 0.5f) * rowHeight);
        if (useDefaultScroller) {
            recyclerView.scrollToPosition(itemPosition);
        }
        for (ItemIndicatorSelectedCallback callback : new ArrayList<>(itemIndicatorSelectedCallbacks)) {
            callback.onItemIndicatorSelected(indicator, centerY, itemPosition);
        }
    }
}
