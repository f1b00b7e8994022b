/*
 * Builds an incoming-call control in which a round answer icon, drawn over a pulsing spinner
 * inside a square container, slides in and then bobs until the user drags it. readAttributes, run
 * from the constructor, lays out guidelines and the container, then calls buildViews and
 * setupAnimators, and attaches a DragTouchListener whose callbacks swap, rotate and fade the icon.
 * Releasing upward reports onDecline to callButtonClickListener, and a drag reset reports
 * onAnswer. restartAnimation starts the slide, whose end starts the endless pulse. stopAnimation
 * cancels both, along with any delayed post left by playAnimation.
 */
package app.calletix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.calletix.DragTouchListener;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;

import settings.AppSettings;

public class SlideAnswerView extends CalleTixView {
    private FrameLayout mContainer;
    private SpinKitView mSpinner;
    private ImageView mAnswerIcon;
    private ObjectAnimator mSlideAnimator, mPulseAnimator;

    /**
     * Handler bound to the looper of the thread that builds the view; playAnimation posts to it
     * and stopAnimation clears it.
     */
    private Handler mHandler = new Handler();

    /**
     * Drag distance, set to iconSize * 2 in readAttributes. At this distance alpha reaches 1 and
     * the up-drag rotation reaches 135 degrees, and it is also the value handed to
     * DragTouchListener.
     */
    private float mSwipeDistance;

    public SlideAnswerView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * Adds two centered children to mContainer: the spinner, iconMargin square, and the answer
     * icon, iconSize square. The icon is added second, so FrameLayout draws it above the spinner.
     * Needs mContainer to exist, which is why readAttributes calls this only after creating it.
     */
    private void buildViews() {
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(iconMargin,
                iconMargin);
        containerParams.gravity = Gravity.CENTER;

        mSpinner = new SpinKitView(getContext());
        mSpinner.setId(generateViewId());
        mSpinner.setLayoutParams(containerParams);
        mContainer.addView(mSpinner);

        FrameLayout.LayoutParams answerParams =
                new FrameLayout.LayoutParams(iconSize, iconSize);
        answerParams.gravity = Gravity.CENTER;

        mAnswerIcon = new ImageView(getContext());
        mAnswerIcon.setLayoutParams(answerParams);
        mAnswerIcon.setId(View.generateViewId());
        mAnswerIcon.setImageResource(R.drawable.ic_answer_white_bg);
        mContainer.addView(mAnswerIcon);

        setClipChildrenRecursive(mSpinner, false);
        setClipChildrenRecursive(mAnswerIcon, false);
    }

    /**
     * Either shows the spinner and resumes the pulse animator, or hides the spinner with GONE and
     * pauses the animator. This stops the bobbing while the user drags and picks it up again after
     * a down release.
     */
    private void setPulsing(boolean pulsing) {
        if (pulsing) {
            mSpinner.setVisibility(View.VISIBLE);
            mPulseAnimator.resume();
        } else {
            mSpinner.setVisibility(View.GONE);
            mPulseAnimator.pause();
        }
    }

    /**
     * Maps drag distance to an alpha between 0 and 1, ignoring direction. With iconSize 48,
     * mSwipeDistance is 96, so a drag of -48 gives 48 * 100 / 96 / 100 = 0.5, and any drag of 96
     * or more gives 1.
     */
    private float computeAlpha(float dragDistance) {
        dragDistance = Math.abs(dragDistance);
        if (dragDistance >= mSwipeDistance) {
            return 1.0f;
        }
        return dragDistance * 100 / mSwipeDistance / 100;
    }

