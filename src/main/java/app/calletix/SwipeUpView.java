/*
 * Builds an incoming-call control with two square containers. swipeContainer on the start side
 * holds an icon on the circle_decline background; restContainer on the end side holds one on
 * circle_answer. Each container has an up-arrow image constrained between the 0.7 guideline and
 * the containers' top guideline. Two looping animators bounce the icons, and a repeat listener on
 * the decline loop alternately hides and fades in the second arrow. Dragging a container pauses
 * the loops and drags that container's arrow, fading it through alphaForOffset; release restores
 * the views and resumes. onDragReset reports decline or answer, onDragLocked stops animation, and
 * playAnimation swaps the containers through endSwap.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

/*
    This class represents swipeUp animation
*/
public class SwipeUpView extends CalleTixView {

    /**
     * Twice iconSize, shared by both DragTouchListeners and alphaForOffset; a drag at or beyond it
     * gives full alpha.
     */
    private float swipeThreshold;
    /**
     * True while a container is being dragged; the decline loop's repeat listener leaves
     * upArrowSecond alone while it is set.
     */
    private boolean paused;

    /**
     * upArrowFirst belongs to the swipeContainer column and upArrowSecond to the restContainer
     * column; both are children of this layout, not of the containers, and drags move them with
     * setY.
     */
    private ImageView upArrowFirst;
    private ImageView upArrowSecond;
    private ImageView declineIcon;
    private ImageView answerIcon;
    private RelativeLayout swipeContainer;
    private RelativeLayout restContainer;

    /**
     * arrowAnimator moves answerIcon and declineAnimator moves declineIcon; neither targets an
     * arrow image directly.
     */
    private ObjectAnimator arrowAnimator;
    private ObjectAnimator declineAnimator;
    private AnimatorSet animatorSet;

