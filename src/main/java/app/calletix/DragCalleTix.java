/*
 * Builds an incoming-call control with a decline button on one side and an answer button on the
 * other, each a square frame that stacks a pulsing spinner, a circle and a tinted phone icon. The
 * constructor does all the setup through readAttributes: four guidelines bound two square
 * containers, both sides are filled, the answer-side animators are made, and the circles get click
 * listeners. restartAnimation starts the answer icon's sideways shake, the circle's scale pulse
 * and fresh Pulse spinners, and stopAnimation cancels them and finishes any swap. playAnimation
 * slides the two containers into each other's places and then calls flipDirection. Touches reach
 * the circles only while the view is clickable, and a tap stops the animations before it is
 * forwarded to callButtonClickListener.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;
import settings.AppSettings;

public class DragCalleTix extends CalleTixView {

    /**
     * Frame for the decline side. It starts at the parent's start edge and trades places with
     * rightContainer on each playAnimation, but it keeps its name.
     */
    private FrameLayout leftContainer;

    /**
     * Looping shake for the answer icon and looping scale pulse for the answer circle. Both stay
     * null until createAnimators runs inside readAttributes, and the null checks in
     * restartAnimation and stopAnimation test for that.
     */
    private ObjectAnimator answerIconAnimator, answerCircleAnimator;
    private SpinKitView answerSpinner, declineSpinner;
    /**
     * Current container swap. It is null until the first playAnimation, and any earlier swap is
     * passed to endSwap before a new one replaces it.
     */
    private AnimatorSet swapAnimator;
    private FrameLayout rightContainer;
    private ImageView answerCircle, declineCircle, answerIcon;

    /**
     * Nothing comes from XML. readAttributes, called with no attribute set, creates the
     * guidelines, containers, children and animators.
     */
    public DragCalleTix(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * FrameLayout draws later children on top. Adding the views in the order spinner, circle, icon
     * keeps the spinner lowest and puts the phone icon over the circle, all centred in
     * rightContainer.
     */
    private void buildRightSide() {
        int spinnerIconSize = iconMargin;
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(spinnerIconSize, spinnerIconSize);
        spinnerParams.gravity = Gravity.CENTER;
        answerSpinner = new SpinKitView(getContext());
        answerSpinner.setId(View.generateViewId());
        answerSpinner.setLayoutParams(spinnerParams);
        rightContainer.addView(answerSpinner);

        FrameLayout.LayoutParams smileIconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        smileIconParams.gravity = Gravity.CENTER;
        answerCircle = new ImageView(getContext());
        answerCircle.setLayoutParams(smileIconParams);
        answerCircle.setId(View.generateViewId());
        answerCircle.setBackgroundResource(R.drawable.circle_answer);
        rightContainer.addView(answerCircle);

        FrameLayout.LayoutParams answerPhoneParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        answerPhoneParams.gravity = Gravity.CENTER;
        answerIcon = new ImageView(getContext());
        answerIcon.setLayoutParams(answerPhoneParams);
        answerIcon.setId(View.generateViewId());
        answerIcon.setImageResource(R.drawable.rotate_call_125);
        ImageViewCompat.setImageTintList(answerIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        rightContainer.addView(answerIcon);

        setClipChildrenRecursive(answerSpinner, false);
        setClipChildrenRecursive(answerCircle, false);
        setClipChildrenRecursive(answerIcon, false);

        setClipChildrenRecursive(rightContainer, false);
    }

    /**
     * Same stacking as buildRightSide, for the decline side. The phone icon here stays a local
     * variable because no animator targets it.
     */
    private void buildLeftSide() {
        int spinnerIconSize = iconMargin;
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(spinnerIconSize, spinnerIconSize);
        spinnerParams.gravity = Gravity.CENTER;
        declineSpinner = new SpinKitView(getContext());
        declineSpinner.setId(View.generateViewId());
        declineSpinner.setLayoutParams(spinnerParams);
        leftContainer.addView(declineSpinner);

        FrameLayout.LayoutParams cancelIconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        cancelIconParams.gravity = Gravity.CENTER;
        declineCircle = new ImageView(getContext());
        declineCircle.setLayoutParams(cancelIconParams);
        declineCircle.setId(View.generateViewId());
        declineCircle.setBackgroundResource(R.drawable.circle_decline);
        leftContainer.addView(declineCircle);

        FrameLayout.LayoutParams declinePhoneParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        declinePhoneParams.gravity = Gravity.CENTER;
        ImageView declineIcon = new ImageView(getContext());
        declineIcon.setLayoutParams(declinePhoneParams);
        declineIcon.setId(View.generateViewId());
        declineIcon.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(declineIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        leftContainer.addView(declineIcon);

        setClipChildrenRecursive(declineSpinner, false);
        setClipChildrenRecursive(declineIcon, false);
        setClipChildrenRecursive(declineCircle, false);

        setClipChildrenRecursive(leftContainer, false);
    }

    /**
     * Only the answer side gets these loops; the decline side moves only through its spinner.
     */
    private void createAnimators() {
        float offset = 50;
        // translationX is in pixels, so the shake reaches 50 px whatever the screen density. Three
        // keyframes sit at fractions 0, 0.5 and 1, so the icon passes +50 half-way and ends at
        // -50.
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("translationX", 0, offset, -offset);

        // Four evenly spaced keyframes sit at fractions 0, 1/3, 2/3 and 1: the circle grows to
        // 1.2, returns to 1, then shrinks to 0.8.
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f, 0.8f);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f, 0.8f);

        answerIconAnimator = ObjectAnimator.ofPropertyValuesHolder(answerIcon, pvhR);
        answerIconAnimator.setStartDelay(0);
        answerIconAnimator.setDuration(700);
        // AnticipateInterpolator yields a fraction below zero early in each leg, so the icon first
        // drifts a little the opposite way before it swings out.
        answerIconAnimator.setInterpolator(new android.view.animation.AnticipateInterpolator());
        answerIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE, one 700 ms leg plays 0 to +50 to -50 and the next plays it backwards. A
        // full cycle therefore takes 1400 ms and has no jump.
        answerIconAnimator.setRepeatMode(ValueAnimator.REVERSE);

        answerCircleAnimator = ObjectAnimator.ofPropertyValuesHolder(answerCircle, pvhSX, pvhSY);
        answerCircleAnimator.setStartDelay(0);
        answerCircleAnimator.setDuration(700);
        answerCircleAnimator.setInterpolator(new android.view.animation.AnticipateOvershootInterpolator());
        // No repeat mode is set, so the default RESTART applies. After reaching 0.8 the circle
        // snaps back to 1 and the pulse starts over every 700 ms.
        answerCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Runs once from the constructor. The fields that the other methods use are null until it has
     * run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);
        // Cloning copies the constraints of the children already present, so applyTo keeps them
        // while adding the new ones.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        // The horizontal pair bounds both containers top and bottom. The vertical pair marks where
        // the left container ends and where the right one begins.
        View swipeTop = createGuideline(ConstraintLayout.LayoutParams.HORIZONTAL, guidelineMidRatio);
        this.addView(swipeTop);
        View swipeBottom = createGuideline(ConstraintLayout.LayoutParams.HORIZONTAL, guidelineEndRatio);
        this.addView(swipeBottom);

        View swipeSlideSI = createGuideline(ConstraintLayout.LayoutParams.VERTICAL, guidelineStartRatio);
        this.addView(swipeSlideSI);

        View swipeSlideSO = createGuideline(ConstraintLayout.LayoutParams.VERTICAL, guidelineLateRatio);
        this.addView(swipeSlideSO);

        // The setting is read before the containers are built and is applied only at the end,
        // through setLayoutDirection.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // left side
        ConstraintLayout.LayoutParams slideLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        leftContainer = new FrameLayout(getContext());
        leftContainer.setId(View.generateViewId());
        leftContainer.setLayoutParams(slideLayoutParams);
        this.addView(leftContainer);
        // The left container fills the band between swipeTop and swipeBottom and spans from the
        // parent start to swipeSlideSI. Because both axes are MATCH_CONSTRAINT, the 1:1 ratio then
        // sizes it as a square inside that box.
        constraintSet.connect(leftContainer.getId(), ConstraintSet.TOP, swipeTop.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(leftContainer.getId(), ConstraintSet.BOTTOM, swipeBottom.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(leftContainer.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(leftContainer.getId(), ConstraintSet.END, swipeSlideSI.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(leftContainer.getId(), "1:1");
        constraintSet.applyTo(this);

        // right side
        slideLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        rightContainer = new FrameLayout(getContext());
        rightContainer.setId(View.generateViewId());
        rightContainer.setLayoutParams(slideLayoutParams);
        // The ratio is stored under the view id, so setting it before addView works. It takes
        // effect at the applyTo below.
        constraintSet.setDimensionRatio(rightContainer.getId(), "1:1");
        this.addView(rightContainer);
        constraintSet.connect(rightContainer.getId(), ConstraintSet.TOP, swipeTop.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(rightContainer.getId(), ConstraintSet.BOTTOM, swipeBottom.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(rightContainer.getId(), ConstraintSet.START, swipeSlideSO.getId(), ConstraintSet.END, 0);
        constraintSet.connect(rightContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        // The same set constraintSet is applied again, now also holding the right container's constraints.
        constraintSet.applyTo(this);

        // The order matters. The containers must exist before they are filled, and the circle and
        // icon must exist before createAnimators targets them.
        buildLeftSide();
        buildRightSide();
        createAnimators();

        // The listeners sit on the circles; the icons drawn over them have none.
        declineCircle.setOnClickListener(view -> {
            onDeclineClicked(view);
        });

        answerCircle.setOnClickListener(view -> {
            onAnswerClicked(view);
        });

        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();
        // Returns early if the animators are not built yet, for example when this is called before
        // readAttributes has run.
        if (answerCircleAnimator == null || answerIconAnimator == null) return;

        answerCircleAnimator.start();
        answerIconAnimator.start();


        // Each restart makes a new Pulse sprite for each spinner. stopAnimation later reads them
        // back through getIndeterminateDrawable and casts them to Sprite, so the drawable must
        // stay a Sprite.
        Sprite spinner = new Pulse();
        spinner.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        declineSpinner.setIndeterminateDrawable(spinner);

        Sprite spinner2 = new Pulse();
        spinner2.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        answerSpinner.setIndeterminateDrawable(spinner2);
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (answerCircleAnimator == null || answerIconAnimator == null) return;

        // cancel leaves the icon and circle at whatever offset and scale they had reached, unlike
        // end, which would jump to the last keyframe.
        answerCircleAnimator.cancel();
        answerIconAnimator.cancel();
        ((Sprite) declineSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) answerSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished at once: the containers reach their new slots and
        // onAnimationEnd runs flipDirection, so the direction matches where they stand.
        swapAnimator = endSwap(swapAnimator);
    }

    @Override
    public void playAnimation() {
        // Only one swap runs at a time. A swap still in progress is finished before the targets are
        // read, so they are slots, not mid-flight spots.
        swapAnimator = endSwap(swapAnimator);
        ArrayList<ObjectAnimator> animatorArrayList = new ArrayList<>();
        // The targets are each container's current position. With left at x=0 and right at x=600,
        // left moves to 600 and right to 0, and a second call swaps them back. Animating x and y
        // changes the translation only, so the constrained slots stay where they were.
        animatorArrayList.add(ObjectAnimator.ofFloat(leftContainer, "x", rightContainer.getX()));//set slide1.X = slide2.X
        animatorArrayList.add(ObjectAnimator.ofFloat(leftContainer, "y", rightContainer.getY()));//set slide1.Y = slide2.Y
        animatorArrayList.add(ObjectAnimator.ofFloat(rightContainer, "x", leftContainer.getX()));//set slide2.X = slide1.X
        animatorArrayList.add(ObjectAnimator.ofFloat(rightContainer, "y", leftContainer.getY()));//set slide2.Y = slide1.Y

        ObjectAnimator[] objectAnimators = animatorArrayList.toArray(new ObjectAnimator[0]);

        swapAnimator = new AnimatorSet();
        swapAnimator.playTogether(objectAnimators);
        // A duration set on the AnimatorSet applies to every child animator, so all four moves
        // last 500 ms.
        swapAnimator.setDuration(500);
        swapAnimator.start();
        // The listener is added after start, and only its end callback does any work.
        swapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Also runs when stopAnimation or a new playAnimation finishes the swap early.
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
        // Fixed key for this style; WinkCalleTix returns a different one.
        return "drag";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * While the view is clickable, touches pass down to the circles. Otherwise every event is
     * intercepted, so no child listener fires and the events go to this view's own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (isClickable()) {
            return false;
        }
        return true;
    }

    private void onDeclineClicked(View view) {
        // Animations stop before the null check, so a tap halts them even when no listener is set;
        // with no listener nothing else happens.
        stopAnimation();
        if (callButtonClickListener == null)
            return;
        callButtonClickListener.onDecline();
    }

    /**
     * Follows the same order as onDeclineClicked but forwards to onAnswer.
     */
    private void onAnswerClicked(View view) {
        stopAnimation();
        if (callButtonClickListener == null)
            return;
        callButtonClickListener.onAnswer();
    }

}
