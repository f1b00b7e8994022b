/*
 * Small replacement of a SpinKit library style (not served by any registry), written for this
 * project: the one spinner style its answer buttons and loading views use, a circle that grows from
 * the centre to the full bounds while fading out, once a second.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Pulse extends Sprite {

    public Pulse() {
        super(1000);
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f * fraction;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    protected float frameAlpha(float fraction) {
        return 1f - fraction;
    }
}
