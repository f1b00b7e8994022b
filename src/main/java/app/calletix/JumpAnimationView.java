/*
 * Builds an incoming-call control on CalleTixView. readAttributes first places two square frames
 * between guidelines and fills each with a pulse spinner under a tinted round icon. It then sets
 * up the answer frame's endless bounce and gives each frame a DragTouchListener. Starting a drag
 * on either frame stops the bounce and the spinners through stopAnimation. A locked drag reports
 * decline or answer to callButtonClickListener, and onDragDownRelease restarts everything.
 * playAnimation swaps the two frames' on-screen positions over 500 ms and calls flipDirection when
 * the swap ends.
 */
package app.calletix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.calletix.DragTouchListener;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import com.github.ybq.android.spinkit.sprite.Sprite;
import settings.AppSettings;
import com.github.ybq.android.spinkit.style.Pulse;

/**
 * Incoming-call control with two draggable buttons. declineLayout declines, answerLayout answers, and
 * the answer button bounces until a drag begins.
 */
public class JumpAnimationView extends CalleTixView {
    /**
     * Square frame on the start side holding the decline spinner and icon; it is the view its
     * DragTouchListener moves and the swap animates.
     */
    private FrameLayout declineLayout;
    private FrameLayout answerLayout;
    private SpinKitView declineSpinner;
    private SpinKitView answerSpinner;
    /**
     * Created by setupBounceAnimator and null until readAttributes reaches that call; the null
     * checks in restartAnimation and stopAnimation rely on this.
     */
    private ObjectAnimator bounceAnimator;
    /**
     * The swap most recently started by playAnimation, kept so that a new swap or stopAnimation
     * can finish it through endSwap.
     */
    private AnimatorSet swapAnimatorSet;

