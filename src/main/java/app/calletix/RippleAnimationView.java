/*
 * Builds the tap variant of the incoming-call control. readAttributes lays out two square
 * RelativeLayout frames between the same guidelines and centres a pulse spinner under a tinted
 * round icon in each. It then puts click listeners on the icons. A tap first runs stopAnimation,
 * which stops the spinners and finishes any swap, and then reports decline or answer to
 * callButtonClickListener. restartAnimation gives the spinners fresh Pulse sprites, and
 * playAnimation swaps the frames' on-screen positions over 500 ms and calls flipDirection at the
 * end. No null guard sits in these methods, so readAttributes must already have built the
 * spinners.
 */
package app.calletix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import com.github.ybq.android.spinkit.sprite.Sprite;
import settings.AppSettings;
import com.github.ybq.android.spinkit.style.Pulse;

/**
 * Incoming-call control with two tappable buttons. declineLayout holds decline and answerLayout
 * holds answer, and there is no bounce.
 */
public class RippleAnimationView extends CalleTixView {
    /**
     * Square frame on the start side; the swap moves it, while its icon takes the taps.
     */
    private RelativeLayout declineLayout;
    private RelativeLayout answerLayout;
    /**
     * Kept as fields because readAttributes attaches the click listeners to them after
     * addDeclineViews and addAnswerViews have created them.
     */
    private ImageView declineIcon;
    private ImageView answerIcon;
    private SpinKitView declineSpinner;
    private SpinKitView answerSpinner;
    /**
     * The swap most recently started by playAnimation; endSwap finishes it before a new swap
     * begins or when stopAnimation runs.
     */
    private AnimatorSet swapAnimatorSet;