    /**
     * Drag handling for swipeContainer: starting a drag hides the other container's answerIcon and
     * the second arrow and pauses the loops; release undoes this.
     */
    private final DragTouchListener.DragCallback swipeDragCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View v) {
            paused = true;
            answerIcon.setVisibility(View.GONE);
            upArrowSecond.setAlpha(0f);
            setAnimationsPaused(false);
        }

        @Override
        public void onDragDown(View v, float dY) {
            // y is the arrow's laid-out top minus dY, so dY 30 draws it 30 px above its layout
            // position while alphaForOffset sets its fade.
            upArrowFirst.setY(upArrowFirst.getTop() - dY);
            upArrowFirst.setAlpha(alphaForOffset(dY));
        }

        @Override
        public void onDragDownRelease(View v) {
            // upArrowSecond is left at alpha 0 here; on the next repeat of declineAnimator the
            // listener sees an alpha below 1 and fades it back in over 500 ms.
            paused = false;
            upArrowFirst.setAlpha(0f);
            answerIcon.setVisibility(View.VISIBLE);
            setAnimationsPaused(true);
        }

        @Override
        public void onDragLocked(View v) {
            // A locked drag only stops animation; the decline itself is reported from onDragReset.
            stopAnimation();
        }

        @Override
        public void onDragReset(View v) {
            if (callButtonClickListener != null) callButtonClickListener.onDecline();
        }
    };

    /**
     * Drag handling for restContainer, mirroring swipeDragCallback: it hides declineIcon, drags
     * upArrowSecond, and reports answer from onDragReset.
     */
    private final DragTouchListener.DragCallback restDragCallback = new DragTouchListener.DragCallback() {
        @Override
        public void onDragStart(View v) {
            paused = true;
            declineIcon.setVisibility(View.GONE);
            setAnimationsPaused(false);
        }

        @Override
        public void onDragDown(View v, float dY) {
            upArrowSecond.setY(upArrowSecond.getTop() - dY);
            upArrowSecond.setAlpha(alphaForOffset(dY));
        }

        @Override
        public void onDragDownRelease(View v) {
            paused = false;
            // Alpha is restored to exactly 1, so the repeat listener's equality check takes its
            // hide branch on the next cycle.
            upArrowSecond.setAlpha(1f);
            declineIcon.setVisibility(View.VISIBLE);
            setAnimationsPaused(true);
        }

        @Override
        public void onDragLocked(View v) {
            stopAnimation();
        }

        @Override
        public void onDragReset(View v) {
            if (callButtonClickListener != null) callButtonClickListener.onAnswer();
        }
    };

    /**
     * readAttributes runs after the field initializers, so both drag callbacks exist when
     * readAttributes attaches the DragTouchListeners.
     */
    public SwipeUpView(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    // true resumes the looping animators, false pauses them
    private void setAnimationsPaused(boolean playing) {
        // Animator.pause and resume act only on a started animator, so before restartAnimation
        // these calls change nothing; the drag listeners are attached after createArrowAnimators,
        // so both fields are set whenever a callback reaches here.
        if (playing) {
            arrowAnimator.resume();
            declineAnimator.resume();
        } else {
            arrowAnimator.pause();
            declineAnimator.pause();
        }
    }

    /**
     * Centers an iconSize square in swipeContainer; upArrowFirst must already be built, since it
     * is passed to setClipChildrenRecursive here.
     */
    private void addDeclineIcon() {
        int size = iconSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        declineIcon = new ImageView(getContext());
        declineIcon.setLayoutParams(params);
        declineIcon.setId(View.generateViewId());
        declineIcon.setImageResource(R.drawable.rotate_call_0);
        ImageViewCompat.setImageTintList(declineIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        declineIcon.setBackgroundResource(R.drawable.circle_decline);

        swipeContainer.addView(declineIcon);

        setClipChildrenRecursive(declineIcon, false);
        setClipChildrenRecursive(upArrowFirst, false);
    }

    /**
     * Same as addDeclineIcon, for restContainer; upArrowSecond must be built first.
     */
    private void addAnswerIcon() {
        int size = iconSize;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        answerIcon = new ImageView(getContext());
        answerIcon.setLayoutParams(params);
        answerIcon.setId(View.generateViewId());
        answerIcon.setImageResource(R.drawable.rotate_call_225);
        ImageViewCompat.setImageTintList(answerIcon, ContextCompat.getColorStateList(getContext(), R.color.adaptive_white));
        answerIcon.setBackgroundResource(R.drawable.circle_answer);

        restContainer.addView(answerIcon);

        setClipChildrenRecursive(answerIcon, false);
        setClipChildrenRecursive(upArrowSecond, false);
    }

    /**
     * Maps drag distance to alpha, ignoring sign. The two factors of 100 cancel, giving 1 -
     * |offset| / swipeThreshold: with threshold 96, offset 0 gives 1, 48 gives 0.5, 72 gives 0.25,
     * and 96 or more returns 1 from the early branch. A threshold of 0 always takes that branch,
     * so it never divides by zero.
     */
    private float alphaForOffset(float offset) {
        float val = Math.abs(offset);
        if (val >= swipeThreshold) return 1.0F;
        return 1.0F - ((val * 100.0f) / swipeThreshold) / 100.0f;
    }

    /**
     * Needs addDeclineIcon and addAnswerIcon first, since the animators target those icons.
     * answerIcon bounces up one iconSize over 2 s in REVERSE mode. declineIcon bounces a third of
     * iconSize over 1 s after a 200 ms delay, restarting each cycle since no repeat mode is set.
     * AnticipateOvershootInterpolator runs slightly past both ends of each motion.
     */
    private void createArrowAnimators() {
        final int distance = iconSize;
        // With iconSize 48 this is 16 px; integer division drops any remainder.
        int smallDistance = distance / 3;

        PropertyValuesHolder holderOne = PropertyValuesHolder.ofFloat("translationY", 0.0f, -distance, 0.0f);
        PropertyValuesHolder holderTwo = PropertyValuesHolder.ofFloat("translationY", 0.0f, -smallDistance, 0.0f);

        arrowAnimator = ObjectAnimator.ofPropertyValuesHolder(answerIcon, holderOne);
        arrowAnimator.setStartDelay(0L);
        arrowAnimator.setDuration(2000L);
        arrowAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arrowAnimator.setRepeatMode(ValueAnimator.REVERSE);

        declineAnimator = ObjectAnimator.ofPropertyValuesHolder(declineIcon, holderTwo);
        declineAnimator.setStartDelay(200L);
        declineAnimator.setDuration(1000L);
        declineAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        declineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        declineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each declineAnimator repeat, about once a second, toggles upArrowSecond unless a
                // drag is in progress. At alpha exactly 1 it jumps at once to translationY
                // +distance and alpha 0; otherwise it animates to -distance and alpha 1 over 500
                // ms. With iconSize 48 the arrow snaps to 48, then rises to -48. The animate()
                // chains start on their own without a start() call.
                if (!paused) {
                    if (upArrowSecond.getAlpha() == 1f) {
                        upArrowSecond.animate().translationY(distance).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(0f).setDuration(0L);
                    } else {
                        upArrowSecond.animate().translationY(-distance).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1f).setDuration(500L);
                    }
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);
        swipeThreshold = iconSize * 2;

        ConstraintSet constraintSet = new ConstraintSet();

        // The copy is taken before the guidelines, containers and arrows are added; the connect
        // calls below add entries for them.
        constraintSet.clone(this);

        View guideline_top_mid = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, guidelineMidRatio);
        addView(guideline_top_mid);
        // A fixed 0.7 guideline that, together with guideline_top_mid, bounds both arrow images
        // vertically.
        View guideline_mid = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, 0.7F);
        addView(guideline_mid);
        View guideline_end = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, guidelineEndRatio);
        addView(guideline_end);

        View guideline_start = createGuideline(ConstraintSet.VERTICAL_GUIDELINE, guidelineStartRatio);
        addView(guideline_start);

        View guideline_end_mid = createGuideline(ConstraintSet.VERTICAL_GUIDELINE, guidelineLateRatio);
        addView(guideline_end_mid);

        // rtl is read here and applied at the end with setLayoutDirection, once every child is
        // attached.
        rtl = AppSettings.getInstance(getContext()).isReverseEnabled();

        LayoutParams swipeContainerLP = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        swipeContainer = new RelativeLayout(getContext());
        swipeContainer.setId(View.generateViewId());
        swipeContainer.setLayoutParams(swipeContainerLP);
        addView(swipeContainer);

        // swipeContainer spans from guideline_top_mid to guideline_end, and from the parent start
        // (id 0) to guideline_start; the ratio keeps it square.
        constraintSet.connect(swipeContainer.getId(), ConstraintSet.TOP, guideline_top_mid.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(swipeContainer.getId(), ConstraintSet.BOTTOM, guideline_end.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(swipeContainer.getId(), ConstraintSet.START, 0, ConstraintSet.START, 0);
        constraintSet.connect(swipeContainer.getId(), ConstraintSet.END, guideline_start.getId(), ConstraintSet.START, 0);

        constraintSet.setDimensionRatio(swipeContainer.getId(), "1:1");

        // Each block is applied right after its view is added; the set accumulates, so later
        // applies keep the earlier constraints.
        constraintSet.applyTo(this);

        LayoutParams upArrowFirstLP = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        upArrowFirst = new ImageView(getContext());
        upArrowFirst.setLayoutParams(upArrowFirstLP);
        upArrowFirst.setId(View.generateViewId());
        upArrowFirst.setImageResource(R.drawable.incoming_up_arrow);
        addView(upArrowFirst);

        // The arrow's top is tied to guideline_mid and its bottom to guideline_top_mid, in the
        // swipeContainer column, kept square.
        constraintSet.connect(upArrowFirst.getId(), ConstraintSet.TOP, guideline_mid.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(upArrowFirst.getId(), ConstraintSet.BOTTOM, guideline_top_mid.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(upArrowFirst.getId(), ConstraintSet.START, 0, ConstraintSet.START, 0);
        constraintSet.connect(upArrowFirst.getId(), ConstraintSet.END, guideline_start.getId(), ConstraintSet.START, 0);

        constraintSet.setDimensionRatio(upArrowFirst.getId(), "1:1");

        constraintSet.applyTo(this);

        LayoutParams restContainerLP = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        restContainer = new RelativeLayout(getContext());
        restContainer.setId(View.generateViewId());
        restContainer.setLayoutParams(restContainerLP);
        addView(restContainer);

        constraintSet.connect(restContainer.getId(), ConstraintSet.TOP, guideline_top_mid.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(restContainer.getId(), ConstraintSet.BOTTOM, guideline_end.getId(), ConstraintSet.TOP, 0);
        // From guideline_end_mid to the parent end, mirroring swipeContainer.
        constraintSet.connect(restContainer.getId(), ConstraintSet.START, guideline_end_mid.getId(), ConstraintSet.END, 0);
        constraintSet.connect(restContainer.getId(), ConstraintSet.END, 0, ConstraintSet.END, 0);

        constraintSet.setDimensionRatio(restContainer.getId(), "1:1");

        constraintSet.applyTo(this);

        LayoutParams upArrowSecondLP = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        upArrowSecond = new ImageView(getContext());
        upArrowSecond.setLayoutParams(upArrowSecondLP);
        upArrowSecond.setId(View.generateViewId());
        upArrowSecond.setImageResource(R.drawable.incoming_up_arrow);
        addView(upArrowSecond);

        constraintSet.connect(upArrowSecond.getId(), ConstraintSet.TOP, guideline_mid.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(upArrowSecond.getId(), ConstraintSet.BOTTOM, guideline_top_mid.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(upArrowSecond.getId(), ConstraintSet.START, guideline_end_mid.getId(), ConstraintSet.END, 0);
        constraintSet.connect(upArrowSecond.getId(), ConstraintSet.END, 0, ConstraintSet.END, 0);

        constraintSet.setDimensionRatio(upArrowSecond.getId(), "1:1");

        constraintSet.applyTo(this);

        // Must follow the arrow setup above, since both methods reference the arrows.
        addDeclineIcon();
        addAnswerIcon();

        // The first arrow starts hidden until a drag; the second starts at exactly 1, so the first
        // repeat of declineAnimator takes the hide branch.
        upArrowFirst.setAlpha(0f);
        upArrowSecond.setAlpha(1f);

        createArrowAnimators();

        // Attached last, after the animators exist, so callbacks that pause or stop them never
        // meet null fields.
        swipeContainer.setOnTouchListener(new DragTouchListener(swipeContainer, swipeDragCallback, swipeThreshold));
        restContainer.setOnTouchListener(new DragTouchListener(restContainer, restDragCallback, swipeThreshold));
        setLayoutDirection(rtl);
    }

    @Override
    public void restartAnimation() {
        super.restartAnimation();
        // Skips the loops before createArrowAnimators has run; super.restartAnimation still runs.
        if (arrowAnimator != null && declineAnimator != null) {
            arrowAnimator.start();
            declineAnimator.start();
        }
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (arrowAnimator != null && declineAnimator != null) {
            arrowAnimator.cancel();
            declineAnimator.cancel();

            // The swap set is finished only when the loop animators exist. end() puts the
            // containers in their new slots and dispatches onAnimationEnd, so flipDirection runs.
            animatorSet = endSwap(animatorSet);
        }
    }

    @Override
    public void playAnimation() {
        //cancel any recent animation: a previous swap still running is finished first, so the
        // targets are slots, not intermediate positions.
        animatorSet = endSwap(animatorSet);

        // swap the positions of both containers
        List<ObjectAnimator> animators = new ArrayList<>();
        // Targets are read now, after any prior swap has ended. Example: swipeContainer at x 0 and
        // restContainer at x 600 trade places over 500 ms, and flipDirection runs when the set
        // ends.
        animators.add(ObjectAnimator.ofFloat(swipeContainer, "x", restContainer.getX()));
        animators.add(ObjectAnimator.ofFloat(swipeContainer, "y", restContainer.getY()));
        animators.add(ObjectAnimator.ofFloat(restContainer, "x", swipeContainer.getX()));
        animators.add(ObjectAnimator.ofFloat(restContainer, "y", swipeContainer.getY()));

        ObjectAnimator[] animations = animators.toArray(new ObjectAnimator[0]);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animations);
        animatorSet.setDuration(500L);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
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
        return "swipe_up";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When not clickable, the view intercepts every touch, so neither container's drag
        // listener receives events; when clickable, touches reach the containers.
        return !isClickable();
    }
}
