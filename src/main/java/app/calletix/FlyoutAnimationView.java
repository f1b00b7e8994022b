/*
 * Builds an incoming-call widget with decline and answer buttons in square FrameLayouts placed by
 * a ConstraintSet between four guidelines; each button is a plain circle with a separate icon
 * drawn over it. The constructor runs readAttributes, which lays out the containers, builds a
 * spinner, circle and icon in each, prepares two animators and wires the click handlers.
 * restartAnimation starts a pulsing answer circle, a rising and growing answer icon and a fresh
 * pulse on both spinners, and stopAnimation cancels them all and ends any running swap.
 * playAnimation exchanges the containers' places, then calls flipDirection, and both click
 * handlers stop everything before calling callButtonClickListener.
 */
package app.calletix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;

import interpolator.EasingInterpolator;
import settings.AppSettings;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;

import java.util.ArrayList;
import java.util.List;

public class FlyoutAnimationView extends CalleTixView {

    /**
     * Square holders for the decline side and the answer side; playAnimation moves the whole
     * containers, so spinners, circles and icons travel with them.
     */
    private FrameLayout leftContainer;
    private FrameLayout rightContainer;

    private SpinKitView declineSpinner;
    private SpinKitView answerSpinner;
    private ImageView declineButton;
    private ImageView answerButton;

    /**
     * Kept apart from answerButton so that rotateIconAnimator can lift and scale the icon while
     * the circle beneath scales on its own animator.
     */
    private ImageView rotateIcon;

    /**
     * Both animators are created together in setUpAnimators; restartAnimation and stopAnimation
     * treat either one being null as a sign that the views are not built yet.
     */
    private ObjectAnimator rotateIconAnimator;
    private ObjectAnimator answerAnimator;
    /**
     * The current swap set, or null before the first playAnimation; the old set always passes
     * through endSwap before a new one is made.
     */
    private AnimatorSet animatorSet;

    public FlyoutAnimationView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * Stacks three centred children in rightContainer, each drawn over the one before: the spinner
     * sized iconMargin square, the answer circle sized iconSize square with no image, then
     * rotateIcon carrying the tinted phone icon. Because the icon is a sibling of the circle
     * rather than its image, scaling answerButton leaves the icon's size alone.
     */
    private void buildAnswerViews() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        lp.gravity = Gravity.CENTER;

        answerSpinner = new SpinKitView(getContext());
        answerSpinner.setId(View.generateViewId());
        answerSpinner.setLayoutParams(lp);

        rightContainer.addView(answerSpinner);

        lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        answerButton = new ImageView(getContext());
        answerButton.setLayoutParams(lp);
        answerButton.setId(View.generateViewId());
        answerButton.setBackgroundResource(R.drawable.circle_answer);

        rightContainer.addView(answerButton);

        lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        rotateIcon = new ImageView(getContext());
        rotateIcon.setLayoutParams(lp);
        rotateIcon.setId(View.generateViewId());
        rotateIcon.setImageResource(R.drawable.rotate_call_125);
        ImageViewCompat.setImageTintList(rotateIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        rightContainer.addView(rotateIcon);

        // rotateIconAnimator raises the icon 70 px and scales it up to 1.6, beyond its rest
        // bounds, and clipping is turned off on it, its siblings and the container.
        setClipChildrenRecursive(answerSpinner, false);
        setClipChildrenRecursive(answerButton, false);
        setClipChildrenRecursive(rotateIcon, false);
        setClipChildrenRecursive(rightContainer, false);
    }

    /**
     * Builds the same stack for the decline side, except that the icon is a local view that no
     * animator touches, so no field keeps it.
     */
    private void buildDeclineViews() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        lp.gravity = Gravity.CENTER;

        declineSpinner = new SpinKitView(getContext());
        declineSpinner.setId(View.generateViewId());
        declineSpinner.setLayoutParams(lp);

        leftContainer.addView(declineSpinner);

        lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        declineButton = new ImageView(getContext());
        declineButton.setLayoutParams(lp);
        declineButton.setId(View.generateViewId());
        declineButton.setBackgroundResource(R.drawable.circle_decline);

        leftContainer.addView(declineButton);

        lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        ImageView rotateDecline = new ImageView(getContext());
        rotateDecline.setLayoutParams(lp);
        rotateDecline.setId(View.generateViewId());
        rotateDecline.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(rotateDecline, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        leftContainer.addView(rotateDecline);

        setClipChildrenRecursive(declineSpinner, false);
        setClipChildrenRecursive(rotateDecline, false);
        setClipChildrenRecursive(declineButton, false);
        setClipChildrenRecursive(leftContainer, false);
    }

    /**
     * Prepares the two looping animators without starting them. Each has three keyframes spread
     * evenly over its 2000 ms of interpolated time, so the middle value falls at fraction 0.5. The
     * icon goes from translationY 0 and scale 0.8 to -70 and 1.6, then to 0 and 1. Neither
     * animator sets a repeat mode, so each cycle restarts from its first keyframe.
     */
    private void setUpAnimators() {
        // anim that the rotate icon will go through
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0f, -70f, 0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.6f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.6f, 1f);
        rotateIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                rotateIcon,
                translateY,
                scaleX,
                scaleY
        );
        rotateIconAnimator.setStartDelay(0);
        rotateIconAnimator.setDuration(2000);
        rotateIconAnimator.setInterpolator(new EasingInterpolator());
        rotateIconAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // answer animator
        scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
        scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
        answerAnimator = ObjectAnimator.ofPropertyValuesHolder(
                answerButton,
                scaleX,
                scaleY
        );
        answerAnimator.setStartDelay(0);
        answerAnimator.setDuration(2000);
        answerAnimator.setInterpolator(new LinearInterpolator());
        answerAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Stops both animators, both pulses and any swap before the listener hears of the decline; the
     * null check lets the view work without a listener.
     */
    private void onDeclineClicked(View view) {
        stopAnimation();

        if (callButtonClickListener != null) {
            callButtonClickListener.onDecline();
        }
    }

    /**
     * Same order as onDeclineClicked: stop everything, then report onAnswer if a listener is set.
     */
    private void onAnswerClicked(View view) {
        stopAnimation();

        if (callButtonClickListener != null) {
            callButtonClickListener.onAnswer();
        }
    }

    /**
     * Builds the view tree in a fixed order: guidelines, both containers and their constraints,
     * the views inside them, the animators that target rotateIcon and answerButton, the listeners
     * on both buttons, and last the layout direction. Each step uses fields the step before it
     * set.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);

        // ConstraintSet keys every constraint by view id, which is why each container gets a
        // generated id before it is connected.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        View guidelineTop = createGuideline(ConstraintSet.HORIZONTAL, CalleTixView.guidelineMidRatio);
        addView(guidelineTop);

        View guidelineBottom = createGuideline(ConstraintSet.HORIZONTAL, CalleTixView.guidelineEndRatio);
        addView(guidelineBottom);

        View guidelineStart = createGuideline(ConstraintSet.VERTICAL, CalleTixView.guidelineStartRatio);
        addView(guidelineStart);

        View guidelineEnd = createGuideline(ConstraintSet.VERTICAL, CalleTixView.guidelineLateRatio);
        addView(guidelineEnd);

        // Read once here and applied only at the end through setLayoutDirection, once both
        // containers exist.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // constrain the decline button to the start
        ConstraintLayout.LayoutParams flp = new ConstraintLayout.LayoutParams(0, 0);
        // A size of 0 by 0 means match-constraint: the box fills the band between guidelineTop and
        // guidelineBottom and the span from the parent start to guidelineStart, and the 1:1 ratio
        // keeps it square.
        leftContainer = new FrameLayout(getContext());
        leftContainer.setId(View.generateViewId());
        leftContainer.setLayoutParams(flp);
        addView(leftContainer);
        // layout
        constraintSet.connect(leftContainer.getId(), ConstraintSet.TOP, guidelineTop.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(leftContainer.getId(), ConstraintSet.BOTTOM, guidelineBottom.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(leftContainer.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(leftContainer.getId(), ConstraintSet.END, guidelineStart.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(leftContainer.getId(), "1:1");
        // This first applyTo fixes leftContainer; the same set is extended for rightContainer and
        // applied again, which re-applies the left constraints too.
        constraintSet.applyTo(this);

        // constrain  the answer button to the end
        ConstraintLayout.LayoutParams frlp = new ConstraintLayout.LayoutParams(0, 0);
        rightContainer = new FrameLayout(getContext());
        rightContainer.setId(View.generateViewId());
        rightContainer.setLayoutParams(frlp);
        // Stored in the set by id, so the ratio takes effect at the next applyTo even though the
        // view is added afterwards.
        constraintSet.setDimensionRatio(rightContainer.getId(), "1:1");
        addView(rightContainer);
        // layout
        constraintSet.connect(rightContainer.getId(), ConstraintSet.TOP, guidelineTop.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(rightContainer.getId(), ConstraintSet.BOTTOM, guidelineBottom.getId(), ConstraintSet.TOP, 0);
        // Mirrors the left box: this one spans from guidelineEnd to the parent end.
        constraintSet.connect(rightContainer.getId(), ConstraintSet.START, guidelineEnd.getId(), ConstraintSet.END, 0);
        constraintSet.connect(rightContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.applyTo(this);

        // create actual views
        buildDeclineViews();
        buildAnswerViews();

        // Must follow buildAnswerViews, since both animators target views built there.
        setUpAnimators();

        // listeners
        declineButton.setOnClickListener(this::onDeclineClicked);
        answerButton.setOnClickListener(this::onAnswerClicked);

        // apply the configured layout direction
        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();

        // Returns when the call comes before readAttributes has built the views.
        if (answerAnimator == null || rotateIconAnimator == null) {
            return;
        }

        // start animations for the answer button and the icon
        answerAnimator.start();
        rotateIconAnimator.start();
        // Each spinner gets its own new Pulse tinted white_50; stopAnimation later stops each one
        // through its own spinner, and its Sprite cast holds for these drawables.
        Pulse spinnerDrawable = new Pulse();
        spinnerDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        declineSpinner.setIndeterminateDrawable(spinnerDrawable);

        Pulse spinnerDrawable2 = new Pulse();
        spinnerDrawable2.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        answerSpinner.setIndeterminateDrawable(spinnerDrawable2);
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();

        if (answerAnimator == null || rotateIconAnimator == null) {
            return;
        }

        // cancel leaves the circle and the icon at their current scale and offset; it does not
        // reset them.
        answerAnimator.cancel();
        rotateIconAnimator.cancel();

        ((Sprite) declineSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) answerSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished at once: the containers reach their new slots and its
        // onAnimationEnd runs flipDirection, so the direction matches where they stand.
        animatorSet = endSwap(animatorSet);
    }

    @Override
    public void playAnimation() {
        // need to stop current animation: it is finished first, so the targets below are slots, not
        // mid-flight spots.
        animatorSet = endSwap(animatorSet);

        // Each container is sent to the other's current x and y, read after endSwap so both stand
        // in settled slots. With leftContainer at x 0 and rightContainer at x 600, after 500 ms
        // left is at 600 and right at 0, and a second call swaps them back.
        List<Animator> leftAnimators = new ArrayList<>();

        leftAnimators.add(ObjectAnimator.ofFloat(leftContainer, "x", rightContainer.getX()));
        leftAnimators.add(ObjectAnimator.ofFloat(leftContainer, "y", rightContainer.getY()));

        leftAnimators.add(ObjectAnimator.ofFloat(rightContainer, "x", leftContainer.getX()));
        leftAnimators.add(ObjectAnimator.ofFloat(rightContainer, "y", leftContainer.getY()));

        ObjectAnimator[] leftAnims = leftAnimators.toArray(new ObjectAnimator[0]);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftAnims);
        animatorSet.setDuration(500);
        animatorSet.start();
        // Attached after start(). onAnimationEnd fires on both finish and an early end, so
        // flipDirection follows both.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                flipDirection();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public String getAnimKey() {
        // Fixed key naming this animation style.
        return "flyout";
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isClickable(); //keep touches from the children while not clickable
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Adds nothing to the base behaviour; the containers take their size from the guideline
        // constraints, not from here.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
