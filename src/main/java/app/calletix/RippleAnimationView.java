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
 * Incoming-call control with two tappable buttons. secondLayout holds decline and thirdLayout
 * holds answer, and there is no bounce.
 */
public class RippleAnimationView extends CalleTixView {
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private SpinKitView firstSpinner;
    private SpinKitView secondSpinner;
    private AnimatorSet swapAnimatorSet;

    /**
     * This builds the whole child tree right away. restartAnimation and stopAnimation use the
     * spinners without a null check, so they require this to have run.
     */
    public RippleAnimationView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    private void addAnswerViews() {

        // Added before the icon, so RelativeLayout draws the spinner beneath it.
        RelativeLayout.LayoutParams answerSpinnerLp = new RelativeLayout.LayoutParams(iconMargin, iconMargin);
        answerSpinnerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        secondSpinner = new SpinKitView(getContext());
        secondSpinner.setId(View.generateViewId());
        secondSpinner.setLayoutParams(answerSpinnerLp);
        thirdLayout.addView(secondSpinner);


        RelativeLayout.LayoutParams answerFrame = new RelativeLayout.LayoutParams(iconSize, iconSize);
        answerFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
        secondIcon = new ImageView(getContext());
        secondIcon.setLayoutParams(answerFrame);
        secondIcon.setId(View.generateViewId());

        secondIcon.setImageResource(R.drawable.rotate_call_225);
        ImageViewCompat.setImageTintList(secondIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        secondIcon.setBackgroundResource(R.drawable.circle_answer);
        thirdLayout.addView(secondIcon);

        setClipChildrenRecursive(secondSpinner, false);
        setClipChildrenRecursive(secondIcon, false);
        setClipChildrenRecursive(thirdLayout, false);

    }

    private void addDeclineViews() {

        // As on the answer side, the spinner goes in first and the icon covers it.
        RelativeLayout.LayoutParams declineSpinnerLp = new RelativeLayout.LayoutParams(iconMargin, iconMargin);
        declineSpinnerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        firstSpinner = new SpinKitView(getContext());
        firstSpinner.setId(View.generateViewId());
        firstSpinner.setLayoutParams(declineSpinnerLp);
        secondLayout.addView(firstSpinner);


        RelativeLayout.LayoutParams declineFrame = new RelativeLayout.LayoutParams(iconSize, iconSize);
        declineFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
        firstIcon = new ImageView(getContext());
        firstIcon.setLayoutParams(declineFrame);
        firstIcon.setId(View.generateViewId());

        firstIcon.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(firstIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        firstIcon.setBackgroundResource(R.drawable.circle_decline);
        secondLayout.addView(firstIcon);


        setClipChildrenRecursive(firstSpinner, false);
        setClipChildrenRecursive(firstIcon, false);
        setClipChildrenRecursive(secondLayout, false);

    }


    /**
     * The animation is stopped before the listener hears of the tap. With no listener, the tap
     * only stops the animation.
     */
    private void onFirstClicked(View view) {
        stopAnimation();
        if (callButtonClickListener != null) {
            callButtonClickListener.onDecline();
        }
    }

    private void onSecondClicked(View view) {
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

        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // MATCH_CONSTRAINT on both axes leaves sizing entirely to the constraints.
        minimumSize = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        secondLayout = new RelativeLayout(getContext());
        secondLayout.setId(View.generateViewId());
        secondLayout.setLayoutParams(minimumSize);
        addView(secondLayout);
        set.connect(secondLayout.getId(), ConstraintSet.TOP, topMid.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(secondLayout.getId(), ConstraintSet.BOTTOM, bottomGuideline.getId(), ConstraintSet.TOP, 0);

        set.connect(secondLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(secondLayout.getId(), ConstraintSet.END, startGuideline.getId(), ConstraintSet.START, 0);
        set.setDimensionRatio(secondLayout.getId(), "1:1");
        set.applyTo(this);

        // This is a new LayoutParams instance, because each child needs its own.
        minimumSize = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        thirdLayout = new RelativeLayout(getContext());
        thirdLayout.setId(View.generateViewId());
        thirdLayout.setLayoutParams(minimumSize);
        set.setDimensionRatio(thirdLayout.getId(), "1:1");
        addView(thirdLayout);


        set.connect(thirdLayout.getId(), ConstraintSet.TOP, topMid.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(thirdLayout.getId(), ConstraintSet.BOTTOM, bottomGuideline.getId(), ConstraintSet.TOP, 0);

        set.connect(thirdLayout.getId(), ConstraintSet.START, edgeGuideline.getId(), ConstraintSet.END, 0);
        set.connect(thirdLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.applyTo(this);

        addDeclineViews();
        addAnswerViews();

        setupDefaults();
        // Only the icons take clicks, so taps on a layout around its icon are ignored.
        firstIcon.setOnClickListener((v) -> {
            onFirstClicked(v);
        });
        secondIcon.setOnClickListener((v) -> {
            onSecondClicked(v);
        });
        // The direction is read before building and applied last, once all children are in place.
        setLayoutDirection(rtl);

    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();


        // New drawables are made on each restart, and both spinners share the white_50 color.
        Sprite normal = new Pulse();
        normal.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        firstSpinner.setIndeterminateDrawable(normal);

        Sprite highlighted = new Pulse();
        highlighted.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        secondSpinner.setIndeterminateDrawable(highlighted);


    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();

        ((Sprite) firstSpinner.getIndeterminateDrawable()).stop();
        ((Sprite) secondSpinner.getIndeterminateDrawable()).stop();

        // A running swap is finished at once: the buttons reach their new slots and
        // onAnimationEnd runs flipDirection, so the direction matches where they stand.
        if (swapAnimatorSet != null && swapAnimatorSet.isStarted()) {
            swapAnimatorSet.end();
            swapAnimatorSet = null;
        }

    }

    // Swaps the positions of the two buttons
    @Override
    public void playAnimation() {


        // A running swap is finished first, so the positions below are slots, not mid-flight
        // spots. For example, x 0 and 300 become 300 and 0. A finished set is not ended again,
        // which would report its end, and flip the direction, once more.
        if (swapAnimatorSet != null && swapAnimatorSet.isStarted()) {
            swapAnimatorSet.end();
            swapAnimatorSet = null;
        }

        ArrayList<ObjectAnimator> list = new ArrayList<>();
        list.add(ObjectAnimator.ofFloat(secondLayout, "x", thirdLayout.getX()));
        list.add(ObjectAnimator.ofFloat(secondLayout, "y", thirdLayout.getY()));
        list.add(ObjectAnimator.ofFloat(thirdLayout, "x", secondLayout.getX()));
        list.add(ObjectAnimator.ofFloat(thirdLayout, "y", secondLayout.getY()));

        ObjectAnimator[] objectAnimators = list.toArray(new ObjectAnimator[0]);

        // Only one swap runs at a time.
        swapAnimatorSet = new AnimatorSet();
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
        return "ripple";
    }

    // Children only receive touches while this view is clickable
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While this view is not clickable, no click reaches either icon.
        return !isClickable();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
