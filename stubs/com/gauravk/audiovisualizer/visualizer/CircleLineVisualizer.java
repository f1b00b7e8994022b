/*
 * Small replacement of the audiovisualizer library's CircleLineVisualizer (not served by any
 * registry), written for this project from its callers: a view that draws radial lines around a
 * circle, one per slice of the raw audio bytes it is given, each as long as that slice's level.
 */
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class CircleLineVisualizer extends View {

    private static final int LINES = 60;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[LINES];

    public CircleLineVisualizer(Context context) {
        this(context, null);
    }

    public CircleLineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Each line's level is the mean distance from silence (128, unsigned 8-bit) of its slice. */
    public void setRawAudioBytes(byte[] bytes) {
        Arrays.fill(levels, 0f);
        if (bytes != null && bytes.length > 0) {
            for (int line = 0; line < LINES; line++) {
                int from = (int) ((long) bytes.length * line / LINES);
                int to = Math.max(from + 1, (int) ((long) bytes.length * (line + 1) / LINES));
                float sum = 0;
                for (int i = from; i < to && i < bytes.length; i++) {
                    sum += Math.abs((bytes[i] & 0xFF) - 128);
                }
                levels[line] = sum / (to - from) / 128f;
            }
        }
        invalidate();
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(getWidth(), getHeight()) / 2f;
        float inner = outer * 0.6f;
        linePaint.setStrokeWidth(Math.max(1f, (float) (2 * Math.PI * inner / LINES / 2)));
        for (int line = 0; line < LINES; line++) {
            double angle = 2 * Math.PI * line / LINES;
            float length = (outer - inner) * Math.min(1f, levels[line]);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + inner * cos, cy + inner * sin,
                    cx + (inner + length) * cos, cy + (inner + length) * sin, linePaint);
        }
    }
}