    /**
     * The one constructor builds the whole control through readAttributes, with no attribute set
     * and zero default styles.
     */
    public RippleAnimationView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    private void addAnswerViews() {

        // CENTER_IN_PARENT centres both the iconMargin-square spinner and the iconSize-square
        // icon; the icon is added later, so it draws over the spinner.
        RelativeLayout.LayoutParams answerSpinnerLp = new RelativeLayout.LayoutParams(iconMargin, iconMargin);
        answerSpinnerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        answerSpinner = new SpinKitView(getContext());
        answerSpinner.setId(View.generateViewId());
        answerSpinner.setLayoutParams(answerSpinnerLp);
        answerLayout.addView(answerSpinner);


        RelativeLayout.LayoutParams answerFrame = new RelativeLayout.LayoutParams(iconSize, iconSize);
        answerFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
        answerIcon = new ImageView(getContext());
        answerIcon.setLayoutParams(answerFrame);
        answerIcon.setId(View.generateViewId());

        answerIcon.setImageResource(R.drawable.rotate_call_225);
        // The tint recolours only the call glyph; the circle behind it comes from the background
        // drawable, which an image tint list does not affect.
        ImageViewCompat.setImageTintList(answerIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        answerIcon.setBackgroundResource(R.drawable.circle_answer);
        answerLayout.addView(answerIcon);

        setClipChildrenRecursive(answerSpinner, false);
        setClipChildrenRecursive(answerIcon, false);
        setClipChildrenRecursive(answerLayout, false);

    }

    private void addDeclineViews() {

        RelativeLayout.LayoutParams declineSpinnerLp = new RelativeLayout.LayoutParams(iconMargin, iconMargin);
        declineSpinnerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        declineSpinner = new SpinKitView(getContext());
        declineSpinner.setId(View.generateViewId());
        declineSpinner.setLayoutParams(declineSpinnerLp);
        declineLayout.addView(declineSpinner);


        RelativeLayout.LayoutParams declineFrame = new RelativeLayout.LayoutParams(iconSize, iconSize);
        declineFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
        declineIcon = new ImageView(getContext());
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


    /**
     * Stops the spinners and finishes any swap before reporting, so the buttons hold still when
     * the listener acts; with no listener set, only the stop happens.
     */
    private void onDeclineClicked(View view) {
        stopAnimation();
        if (callButtonClickListener != null) {
            callButtonClickListener.onDecline();
        }
    }

    /**
     * Same order for answer: stop first, then onAnswer if a listener is set.
     */
    private void onAnswerClicked(View view) {
        stopAnimation();
        if (callButtonClickListener != null) {
            callButtonClickListener.onAnswer();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);

        ConstraintLayout.LayoutParams minimumSize;
        ConstraintSet set = new ConstraintSet();
        // The clone holds this layout's current constraints, so both applyTo calls keep them while
        // adding the frames' connections.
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

        // Read once here and applied by setLayoutDirection at the end, after both frames are
        // filled.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // With MATCH_CONSTRAINT in both axes and a 1:1 ratio, each frame becomes the largest
        // square that fits its constraints.
        minimumSize = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        declineLayout = new RelativeLayout(getContext());
        declineLayout.setId(View.generateViewId());
        declineLayout.setLayoutParams(minimumSize);
        addView(declineLayout);
        // Decline takes the band between topMid and bottomGuideline, from the parent start to
        // startGuideline; answer takes the same band from edgeGuideline to the parent end.
        set.connect(declineLayout.getId(), ConstraintSet.TOP, topMid.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(declineLayout.getId(), ConstraintSet.BOTTOM, bottomGuideline.getId(), ConstraintSet.TOP, 0);

        set.connect(declineLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(declineLayout.getId(), ConstraintSet.END, startGuideline.getId(), ConstraintSet.START, 0);
        set.setDimensionRatio(declineLayout.getId(), "1:1");
        // The first applyTo commits the decline constraints; the same set, with the answer
        // constraints added, is applied again below.
        set.applyTo(this);

        minimumSize = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        answerLayout = new RelativeLayout(getContext());
        answerLayout.setId(View.generateViewId());
        answerLayout.setLayoutParams(minimumSize);
        // ConstraintSet works by id, so the ratio can be set before addView as long as applyTo
        // follows.
        set.setDimensionRatio(answerLayout.getId(), "1:1");
        addView(answerLayout);


        set.connect(answerLayout.getId(), ConstraintSet.TOP, topMid.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(answerLayout.getId(), ConstraintSet.BOTTOM, bottomGuideline.getId(), ConstraintSet.TOP, 0);

        set.connect(answerLayout.getId(), ConstraintSet.START, edgeGuideline.getId(), ConstraintSet.END, 0);
        set.connect(answerLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.applyTo(this);

        // Children are created after both frames exist, and the click listeners come after them
        // because the icons must already exist.
        addDeclineViews();
        addAnswerViews();

        setupDefaults();
        // Clicks are bound to the icons, so only the iconSize circle reacts, not the rest of the
        // frame around it.
        declineIcon.setOnClickListener((v) -> {
            onDeclineClicked(v);
        });
        answerIcon.setOnClickListener((v) -> {
            onAnswerClicked(v);
        });
        setLayoutDirection(rtl);

    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();


        // Each call replaces the spinners' drawables with new Pulse sprites, both coloured
        // white_50; stopAnimation casts these back to Sprite to stop them.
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

        ((Sprite) declineSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) answerSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished at once: the buttons reach their new slots and
        // onAnimationEnd runs flipDirection, so the direction matches where they stand.
        swapAnimatorSet = endSwap(swapAnimatorSet);

    }

    // Swaps the positions of the two buttons
    @Override
    public void playAnimation() {


        // A running swap is finished first, so the positions below are slots, not mid-flight spots.
        // For example, x 0 and 300 become 300 and 0.
        swapAnimatorSet = endSwap(swapAnimatorSet);

        // Both frames' positions are read before any animator starts, so each frame moves to the
        // other's pre-swap spot; a single-value ofFloat starts from the current value.
        ArrayList<ObjectAnimator> list = new ArrayList<>();
        list.add(ObjectAnimator.ofFloat(declineLayout, "x", answerLayout.getX()));
        list.add(ObjectAnimator.ofFloat(declineLayout, "y", answerLayout.getY()));
        list.add(ObjectAnimator.ofFloat(answerLayout, "x", declineLayout.getX()));
        list.add(ObjectAnimator.ofFloat(answerLayout, "y", declineLayout.getY()));

        ObjectAnimator[] objectAnimators = list.toArray(new ObjectAnimator[0]);

        swapAnimatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to all four animators, so both frames arrive
        // together.
        swapAnimatorSet.playTogether(objectAnimators);
        swapAnimatorSet.setDuration(500);
        swapAnimatorSet.start();
        // Only onAnimationEnd acts, after the 500 ms run or when the swap is finished early.
        swapAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    private void setupDefaults() {
    }

    @Override
    public String getAnimKey() {
        // Fixed key for this variant; the jump view returns "jump".
        return "ripple";
    }

    // Children only receive touches while this view is clickable
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the view is not clickable, every event is taken here, so taps never reach the
        // icons' click listeners.
        return !isClickable();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