    private final DragTouchListener.DragCallback mSwipeCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View view) {
            setPulsing(false);
        }

        @Override
        public void onDragLeft(View view, float distanceFromStart) {
            // NOTE: No implementation required
        }

        @Override
        public void onDragUp(View view, float distanceFromStart) {
            // Caps distances above the swipe distance so the rotation below stops at 135 degrees;
            // with mSwipeDistance 96, a drag of 48 yields 67.5 degrees.
            if (distanceFromStart > mSwipeDistance) {
                distanceFromStart = mSwipeDistance;
            }
            float rotation = Math.abs(distanceFromStart) * 135f / mSwipeDistance;
            mAnswerIcon.setRotation(rotation);
            mAnswerIcon.setImageResource(R.drawable.ic_decline_rotate_135);
            mAnswerIcon.setAlpha(computeAlpha(distanceFromStart));
        }

        @Override
        public void onDragLeftThreshold(View view) {
            // NOTE: No implementation required
        }

        @Override
        public void onDragRightThreshold(View view) {
            // NOTE: No implementation required
        }

        @Override
        public void onDragDown(View view, float distanceFromStart) {
            mAnswerIcon.setImageResource(R.drawable.ic_answer);
            mAnswerIcon.setAlpha(computeAlpha(distanceFromStart));
        }

        @Override
        public void onDragRight(View view, float distanceFromStart) {
            // NOTE: No implementation required
        }

        // Restores the resting look (white-background icon, no rotation, full alpha) and restarts
        // the pulse that onDragStart paused.
        @Override
        public void onDragDownRelease(View view) {
            mAnswerIcon.setImageResource(R.drawable.ic_answer_white_bg);
            mAnswerIcon.setRotation(0);
            mAnswerIcon.setAlpha(1.0f);
            setPulsing(true);
        }

        @Override
        public void onDragUpRelease(View view) {
            if (callButtonClickListener != null) {
                callButtonClickListener.onDecline();
            }
        }

        // A reset is what reports an answer to the listener; onDragDownRelease only restores the
        // visuals.
        @Override
        public void onDragReset(View view) {
            if (callButtonClickListener != null) {
                callButtonClickListener.onAnswer();
            }
        }

        // Stops the slide, the pulse and the spinner once the listener reports the drag as locked.
        @Override
        public void onDragLocked(View view) {
            stopAnimation();
        }
    };

    /**
     * Both animators move mContainer's translationY over 500 ms. The slide goes from four icon
     * sizes down to 0 with fast-out-slow-in easing. The pulse runs 0 to iconSize/4 and back,
     * repeating forever and reversing each cycle.
     */
    private void setupAnimators() {
        PropertyValuesHolder slideInHolder = PropertyValuesHolder.ofFloat("translationY",
                iconSize * 4f, 0f);
        PropertyValuesHolder pulserHolder = PropertyValuesHolder.ofFloat("translationY",
                0f, iconSize / 4f, 0f);

        mSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(mContainer, slideInHolder);
        mSlideAnimator.setStartDelay(0);
        mSlideAnimator.setDuration(500L);
        mSlideAnimator.setInterpolator(new FastOutSlowInInterpolator());

        mPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(mContainer, pulserHolder);
        mPulseAnimator.setStartDelay(0);
        mPulseAnimator.setDuration(500L);
        mPulseAnimator.setInterpolator(new LinearInterpolator());
        mPulseAnimator.setRepeatCount(Animation.INFINITE);
        mPulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Chains the pulse after the slide. On Android, cancel() on a started animator also calls
        // onAnimationEnd, so cancelling the slide starts the pulse as well; this is why
        // stopAnimation cancels the pulse after the slide.
        mSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // NO Implementation required
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mPulseAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // NO Implementation required
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // NO Implementation required
            }
        });
    }

    /**
     * Builds the whole view tree, and the order matters. mSwipeDistance must be set before the
     * touch listener is made, and the container must exist before buildViews and setupAnimators
     * use it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);

        mSwipeDistance = iconSize * 2;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        View midGuideline_h = createGuideline(0, guidelineMidRatio);
        addView(midGuideline_h);
        View midLowToSlideInGuideline_h = createGuideline(0, 0.65f);
        addView(midLowToSlideInGuideline_h);
        addView(createGuideline(0, guidelineEndRatio));
        View startGuideline_v = createGuideline(1, guidelineStartRatio);
        addView(startGuideline_v);

        // Mid right
        View midRightGuideline_v = createGuideline(1, guidelineLateRatio);
        addView(midRightGuideline_v);

        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        // Zero width and height mean match-constraint in ConstraintLayout, so the connections
        // below plus the 1:1 ratio decide the container's size, making it a square.
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(0, 0);

        mContainer = new FrameLayout(getContext());
        mContainer.setId(generateViewId());
        mContainer.setLayoutParams(params);
        addView(mContainer);

        // Pulser
        constraintSet.connect(mContainer.getId(), ConstraintSet.TOP,
                midLowToSlideInGuideline_h.getId(), ConstraintSet.BOTTOM, 0);
        // The container's top sits below the 0.65 guideline and its bottom above the mid
        // guideline, while its start and end sit between the start and late guidelines.
        constraintSet.connect(mContainer.getId(), ConstraintSet.BOTTOM,
                midGuideline_h.getId(), ConstraintSet.TOP, 0);

        constraintSet.connect(mContainer.getId(), ConstraintSet.START,
                startGuideline_v.getId(), ConstraintSet.END, 0);
        constraintSet.connect(mContainer.getId(), ConstraintSet.END,
                midRightGuideline_v.getId(), ConstraintSet.START, 0);

        constraintSet.setDimensionRatio(mContainer.getId(), "1:1");
        // applyTo comes after every connect call and the ratio, and before buildViews fills the
        // container.
        constraintSet.applyTo(SlideAnswerView.this);

        buildViews();
        setupAnimators();

        // The listener receives the same mSwipeDistance that computeAlpha and the up-drag rotation
        // scale against.
        mContainer.setOnTouchListener(new DragTouchListener(mContainer,
                mSwipeCallback, mSwipeDistance));
        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();
        // Returns early while setupAnimators has not yet run, since the spinner and animators are
        // only built there.
        if (mPulseAnimator == null) {
            return;
        }
        // A fresh Pulse sprite in the white_50 color is installed on each restart. The pulse
        // animator is not started here; it starts from the slide's end listener.
        Sprite spinnerDrawable = new Pulse();
        spinnerDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        mSpinner.setIndeterminateDrawable(spinnerDrawable);
        mSlideAnimator.start();
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (mPulseAnimator == null) {
            return;
        }
        ((Sprite) mSpinner.getIndeterminateDrawable()).stop();
        // Cancel the slide before the pulse. Cancelling the slide runs its end listener, which
        // starts the pulse, so the pulse cancel that follows stops it again.
        mSlideAnimator.cancel();
        mPulseAnimator.cancel();
        // Drops any startPulseDelayed still queued by playAnimation.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void playAnimation() {
        mHandler.removeCallbacksAndMessages(null);
        // Clearing first leaves one pending post: calling this twice within 500 ms runs
        // flipDirection once, 500 ms after the last call.
        mHandler.postDelayed(() -> startPulseDelayed(), 500L);
    }

    private void startPulseDelayed() {
        flipDirection();
    }

    @Override
    public String getAnimKey() {
        return "binary";
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true when the view is not clickable makes this view take the touch stream, so
        // mContainer's drag listener sees no further events.
        return !isClickable();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
