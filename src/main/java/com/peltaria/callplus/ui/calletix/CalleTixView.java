/*
 * Base for the animated call-answer views. Subclasses supply the key and the animation; this class
 * keeps the direction state, the icon sizing read from styled attributes and guideline helpers for
 * ConstraintLayout. After restartAnimation, a main-thread Handler polls every 300 ms and starts
 * playAnimation whenever nothing is running and the stored direction differs from the reverse
 * setting. flipDirection clears the running flag and inverts rtl, so after a run the stored
 * direction matches the setting and the poll stays idle until the setting changes again. Polling
 * stops on stopAnimation or when the view is detached.
 */
package com.peltaria.callplus.ui.calletix;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.peltaria.dialer.R;

import listener.CallActionListener;

import settings.AppSettings;

import util.SystemPermissions;

public abstract class CalleTixView extends ConstraintLayout {

    /**
     * The direction the view is laid out for; the poll compares it with the reverse setting.
     */
    public boolean rtl;
    public int iconSize;
    public int iconMargin;

    protected CallActionListener callButtonClickListener;

    /**
     * Guideline fractions shared by every view; because they are static and mutable, changing one
     * affects all instances.
     */
    public static float guidelineMidRatio = 0.75f;
    public static float guidelineEndRatio = 0.95f;
    public static float guidelineStartRatio = 0.33f;
    public static float guidelineLateRatio = 0.66f;

    public abstract String getAnimKey();

    public abstract void playAnimation();

    /**
     * Set by the poll just before playAnimation and cleared by flipDirection or restartAnimation,
     * so a run is never started twice.
     */
    protected boolean animationRunning = false;

    /**
     * Builds a percentage guideline with a fresh id. For example, a horizontal one at 0.75 sits
     * three quarters of the way down the parent. The guideline is not added to the layout here.
     */
    public Guideline createGuideline(int orientation, float percent) {
        Guideline guideline = new Guideline(getContext());
        guideline.setId(View.generateViewId());

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        params.orientation = orientation;
        guideline.setLayoutParams(params);
        guideline.setGuidelinePercent(percent);

        return guideline;
    }

    /**
     * Resolves the attributes from the XML set, the default attribute and the default style. The
     * values are copied into fields before the TypedArray is recycled.
     */
    protected void readAttributes(AttributeSet attrs, int attr, int defaultStyle) {
        final Resources.Theme theme = getContext().getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(
                attrs,
                R.styleable.CalleTixView,
                attr,
                defaultStyle
        );
        // The indexes point into R.styleable.CalleTixView: rtl, icon size (defaulting to _30sdp)
        // and icon margin, which sizes the spinners.
        rtl = typedArray.getBoolean(R.styleable.CalleTixView_calleTixRtl, false);
        iconSize = typedArray.getDimensionPixelSize(R.styleable.CalleTixView_calleTixIconSize, getContext().getResources().getDimensionPixelSize(R.dimen._30sdp));
        iconMargin = typedArray.getDimensionPixelSize(R.styleable.CalleTixView_calleTixIconMargin, 0);
        typedArray.recycle();
    }

    protected void flipDirection() {
        animationRunning = false;
        rtl = !rtl;
    }

    /**
     * Ends a swap set that is still running, so the views stand in their new slots and its
     * onAnimationEnd, which calls flipDirection, runs. A finished set is not ended again, which
     * would report its end, and flip the direction, once more. Returns null, for the caller's
     * field.
     */
    protected static AnimatorSet endSwap(AnimatorSet swap) {
        if (swap != null && swap.isStarted()) {
            swap.end();
        }
        return null;
    }

    /**
     * Walks every ancestor up to the root and sets both clipping flags, so an animated child can
     * draw outside its parents when clip is false. A null clip throws when it is unboxed.
     */
    public void setClipChildrenRecursive(View view, Boolean clip) {
        while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setClipChildren(clip);
            parent.setClipToPadding(clip);
            view = parent;
        }
    }

    /**
     * Clears the running flag and restarts the poll 300 ms later; pending posts are removed first,
     * so only one poll chain runs.
     */
    public void restartAnimation() {
        animationRunning = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(pollRunnable, durationMs);
        }
    }

    /**
     * Poll interval in milliseconds, which is also the first delay after restartAnimation.
     */
    private final int durationMs = 300;
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A detached view ends the chain and is not rescheduled.
            if (!isAttachedToWindow()) {
                handler.removeCallbacksAndMessages(null);
                return;
            }
            // Plays the animation once the stored direction no longer matches the setting
            if (!animationRunning && Boolean.compare(AppSettings.getInstance(getContext()).isReverseEnabled(), rtl) != 0) {
                animationRunning = true;
                playAnimation();
            }
            // Removing before reposting keeps a single poll pending.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(pollRunnable, durationMs);
        }
    };

    public CalleTixView(Context context) {
        super(context);
    }

    /**
     * Stores the flag, then picks the framework direction. For example, true gives RTL on an LTR
     * device but LTR on an RTL device.
     */
    public void setLayoutDirection(boolean isRtl) {
        rtl = isRtl;
        // The flag is mirrored when the layout is not left-to-right
        if (SystemPermissions.isLayoutLtr(getContext())) {
            if (isRtl) {
                setLayoutDirection(LAYOUT_DIRECTION_RTL);
            } else {
                setLayoutDirection(LAYOUT_DIRECTION_LTR);
            }
        } else {
            if (!isRtl) {
                setLayoutDirection(LAYOUT_DIRECTION_RTL);
            } else {
                setLayoutDirection(LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Stops only the poll; an animation already running is not cancelled here.
     */
    public void stopAnimation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setCallButtonClickListener(CallActionListener listener) {
        callButtonClickListener = listener;
    }
}
