/*
 * Small replacement of the SpinKit library's SpinKitView (not served by any registry), written for
 * this project from its callers and layouts: an indeterminate ProgressBar whose drawable is a
 * Sprite (a white Pulse until the caller sets its own). ProgressBar starts the Sprite while the view
 * is shown and stops it when hidden or detached.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(new Pulse());
    }

    /** A Sprite set while the view is shown starts at once, as the one it replaces was running. */
    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        if (d instanceof Sprite && isShown()) {
            ((Sprite) d).start();
        }
    }
}