    /**
     * Receives the drag events of declineLayout; readAttributes passes it to that frame's
     * DragTouchListener.
     */
    private final DragTouchListener.DragCallback declineCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View view) {
            // This also stops the bounce, so answerLayout's translationY is not being animated
            // while the finger moves it.
            stopAnimation();
        }

        @Override
        public void onDragLocked(View view) {
            // With no listener set, the drag has still stopped the animation in onDragStart but
            // nothing is reported.
            if (callButtonClickListener != null) {
                callButtonClickListener.onDecline();
            }
        }
        @Override public void onDragDownRelease(View view) {
            // Brings back the bounce and gives both spinners fresh Pulse sprites.
            restartAnimation();
        }
        // Does nothing, so after this event the animation stays stopped until restartAnimation
        // runs again.
        @Override public void onDragReset(View view) {
        }
    };

    /**
     * Same flow as declineCallback, but locking this button answers.
     */
    private final DragTouchListener.DragCallback answerCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View view) {
            stopAnimation();
        }

        @Override
        public void onDragLocked(View view) {
            if (callButtonClickListener != null) {
                callButtonClickListener.onAnswer();
            }
        }
        @Override public void onDragDownRelease(View view) {
            restartAnimation();
        }
        @Override public void onDragReset(View view) {
        }
    };

    /**
     * The one constructor builds the whole control by calling readAttributes with no attribute set
     * and zero default styles.
     */
    public JumpAnimationView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    private void addAnswerViews() {

        // The spinner box is iconMargin square and the icon is iconSize square, both centred; the
        // spinner is added first, so the FrameLayout draws the icon over it.
        FrameLayout.LayoutParams answerSpinnerLp = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        answerSpinnerLp.gravity = Gravity.CENTER;
        answerSpinner = new SpinKitView(getContext());
        answerSpinner.setId(View.generateViewId());
        answerSpinner.setLayoutParams(answerSpinnerLp);
        answerLayout.addView(answerSpinner);


        FrameLayout.LayoutParams answerFrame = new FrameLayout.LayoutParams(iconSize, iconSize);
        answerFrame.gravity = Gravity.CENTER;
        ImageView answerIcon = new ImageView(getContext());
        answerIcon.setLayoutParams(answerFrame);
        answerIcon.setId(View.generateViewId());
        answerIcon.setImageResource(R.drawable.rotate_call_225);
        // The tint recolours only the call glyph; the round circle comes from the background
        // drawable, which an image tint list does not touch.
        ImageViewCompat.setImageTintList(answerIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        answerIcon.setBackgroundResource(R.drawable.circle_answer);
        answerLayout.addView(answerIcon);


        FrameLayout.LayoutParams answerShadow = new FrameLayout.LayoutParams(iconSize, iconSize);
        answerShadow.gravity = Gravity.CENTER;

        setClipChildrenRecursive(answerSpinner, false);
        setClipChildrenRecursive(answerIcon, false);
        setClipChildrenRecursive(answerLayout, false);

    }

    private void addDeclineViews() {

        FrameLayout.LayoutParams declineSpinnerLp = new FrameLayout.LayoutParams(iconMargin, iconMargin);
        declineSpinnerLp.gravity = Gravity.CENTER;
        declineSpinner = new SpinKitView(getContext());
        declineSpinner.setId(View.generateViewId());
        declineSpinner.setLayoutParams(declineSpinnerLp);
        declineLayout.addView(declineSpinner);


        FrameLayout.LayoutParams declineFrame = new FrameLayout.LayoutParams(iconSize, iconSize);
        declineFrame.gravity = Gravity.CENTER;
        ImageView declineIcon = new ImageView(getContext());
        declineIcon.setLayoutParams(declineFrame);
        declineIcon.setId(View.generateViewId());

        declineIcon.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(declineIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        declineIcon.setBackgroundResource(R.drawable.circle_decline);
        declineLayout.addView(declineIcon);

        setClipChildrenRecursive(declineSpinner, false);
        setClipChildrenRecursive(declineIcon, false);
        setClipChildrenRecursive(declineLayout, false);

    }

    // Makes the answer button jump up and down endlessly
    private void setupBounceAnimator() {
        // The keyframes 0, -(iconSize/2), 0 lift the frame by half an icon and bring it back
        // within each 500 ms cycle. Negative translationY moves up, so iconSize 120 peaks at -60
        // px, and 121 also gives -60 through integer division.
        final PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0, -(iconSize/2), 0);
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(answerLayout, propertyValuesHolder);
        bounceAnimator.setStartDelay(0);
        bounceAnimator.setDuration(500);
        bounceAnimator.setInterpolator(new LinearInterpolator());
        // INFINITE repeats last until stopAnimation cancels the animator; because the path is
        // symmetric, the REVERSE passes look the same as the forward ones.
        bounceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);

        // Twice the icon size, multiplied as an int and then widened to float; iconSize 120 gives
        // 240. Both DragTouchListeners get this same value.
        final float dragLimit = iconSize * 2;

        ConstraintLayout.LayoutParams minimumSize;
        ConstraintSet set = new ConstraintSet();
        // The clone holds this layout's current constraints, so each applyTo below keeps them
        // while adding the frames' connections.
        set.clone(this);

        final View topMid = createGuideline(ConstraintLayout.LayoutParams.HORIZONTAL,
                CalleTixView.guidelineMidRatio);
        addView(topMid);

        final View bottomGuideline = createGuideline(ConstraintLayout.LayoutParams.HORIZONTAL,
                CalleTixView.guidelineEndRatio);
        addView(bottomGuideline);

        final View startGuideline = createGuideline(ConstraintLayout.LayoutParams.VERTICAL,
                CalleTixView.guidelineStartRatio);
        addView(startGuideline);

        final View edgeGuideline = createGuideline(ConstraintLayout.LayoutParams.VERTICAL,
                CalleTixView.guidelineLateRatio);
        addView(edgeGuideline);

        // The reverse setting is read once here and applied by setLayoutDirection at the end,
        // after both frames and their children exist.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // With both dimensions MATCH_CONSTRAINT and a 1:1 ratio, ConstraintLayout gives each frame
        // the largest square that fits inside its constraints.
        minimumSize = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        declineLayout = new FrameLayout(getContext());
        declineLayout.setId(View.generateViewId());
        declineLayout.setLayoutParams(minimumSize);

        addView(declineLayout);
        // The decline frame sits in the band below topMid and above bottomGuideline, from the
        // parent start up to startGuideline; the answer frame uses the same band on the end side,
        // from edgeGuideline.
        set.connect(declineLayout.getId(), ConstraintSet.TOP, topMid.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(declineLayout.getId(), ConstraintSet.BOTTOM, bottomGuideline.getId(), ConstraintSet.TOP, 0);

        set.connect(declineLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(declineLayout.getId(), ConstraintSet.END, startGuideline.getId(), ConstraintSet.START, 0);
        set.setDimensionRatio(declineLayout.getId(), "1:1");
        // The first applyTo commits the decline constraints. The same set then receives the answer
        // constraints and is applied again, so both frames build on the one cloned base.
        set.applyTo(this);


        minimumSize = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        answerLayout = new FrameLayout(getContext());
        answerLayout.setId(View.generateViewId());
        answerLayout.setLayoutParams(minimumSize);
        // ConstraintSet keys constraints by id, so setting the ratio before addView works as long
        // as applyTo comes after.
        set.setDimensionRatio(answerLayout.getId(), "1:1");
        addView(answerLayout);


        set.connect(answerLayout.getId(), ConstraintSet.TOP, topMid.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(answerLayout.getId(), ConstraintSet.BOTTOM, bottomGuideline.getId(), ConstraintSet.TOP, 0);

        set.connect(answerLayout.getId(), ConstraintSet.START, edgeGuideline.getId(), ConstraintSet.END, 0);
        set.connect(answerLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.applyTo(this);

        // Children and the bounce are created only after both frames exist, since they are added
        // to those frames and animate them.
        addDeclineViews();
        addAnswerViews();
        setupBounceAnimator();

        // The listeners sit on the frames, so a drag moves the whole frame together with its
        // spinner and icon.
        declineLayout.setOnTouchListener(new DragTouchListener(declineLayout, declineCallback, dragLimit));
        answerLayout.setOnTouchListener(new DragTouchListener(answerLayout, answerCallback, dragLimit));

        setLayoutDirection(rtl);

    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();

        // Returns early until setupBounceAnimator has run; the spinners are created earlier in the
        // same readAttributes pass, so this guard covers them too.
        if (bounceAnimator == null) return;

        bounceAnimator.start();

        // Each call builds new Pulse sprites, both coloured white_50, and sets them on the
        // spinners; stopAnimation later casts the spinners' drawables back to Sprite to stop them.
        Sprite normal = new Pulse();
        normal.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        declineSpinner.setIndeterminateDrawable(normal);

        Sprite highlighted = new Pulse();
        highlighted.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        answerSpinner.setIndeterminateDrawable(highlighted);


    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();

        // Same guard as in restartAnimation: before readAttributes has built the views, there is
        // nothing to cancel.
        if (bounceAnimator == null) return;

        // cancel() stops the bounce in place, so answerLayout keeps whatever translationY the
        // bounce had reached.
        bounceAnimator.cancel();
        ((Sprite) declineSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) answerSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished at once: the frames reach their new slots and the listener
        // from playAnimation calls flipDirection, so the direction matches where they stand.
        swapAnimatorSet = endSwap(swapAnimatorSet);

    }

    // Swaps the positions of the two buttons
    @Override
    public void playAnimation() {


        // Only one swap runs at a time. A running swap is finished first, so the targets below are
        // the frames' slots, not mid-flight spots. For example, x 0 and 300 become 300 and 0.
        swapAnimatorSet = endSwap(swapAnimatorSet);

        // Both frames' positions are read before any animator starts, so each frame heads for the
        // other's pre-swap spot. The x and y values include the current translation, such as the
        // bounce offset on answerLayout.
        ArrayList<ObjectAnimator> list = new ArrayList<>();
        // A single-value ofFloat animates from the property's current value to this target.
        list.add(ObjectAnimator.ofFloat(declineLayout, "x", answerLayout.getX()));
        list.add(ObjectAnimator.ofFloat(declineLayout, "y", answerLayout.getY()));
        list.add(ObjectAnimator.ofFloat(answerLayout, "x", declineLayout.getX()));
        list.add(ObjectAnimator.ofFloat(answerLayout, "y", declineLayout.getY()));

        ObjectAnimator[] objectAnimators = list.toArray(new ObjectAnimator[0]);

        swapAnimatorSet = new AnimatorSet();
        swapAnimatorSet.playTogether(objectAnimators);
        // The set's duration applies to all four animators, so the x and y of both frames arrive
        // together.
        swapAnimatorSet.setDuration(500);
        swapAnimatorSet.start();
        // The listener is added after start(). Only the end callback acts, firing after the 500 ms
        // run or when the swap is finished early.
        swapAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                flipDirection();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    /**
     * Fixed key for this variant; the ripple view returns "ripple".
     */
    @Override
    public String getAnimKey() {
        return "jump";
    }

    // Children only receive touches while this view is clickable
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while the view is not clickable takes every event away from the frames,
        // so no drag can begin; while clickable it returns false and the DragTouchListeners get
        // the events.
        return !isClickable();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
