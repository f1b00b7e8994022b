/*
 * Draws a horizontal bar of the edited video's clips. setVideoItems reduces each clip to its
 * length, and onDraw splits the view's width among the clips in proportion, alternating two
 * colours, then draws a white vertical line at the fraction given to setProgress. Each setter
 * invalidates the view, so the next draw uses the new values.
 */
package com.peltaria.callplus.nbbmedia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.luoye.bzmedia.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of the whole edited video: one block per clip, as wide as its share of the length, and a
 * line at the play position.
 */
public class OverallPreviewBar extends View {
    /**
     * Blocks take these two colours in turn by clip index, so neighbouring clips always differ:
     * clips 0 and 2 get the first colour, clip 1 the second.
     */
    private static final int[] CLIP_COLORS = {0xFF5C6BC0, 0xFF26A69A};
    private final List<Long> durations = new ArrayList<>();
    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public OverallPreviewBar(Context context) {
        this(context, null);
    }

    public OverallPreviewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setVideoItems(List<VideoItem> items) {
        durations.clear();
        for (VideoItem item : items) {
            // A clip whose end time is before its start counts as 0 long, so it gets a block of no
            // width.
            durations.add(Math.max(0, item.getEndTime() - item.getStartTime()));
        }
        invalidate();
    }

    /** The play position as a fraction (0..1) of the whole video. */
    public void setProgress(float progress) {
        // The value is clamped, so 1.5 draws the line at the right edge and -0.2 at the left.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Forgets the clips. */
    public void release() {
        durations.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = 0;
        for (long duration : durations) {
            total += duration;
        }
        int width = getWidth();
        int height = getHeight();
        // With no clips, or only zero-length ones, no blocks are drawn and nothing is divided by
        // zero, but the progress line is still drawn.
        if (total > 0) {
            float left = 0;
            for (int i = 0; i < durations.size(); i++) {
                // For example, lengths 3000 and 1000 on a 400 px view give blocks from 0 to 300
                // and from 300 to 400; each right edge becomes the next block's left edge.
                float right = left + width * durations.get(i) / (float) total;
                clipPaint.setColor(CLIP_COLORS[i % CLIP_COLORS.length]);
                canvas.drawRect(left, 0, right, height, clipPaint);
                left = right;
            }
        }
        float x = width * progress;
        canvas.drawLine(x, 0, x, height, progressPaint);
    }
}
