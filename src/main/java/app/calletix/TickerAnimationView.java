/*
 * Builds an incoming-call view with a decline and an answer button, each a square FrameLayout that
 * centres a pulsing spinner under a clickable icon, set between guidelines at the two sides of the
 * view. readAttributes, run from the constructor, creates the guidelines, both buttons and the
 * repeating tick animator on the answer box. restartAnimation starts the tick and installs fresh
 * pulse drawables; stopAnimation halts them and finishes any swap, and each tap runs it before
 * reporting. playAnimation slides the two boxes into each other's places and flips the stored
 * direction when the slide ends. Touches reach the icons only while the view is clickable.
 */
package app.calletix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.dialer.R;

import settings.AppSettings;

/**
 * Incoming-call view whose answer button ticks like a clock hand: it jumps from one tilt to the
 * next and holds there, once a second. A tap on the decline button declines and a tap on the
 * answer button answers, as in the other tap styles.
 */
public class TickerAnimationView extends CalleTixView {

    /**
     * The two square button boxes; the tick rotates the answer box as a whole, and the swap moves
     * both boxes.
     */
    private FrameLayout declineLayout, answerLayout;
    /**
     * Spinners drawn behind the icons, given new Pulse drawables on each restartAnimation.
     */
    private SpinKitView declineSpinner, answerSpinner;
    /**
     * Built once in readAttributes; restartAnimation and stopAnimation return early while it is
     * still null.
     */
    private ObjectAnimator tickAnimator;
    /**
     * The running or most recent swap; it stays null until playAnimation first runs.
     */
    private AnimatorSet swapAnimator;

    public TickerAnimationView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * Adds an empty box bounded above by top's bottom edge, below by bottom's top edge, and
     * sideways by the two given anchors and sides.
     */
    private FrameLayout addButtonLayout(int startId, int startSide, int endId, int endSide,
                                        View top, View bottom, ConstraintSet set) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setId(generateViewId());
        // Width and height of 0 mean match constraints, so the anchors set the box's extent and
        // the 1:1 ratio below keeps it square.
        layout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        addView(layout);
        set.connect(layout.getId(), ConstraintSet.TOP, top.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(layout.getId(), ConstraintSet.BOTTOM, bottom.getId(), ConstraintSet.TOP, 0);
        set.connect(layout.getId(), ConstraintSet.START, startId, startSide, 0);
        set.connect(layout.getId(), ConstraintSet.END, endId, endSide, 0);
        set.setDimensionRatio(layout.getId(), "1:1");
        // Both calls apply the same set, so the second call applies the first box's connections
        // again along with its own.
        set.applyTo(this);
        return layout;
    }

    /** A spinner sized iconMargin under an icon sized iconSize, both centred. */
    private SpinKitView addButton(FrameLayout layout, int iconRes, View.OnClickListener onClick) {
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        spinnerParams.gravity = Gravity.CENTER;
        SpinKitView spinner = new SpinKitView(getContext());
        spinner.setId(generateViewId());
        spinner.setLayoutParams(spinnerParams);
        layout.addView(spinner);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER;
        ImageView icon = new ImageView(getContext());
        icon.setId(generateViewId());
        icon.setLayoutParams(iconParams);
        icon.setImageResource(iconRes);
        // Only the icon listens for clicks, and it is added after the spinner, so it is drawn
        // above it.
        icon.setOnClickListener(onClick);
        layout.addView(icon);

        setClipChildrenRecursive(icon, false);
        setClipChildrenRecursive(layout, false);
        return spinner;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // top and bottom bound both boxes vertically; start closes the decline box on its end
        // side, and end opens the answer box on its start side.
        View top = createGuideline(ConstraintSet.HORIZONTAL, guidelineMidRatio);
        addView(top);
        View bottom = createGuideline(ConstraintSet.HORIZONTAL, guidelineEndRatio);
        addView(bottom);
        View start = createGuideline(ConstraintSet.VERTICAL, guidelineStartRatio);
        addView(start);
        View end = createGuideline(ConstraintSet.VERTICAL, guidelineLateRatio);
        addView(end);

        // Read before the boxes are built and handed to setLayoutDirection as the last step.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        declineLayout = addButtonLayout(ConstraintSet.PARENT_ID, ConstraintSet.START,
                start.getId(), ConstraintSet.START, top, bottom, set);
        answerLayout = addButtonLayout(end.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END, top, bottom, set);

