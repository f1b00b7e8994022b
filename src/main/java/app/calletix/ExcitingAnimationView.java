/*
 * Builds an incoming-call widget with a decline button on the start side and an answer button on
 * the end side, each in a square FrameLayout placed by a ConstraintSet between four guidelines.
 * The constructor runs readAttributes, which lays out the containers, builds their children,
 * prepares the shaking answer animator and wires the click handlers, so these fields stay null
 * until it returns. restartAnimation starts the shake and a fresh pulse on the decline spinner.
 * stopAnimation cancels both and ends any running swap. playAnimation slides the two containers
 * into each other's places, then flipDirection runs, and both click handlers stop everything
 * before reporting to callButtonClickListener.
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

import settings.AppSettings;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;

import java.util.ArrayList;
import java.util.List;

public class ExcitingAnimationView extends CalleTixView {

    /**
     * Square holders for the decline side and the answer side; playAnimation moves these whole
     * containers, so their children travel with them.
     */
    private FrameLayout leftContainer;
    private FrameLayout rightContainer;

    private SpinKitView spinner;
    private ImageView declineButton;
    private ImageView answerButton;
    /**
     * Assigned only in setUpAnimators, so restartAnimation and stopAnimation treat null as a sign
     * that the views are not built yet.
     */
    private ObjectAnimator answerAnimator;
    /**
     * The current swap set, or null before the first playAnimation; each replacement passes the
     * old set through endSwap first, so at most one swap runs at a time.
     */
    private AnimatorSet animatorSet;

    public ExcitingAnimationView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * Puts the answer button, a tinted phone icon on a circular background, sized iconSize square
     * and centred, into rightContainer; it needs rightContainer to exist already.
     */
    private void buildAnswerViews() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        answerButton = new ImageView(getContext());
        answerButton.setLayoutParams(lp);
        answerButton.setId(View.generateViewId());
        answerButton.setImageResource(R.drawable.rotate_call_90);
        ImageViewCompat.setImageTintList(answerButton, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        answerButton.setBackgroundResource(R.drawable.circle_answer);

        rightContainer.addView(answerButton);

        lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        // The shake moves the button up to 20 px across and 50 px up and rotates it, so it draws
        // outside its rest bounds; clipping is switched off on the button and its container for
        // that reason.
        setClipChildrenRecursive(answerButton, false);
        setClipChildrenRecursive(rightContainer, false);
    }

    /**
     * Stacks two centred views in leftContainer: a spinner sized iconMargin square, then the
     * decline button sized iconSize square, which is added second and so draws over the spinner.
     */
    private void buildDeclineViews() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        lp.gravity = Gravity.CENTER;

        spinner = new SpinKitView(getContext());
        spinner.setId(View.generateViewId());
        spinner.setLayoutParams(lp);

        leftContainer.addView(spinner);

        lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;

        declineButton = new ImageView(getContext());
        declineButton.setLayoutParams(lp);
        declineButton.setId(View.generateViewId());
        declineButton.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(declineButton, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        declineButton.setBackgroundResource(R.drawable.circle_decline);

        leftContainer.addView(declineButton);

        setClipChildrenRecursive(spinner, false);
        setClipChildrenRecursive(declineButton, false);
        setClipChildrenRecursive(leftContainer, false);
    }

    /**
     * Prepares the answer shake but does not start it. With REVERSE and INFINITE repeat, each 150
     * ms pass runs forward and then back, so a full swing takes 300 ms. At 75 ms into the forward
     * pass, the linear interpolator gives translationX 10, translationY -25 and rotation -12.5
     * degrees, halfway from 25 to -50.
     */
    private void setUpAnimators() {
        // answer
        PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", 20f, 0f);
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", -50f, 0f);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", 25f, -50f);
        answerAnimator = ObjectAnimator.ofPropertyValuesHolder(
                answerButton,
                translateX,
                translateY,
                rotate
        );
        answerAnimator.setStartDelay(0);
        answerAnimator.setDuration(150);
        answerAnimator.setInterpolator(new LinearInterpolator());
        answerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        answerAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    /**
     * Stops the shake, the pulse and any swap before the listener hears of the decline; the null
     * check lets the view work before any listener is set.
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
     * Builds the whole view tree in a fixed order: guidelines, both containers and their
     * constraints, the buttons inside them, the animator that targets answerButton, the click
     * listeners that need both buttons, and last the layout direction. Each step dereferences
     * fields that the step before it set, so reordering them breaks the build.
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

        // The setting is read once here and applied only at the end through setLayoutDirection,
        // after both containers exist.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // constrain the decline button to the start
        ConstraintLayout.LayoutParams flp = new ConstraintLayout.LayoutParams(0, 0);
        // A width and height of 0 mean match-constraint, so the constraints below set the size:
        // the box fills the band between guidelineTop and guidelineBottom and the span from the
        // parent start to guidelineStart, and the 1:1 ratio keeps it square.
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
        // This first applyTo fixes leftContainer; the same set is then extended for rightContainer
        // and applied again, which re-applies the left constraints too.
        constraintSet.applyTo(this);

        // constrain  the answer button to the end
        ConstraintLayout.LayoutParams frlp = new ConstraintLayout.LayoutParams(0, 0);
        rightContainer = new FrameLayout(getContext());
        rightContainer.setId(View.generateViewId());
        rightContainer.setLayoutParams(frlp);
        // The ratio is stored in the set by id, so it takes effect at the next applyTo even though
        // the view is added afterwards.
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

        // Must follow buildAnswerViews because the animator targets answerButton.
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
        if (answerAnimator == null) {
            return;
        }

        answerAnimator.start();

        // A new Pulse tinted white_50 is made on every restart; stopAnimation later stops
        // whichever drawable the spinner holds, and its Sprite cast holds for this Pulse.
        Pulse spinnerDrawable = new Pulse();
        spinnerDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        spinner.setIndeterminateDrawable(spinnerDrawable);
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();

        if (answerAnimator == null) {
            return;
        }

        // cancel leaves the button at whatever offset and rotation it had reached mid-swing; it
        // does not reset it.
        answerAnimator.cancel();

        ((Sprite) spinner.getIndeterminateDrawable()).stop();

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
        // The listener is attached right after start(). onAnimationEnd runs whether the set
        // finishes or is finished early, so flipDirection follows both.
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
        return "exciting";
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
