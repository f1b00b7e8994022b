/*
 * Small replacement of the AvatarImageView library's view (not served by any registry), written for
 * this project from its callers: a round avatar that shows either its image clipped to a circle
 * (state 2) or a coloured circle with the first letter of its text (state 1, the default).
 */
package com.github.abdularis.civ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Locale;

public class AvatarImageView extends AppCompatImageView {

    public static final int SHOW_INITIAL = 1;
    public static final int SHOW_IMAGE = 2;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int state = SHOW_INITIAL;
    private String text;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only the superclass, so layout XML cannot set this stub's state, text
     * or colours, which start as SHOW_INITIAL, no text, a gray circle and white letters; the
     * library's view reads these from its own XML attributes.
     */
    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setAvatarBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (state == SHOW_IMAGE) {
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        if (text != null && !text.isEmpty()) {
            String initial = new String(Character.toChars(text.codePointAt(0))).toUpperCase(Locale.getDefault());
            textPaint.setTextSize(radius);
            canvas.drawText(initial, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