        // Each tap stops all animation before reporting; with no listener set, a tap only stops
        // the animation.
        declineSpinner = addButton(declineLayout, R.drawable.ic_decline_white_bg, v -> {
            stopAnimation();
            if (callButtonClickListener != null) callButtonClickListener.onDecline();
        });
        answerSpinner = addButton(answerLayout, R.drawable.ic_answer_white_bg, v -> {
            stopAnimation();
            if (callButtonClickListener != null) callButtonClickListener.onAnswer();
        });

        // A stepped interpolator: the button jumps from tilt to tilt and holds each one, tick-tock.
        tickAnimator = ObjectAnimator.ofFloat(answerLayout, "rotation", 0f, -30f, -30f, 30f, 30f, 0f);
        tickAnimator.setDuration(1000);
        // The keyframes are spaced 0.2 apart, and floor snaps each fraction down to a multiple of
        // 0.2. Over each 1000 ms cycle, fractions 0 to 0.2 hold 0°, 0.2 to 0.6 hold -30°, and 0.6
        // to 1 hold 30°. That gives 200 ms upright, then 400 ms at each tilt.
        tickAnimator.setInterpolator(input -> (float) Math.floor(input * 5f) / 5f);
        // Repeats until stopAnimation cancels it.
        tickAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Runs last, once both boxes and the animator exist.
        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();
        // Covers calls made before readAttributes has built the animator.
        if (tickAnimator == null) return;

        tickAnimator.start();

        // A new Pulse drawable on every restart; stopAnimation casts the installed drawables back
        // to Sprite to stop them.
        Sprite declineSprite = new Pulse();
        declineSprite.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        declineSpinner.setIndeterminateDrawable(declineSprite);

        Sprite answerSprite = new Pulse();
        answerSprite.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        answerSpinner.setIndeterminateDrawable(answerSprite);
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (tickAnimator == null) return;

        // cancel leaves the answer box at whatever tilt it had at that moment.
        tickAnimator.cancel();
        ((Sprite) declineSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) answerSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished, so the buttons stand in their new slots when the
        // direction flips.
        swapAnimator = endSwap(swapAnimator);
    }

    /**
     * Swaps the two buttons' places over 500 ms, then flips the stored direction. A swap still
     * running is finished first, so the new one starts from the slots.
     */
    @Override
    public void playAnimation() {
        endSwap(swapAnimator);
        swapAnimator = new AnimatorSet();
        // The targets are read from the boxes' positions when the set is built, so each box moves
        // to where the other stood at that moment.
        swapAnimator.playTogether(
                ObjectAnimator.ofFloat(declineLayout, "x", answerLayout.getX()),
                ObjectAnimator.ofFloat(declineLayout, "y", answerLayout.getY()),
                ObjectAnimator.ofFloat(answerLayout, "x", declineLayout.getX()),
                ObjectAnimator.ofFloat(answerLayout, "y", declineLayout.getY()));
        swapAnimator.setDuration(500);
        // Android also calls onAnimationEnd after cancel() or end(), so the direction flips
        // however the swap is finished.
        swapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flipDirection();
            }
        });
        swapAnimator.start();
    }

    @Override
    public String getAnimKey() {
        // Fixed key that identifies this style.
        return "ticker";
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the view is not clickable, every touch is intercepted here and the icons never see
        // it; once it is clickable, touches pass through to them.
        return !isClickable();
    }
}
