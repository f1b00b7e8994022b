/*
 * Builds an incoming-call widget with a decline button on the start side and an answer button on
 * the end side. Each button is a square frame holding a pulsing spinner under an icon.
 * readAttributes runs from the constructor and does the setup: it adds four guidelines and both
 * frames, places them with one ConstraintSet, fills the frames, builds the answer animator and
 * wires the icon clicks. restartAnimation rocks the answer frame and installs fresh pulse sprites,
 * stopAnimation halts both and finishes any swap, and playAnimation moves the two frames into each
 * other's places. Until createAnimators has run, the null checks make restartAnimation and
 * stopAnimation do nothing past the superclass call.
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
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;

import com.github.ybq.android.spinkit.sprite.Sprite;
import settings.AppSettings;
import com.github.ybq.android.spinkit.style.Pulse;

import java.util.ArrayList;
import java.util.List;

public class RotateCalleTix extends CalleTixView {

    /**
     * Square frames created in readAttributes; playAnimation swaps their x and y, and answerLayout
     * is also the target of answerAnimator.
     */
    private FrameLayout declineLayout, answerLayout;
    /**
     * The only views with click listeners; a tap on either runs stopAnimation before the listener
     * is told.
     */
    private ImageView declineIcon, answerIcon;
    /**
     * Each spinner gets a new Pulse sprite on every restartAnimation, and stopAnimation casts that
     * drawable back to Sprite to stop it.
     */
    private SpinKitView declineSpinner, answerSpinner;
    /**
     * Stays null until createAnimators; restartAnimation and stopAnimation test it to tell whether
     * setup has finished.
     */
    private ObjectAnimator answerAnimator;
    /**
     * Holds the latest swap; each new swap and each stop passes it to endSwap before replacing it.
     */
    private AnimatorSet animatorSet;

    /**
     * Builds the whole child tree at construction, with a null attribute set and zero style ids.
     */
    public RotateCalleTix(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * The spinner is added to the frame before the icon, so the FrameLayout draws it underneath.
     * Both are centred, with the spinner sized iconMargin and the icon iconSize.
     */
    private void initAnswerButton() {
        FrameLayout.LayoutParams blinkLayoutParams = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        blinkLayoutParams.gravity = Gravity.CENTER;
        answerSpinner = new SpinKitView(getContext());
        answerSpinner.setId(View.generateViewId());
        answerSpinner.setLayoutParams(blinkLayoutParams);
        answerLayout.addView(answerSpinner);

        FrameLayout.LayoutParams ringLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        ringLayoutParams.gravity = Gravity.CENTER;
        answerIcon = new ImageView(getContext());
        answerIcon.setLayoutParams(ringLayoutParams);
        answerIcon.setId(View.generateViewId());
        answerIcon.setImageResource(R.drawable.ic_answer_white_bg);
        answerLayout.addView(answerIcon);

        FrameLayout.LayoutParams ringMarginParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        ringMarginParams.gravity = Gravity.CENTER;

        setClipChildrenRecursive(answerSpinner, false);
        setClipChildrenRecursive(answerIcon, false);
        setClipChildrenRecursive(answerLayout, false);
    }

    /**
     * Same structure as the answer button, with the decline drawable; no rocking animator is built
     * for this frame, so only its spinner moves.
     */
    private void initDeclineButton() {
        FrameLayout.LayoutParams blinkLayoutParams = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        blinkLayoutParams.gravity = Gravity.CENTER;
        declineSpinner = new SpinKitView(getContext());
        declineSpinner.setId(View.generateViewId());
        declineSpinner.setLayoutParams(blinkLayoutParams);
        declineLayout.addView(declineSpinner);

        FrameLayout.LayoutParams ringLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        ringLayoutParams.gravity = Gravity.CENTER;
        declineIcon = new ImageView(getContext());
        declineIcon.setLayoutParams(ringLayoutParams);
        declineIcon.setId(View.generateViewId());
        declineIcon.setImageResource(R.drawable.ic_decline_white_bg);
        declineLayout.addView(declineIcon);

        setClipChildrenRecursive(declineSpinner, false);
        setClipChildrenRecursive(declineIcon, false);
        setClipChildrenRecursive(declineLayout, false);
    }

    private void createAnimators() {
        // A holder with one value animates from the property's current value, here the scale at
        // start time, to 1.2.
        PropertyValuesHolder animatorX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder animatorY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        PropertyValuesHolder animatorR = PropertyValuesHolder.ofFloat("rotation", 0, 45f);

        // Each pass lasts 300 ms, and REVERSE with INFINITE plays it back and forth, so a full
        // cycle (0→45→0 degrees, scale 1→1.2→1) takes 600 ms. AnticipateInterpolator pulls the
        // value below its start near the resting end, so rotation briefly dips under 0 and scale
        // under 1.
        answerAnimator = ObjectAnimator.ofPropertyValuesHolder(answerLayout, animatorX, animatorY, animatorR);
        answerAnimator.setStartDelay(0);
        answerAnimator.setDuration(300);
        answerAnimator.setInterpolator(new AnticipateInterpolator());
        answerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        answerAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    /**
     * Net routing: a tap on the decline icon ends in onDecline and a tap on the answer icon ends
     * in onAnswer. The animation stops first
     * so the buttons are at rest while the listener acts.
     */
    private void onDeclineClick(View v) {
        stopAnimation();
        // With no listener set, the tap still stops the animation and does nothing else.
        if (callButtonClickListener != null) {
            callButtonClickListener.onDecline();
        }
    }

    private void onAnswerClick(View v) {
        stopAnimation();
        if (callButtonClickListener != null) {
            callButtonClickListener.onAnswer();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);
        // clone copies the constraints of the children present now; the frames added below get
        // theirs from connect calls on this same set.
        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone(RotateCalleTix.this);

        // The two horizontal guidelines bound the band both buttons sit in; the two vertical ones
        // close the decline column and open the answer column.
        View upperGuideline = createGuideline(ConstraintSet.HORIZONTAL, guidelineMidRatio);
        addView(upperGuideline);
        View lowerGuideline = createGuideline(ConstraintSet.HORIZONTAL, guidelineEndRatio);
        addView(lowerGuideline);
        View startGuideline = createGuideline(ConstraintSet.VERTICAL, guidelineStartRatio);
        addView(startGuideline);
        View endGuideline = createGuideline(ConstraintSet.VERTICAL, guidelineLateRatio);
        addView(endGuideline);

        // Read before the layout is built and applied at the end through setLayoutDirection.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        //set position for the decline layout
        ConstraintLayout.LayoutParams declineParams = new ConstraintLayout.LayoutParams(0, 0);

        declineLayout = new FrameLayout(getContext());
        // ConstraintSet addresses views by id, so each frame needs one before it is connected.
        declineLayout.setId(generateViewId());
        declineLayout.setLayoutParams(declineParams);
        addView(declineLayout);

        // The 0x0 params mean match-constraint, so the frame stretches from parent start to
        // startGuideline and between the two horizontal guidelines. The 1:1 ratio below then
        // shrinks it to a square within that box.
        constraintSet.connect(declineLayout.getId(), ConstraintSet.TOP, upperGuideline.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(declineLayout.getId(), ConstraintSet.BOTTOM, lowerGuideline.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(declineLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(declineLayout.getId(), ConstraintSet.END, startGuideline.getId(), ConstraintSet.START, 0);

        constraintSet.setDimensionRatio(declineLayout.getId(), "1:1");

        // This applies only the decline constraints. The set is applied again after the answer
        // frame's constraints are added, and that second call carries both.
        constraintSet.applyTo(RotateCalleTix.this);


        ConstraintLayout.LayoutParams answerParams = new ConstraintLayout.LayoutParams(0, 0);

        answerLayout = new FrameLayout(getContext());
        answerLayout.setId(generateViewId());
        answerLayout.setLayoutParams(answerParams);
        // The ratio is stored before the frame is added, and it takes effect only on the applyTo
        // after the connections.
        constraintSet.setDimensionRatio(answerLayout.getId(), "1:1");
        addView(answerLayout);

        constraintSet.connect(answerLayout.getId(), ConstraintSet.TOP, upperGuideline.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(answerLayout.getId(), ConstraintSet.BOTTOM, lowerGuideline.getId(), ConstraintSet.TOP, 0);
        // This mirrors the decline frame: the answer frame spans from endGuideline's end to the
        // parent's end.
        constraintSet.connect(answerLayout.getId(), ConstraintSet.START, endGuideline.getId(), ConstraintSet.END, 0);
        constraintSet.connect(answerLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        constraintSet.applyTo(RotateCalleTix.this);

        //init buttons
        initDeclineButton();
        // Order matters: the frames must exist before the init methods add children, and
        // answerLayout before createAnimators targets it.
        initAnswerButton();
        createAnimators();

        declineIcon.setOnClickListener(this::onDeclineClick);
        answerIcon.setOnClickListener(this::onAnswerClick);

        // Runs after all children exist, so the direction setting covers both frames.
        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();

        // Called before readAttributes has built the animator, the method returns here after the
        // superclass call.
        if (answerAnimator == null)
            return;

        answerAnimator.start();

        // A fresh sprite per call, tinted white_50, replaces whatever drawable the spinner held.
        Sprite declineDrawable = new Pulse();
        declineDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        declineSpinner.setIndeterminateDrawable(declineDrawable);

        Sprite answerDrawable = new Pulse();
        answerDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        answerSpinner.setIndeterminateDrawable(answerDrawable);

    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();

        if (answerAnimator == null)
            return;

        // cancel stops the animator where it is, so the frame keeps the scale and rotation it had
        // reached rather than snapping back.
        answerAnimator.cancel();

        ((Sprite) declineSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) answerSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished at once: the buttons reach their new slots and
        // onAnimationEnd runs flipDirection, so the direction matches where they stand.
        animatorSet = endSwap(animatorSet);

    }

    /**
     * Swaps the two buttons. The positions are read once, at call time, so each layout moves to
     * where the other stood, over 500 ms. A set that is still running is finished first, so the
     * positions read are slots, never mid-flight spots.
     */
    @Override
    public void playAnimation() {
        animatorSet = endSwap(animatorSet);

        List<ObjectAnimator> animators = new ArrayList<>();

        // The one-value form animates from the current position. For example, with decline at x=40
        // and answer at x=680, decline runs 40→680 and answer 680→40. The x property is applied
        // through translationX, so the constrained left edges stay put.
        animators.add(ObjectAnimator.ofFloat(declineLayout, "x", answerLayout.getX()));
        animators.add(ObjectAnimator.ofFloat(declineLayout, "y", answerLayout.getY()));
        animators.add(ObjectAnimator.ofFloat(answerLayout, "x", declineLayout.getX()));
        animators.add(ObjectAnimator.ofFloat(answerLayout, "y", declineLayout.getY()));

        ObjectAnimator[] animatorArray = new ObjectAnimator[animators.size()];

        animatorArray = animators.toArray(animatorArray);

        // The 500 ms duration set on the set applies to all four child animators, so the frames
        // arrive together.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorArray);
        animatorSet.setDuration(500);

        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the swap ends, also when stopAnimation or a new swap finishes it early.
                flipDirection();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns a fixed key for this style; the shake variant returns "shake".
     */
    @Override
    public String getAnimKey() {
        return "rotate";
    }

    /**
     * Returning true sends the gesture to this view instead of the icons, so their click listeners
     * do not fire. When the view is clickable it returns false and taps reach the icons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //intercept all touches while the view is not clickable
        return !isClickable();
    }

    /**
     * Adds nothing beyond the superclass handling.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
