/*
 * Builds an incoming-call control with two square containers. sadContainer sits on the start side
 * and holds the ic_sad_emoji background under an icon tinted with the decline color.
 * smileContainer sits on the end side and holds the smile emoji under an icon tinted with the
 * answer color. Each container gets a DragTouchListener: a drag stops the looping icon animations,
 * a locked drag reports decline or answer to callButtonClickListener, and a release restarts the
 * loops. playAnimation swaps the containers' on-screen positions, ending any unfinished swap
 * through endSwap first. All views and animators are created in readAttributes, which the
 * constructor calls.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.calletix.DragTouchListener;
import com.peltaria.dialer.R;

import java.util.ArrayList;
import java.util.List;

import settings.AppSettings;

public class SmileSwipeView extends CalleTixView {

    /**
     * smileIcon and answerIcon are kept as fields because createAnimators targets them; the two
     * views in sadContainer are locals and are never animated.
     */
    private ImageView smileIcon;
    private ImageView answerIcon;
    private FrameLayout smileContainer;
    private FrameLayout sadContainer;

    /**
     * Both loop forever in REVERSE mode once started; restartAnimation starts them, stopAnimation
     * cancels them, and both stay null until createAnimators runs.
     */
    private ObjectAnimator smileIconAnimator;
    private ObjectAnimator answerIconAnimator;
    /**
     * Holds the most recent container swap; each use passes it through endSwap and stores the
     * result, so a swap is not left half-run when another begins.
     */
    private AnimatorSet animatorSet;

    /**
     * Drag handling for sadContainer: a drag stops the idle motion, a locked drag declines the
     * call, and a release back down resumes the motion; a reset does nothing.
     */
    private final DragTouchListener.DragCallback sadDragCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View v) {
            stopAnimation();
        }

        @Override
        public void onDragLocked(View v) {
            // The listener is optional; with none set, a locked drag has no effect beyond the
            // stopped animation.
            if (callButtonClickListener != null) callButtonClickListener.onDecline();
        }

        @Override
        public void onDragDownRelease(View v) {
            restartAnimation();
        }

        @Override
        public void onDragReset(View v) {
        }
    };

    /**
     * Drag handling for smileContainer, mirroring sadDragCallback except that a locked drag
     * answers the call.
     */
    private final DragTouchListener.DragCallback smileDragCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View v) {
            stopAnimation();
        }

        @Override
        public void onDragLocked(View v) {
            if (callButtonClickListener != null) callButtonClickListener.onAnswer();
        }

        @Override
        public void onDragDownRelease(View v) {
            restartAnimation();
        }

        @Override
        public void onDragReset(View v) {
        }
    };

    /**
     * readAttributes runs here in the constructor body, after the field initializers, so both drag
     * callbacks already exist when readAttributes hands them to the DragTouchListeners.
     */
    public SmileSwipeView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    /**
     * Requires sadContainer to exist; adds two iconSize squares centered in it, the emoji as a
     * background and the tinted icon drawn on top.
     */
    private void addSadViews() {
        int size = iconSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        ImageView view = new ImageView(getContext());
        view.setLayoutParams(params);
        view.setId(View.generateViewId());
        view.setBackgroundResource(R.drawable.ic_sad_emoji);
        sadContainer.addView(view);

        size = iconSize;
        params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        size = iconSize;
        // With CENTER gravity the left and top margins shift the second icon off center; with
        // iconSize 48 it sits 12 px right of and 24 px below the emoji's center.
        params.setMargins(size / 4, size / 2, 0, 0);

        view = new ImageView(getContext());
        view.setLayoutParams(params);
        view.setId(View.generateViewId());
        view.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(view, ContextCompat.getColorStateList(getContext(), R.color.decline));
        sadContainer.addView(view);

        setClipChildrenRecursive(view, false);
        setClipChildrenRecursive(sadContainer.getChildAt(0), false);
        setClipChildrenRecursive(sadContainer, false);
    }

    private void addSmileViews() {
        int size = iconSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        smileIcon = new ImageView(getContext());
        smileIcon.setLayoutParams(params);
        smileIcon.setId(View.generateViewId());
        smileIcon.setBackgroundResource(R.drawable.ic_smile_emoji);
        smileContainer.addView(smileIcon);

        size = iconSize;
        params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        size = iconSize;
        // Here the offset is a third and a quarter of iconSize; with iconSize 48 the answer icon
        // sits 16 px right of and 12 px below center.
        params.setMargins(size / 3, size / 4, 0, 0);

        answerIcon = new ImageView(getContext());
        answerIcon.setLayoutParams(params);
        answerIcon.setId(View.generateViewId());
        answerIcon.setImageResource(R.drawable.rotate_call_125);
        ImageViewCompat.setImageTintList(answerIcon, ContextCompat.getColorStateList(getContext(), R.color.answer));
        smileContainer.addView(answerIcon);

        setClipChildrenRecursive(smileIcon, false);
        setClipChildrenRecursive(answerIcon, false);
        setClipChildrenRecursive(smileContainer, false);
    }

    /**
     * Requires addSmileViews to have run, since the animators target smileIcon and answerIcon. The
     * smile icon rises by one iconSize and falls back each second; the answer icon slides 25 px
     * and turns 25 degrees back to rest. AnticipateInterpolator briefly runs backwards before each
     * main motion. Nothing is started here.
     */
    private void createAnimators() {
        PropertyValuesHolder smileTranslationY = PropertyValuesHolder.ofFloat("translationY", 0f, -iconSize, 0f);
        PropertyValuesHolder answerTranslationX = PropertyValuesHolder.ofFloat("translationX", 25f, 0f);
        PropertyValuesHolder answerRotation = PropertyValuesHolder.ofFloat("rotation", 25f, 0f);

        smileIconAnimator = ObjectAnimator.ofPropertyValuesHolder(smileIcon, smileTranslationY);
        smileIconAnimator.setStartDelay(0L);
        smileIconAnimator.setDuration(1000L);
        smileIconAnimator.setInterpolator(new AnticipateInterpolator());
        // REVERSE on the symmetric 0, -iconSize, 0 path gives the same bounce every cycle; on the
        // answer icon it alternates between returning to 0 and moving back out to 25.
        smileIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        smileIconAnimator.setRepeatMode(ValueAnimator.REVERSE);

        answerIconAnimator = ObjectAnimator.ofPropertyValuesHolder(answerIcon, answerTranslationX, answerRotation);
        answerIconAnimator.setStartDelay(0L);
        answerIconAnimator.setDuration(1000L);
        answerIconAnimator.setInterpolator(new AnticipateInterpolator());
        answerIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        answerIconAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);
        // Drag distance in px, twice iconSize (96 with iconSize 48), handed to both
        // DragTouchListeners.
        int swipeThreshold = iconSize * 2;

        ConstraintSet constraintSet;
        constraintSet = new ConstraintSet();

        // The set is copied before the guidelines and containers are added; the connect calls
        // below add the containers' constraints to it.
        constraintSet.clone(this);

        View guideline = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, guidelineMidRatio);
        addView(guideline);

        View lowerGuideline = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, guidelineEndRatio);
        addView(lowerGuideline);

        View startGuideline = createGuideline(ConstraintSet.VERTICAL_GUIDELINE, guidelineStartRatio);
        addView(startGuideline);

        View endGuideline = createGuideline(ConstraintSet.VERTICAL_GUIDELINE, guidelineLateRatio);
        addView(endGuideline);

        // rtl is read before the containers are built but applied only at the end through
        // setLayoutDirection, once both containers are attached.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        LayoutParams sadContainerLP = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        sadContainer = new FrameLayout(getContext());
        sadContainer.setId(View.generateViewId());
        sadContainer.setLayoutParams(sadContainerLP);
        addView(sadContainer);

        // sadContainer spans vertically from guideline to lowerGuideline and horizontally from the
        // parent start (id 0) to startGuideline; the 1:1 ratio keeps it square inside that box.
        constraintSet.connect(sadContainer.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(sadContainer.getId(), ConstraintSet.BOTTOM, lowerGuideline.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(sadContainer.getId(), ConstraintSet.START, 0, ConstraintSet.START, 0);
        constraintSet.connect(sadContainer.getId(), ConstraintSet.END, startGuideline.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(sadContainer.getId(), "1:1");

        // Applied now so sadContainer gets its constraints; the same set is applied again after
        // smileContainer is added, carrying both.
        constraintSet.applyTo(this);

        LayoutParams smileContainerLP = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        smileContainer = new FrameLayout(getContext());
        smileContainer.setId(View.generateViewId());
        smileContainer.setLayoutParams(smileContainerLP);
        // The ratio can be set before addView because ConstraintSet keys constraints by view id,
        // which is already generated.
        constraintSet.setDimensionRatio(smileContainer.getId(), "1:1");

        addView(smileContainer);

        constraintSet.connect(smileContainer.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(smileContainer.getId(), ConstraintSet.BOTTOM, lowerGuideline.getId(), ConstraintSet.TOP, 0);
        // Mirror of sadContainer: from endGuideline's end to the parent end, in the same vertical
        // band.
        constraintSet.connect(smileContainer.getId(), ConstraintSet.START, endGuideline.getId(), ConstraintSet.END, 0);
        constraintSet.connect(smileContainer.getId(), ConstraintSet.END, 0, ConstraintSet.END, 0);

        constraintSet.applyTo(this);

        // Order matters: the icons need their containers, and createAnimators needs the icons.
        addSadViews();
        addSmileViews();
        createAnimators();

        // Touch listeners are attached last, after the animators exist, so a drag's stopAnimation
        // and restartAnimation find them non-null.
        sadContainer.setOnTouchListener(new DragTouchListener(sadContainer, sadDragCallback, swipeThreshold));
        smileContainer.setOnTouchListener(new DragTouchListener(smileContainer, smileDragCallback, swipeThreshold));
        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();
        // Skips the loops when createAnimators has not yet run; super.restartAnimation still runs.
        if (smileIconAnimator != null && answerIconAnimator != null) {
            smileIconAnimator.start();
            answerIconAnimator.start();
        }
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (smileIconAnimator != null && answerIconAnimator != null) {
            smileIconAnimator.cancel();
            answerIconAnimator.cancel();

            // The pending swap is finished only when the icon animators exist. Ending it puts the
            // containers in their new slots and flipDirection runs, matching where they stand.
            animatorSet = endSwap(animatorSet);
        }
    }

    @Override
    public void playAnimation() {
        // A previous swap still running is finished first, so the targets are the containers'
        // slots, not intermediate positions.
        animatorSet = endSwap(animatorSet);

        // swap the positions of both containers
        List<ObjectAnimator> animators = new ArrayList<>();
        // Targets are read once, now; because any earlier swap was just ended, these are settled
        // positions. Example: sad at x 0 and smile at x 600 animate to 600 and 0 over 500 ms.
        animators.add(ObjectAnimator.ofFloat(sadContainer, "x", smileContainer.getX()));
        animators.add(ObjectAnimator.ofFloat(sadContainer, "y", smileContainer.getY()));
        animators.add(ObjectAnimator.ofFloat(smileContainer, "x", sadContainer.getX()));
        animators.add(ObjectAnimator.ofFloat(smileContainer, "y", sadContainer.getY()));

        ObjectAnimator[] animations = animators.toArray(new ObjectAnimator[0]);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animations);
        animatorSet.setDuration(500L);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when stopAnimation or a new swap ends the set early.
                flipDirection();
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public String getAnimKey() {
        return "smile";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the view is not clickable it intercepts every touch, so the containers' drag
        // listeners receive none; when clickable, touches pass through to the containers.
        return !isClickable();
    }
}
