/*
 * Builds every style CalleTixManager lists into a CalleTixView in a phone-sized test activity and
 * drives each with synthetic touch events until its CallActionListener reports exactly one answer
 * or one decline. Each view comes from the manager singleton and is attached to a single reused
 * container. The main looper is idled before any touch, so layout has given the view real sizes. A
 * second test asks for a swap animation again while the first is still running and checks that
 * each child ends back at its measured x. A third test checks which key the manager falls back to.
 */
package com.peltaria.callplus.ui.calletix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.peltaria.dialer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.CallActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The w411dp-h891dp qualifier fixes the screen size, so the fractional touch points in the gesture
 * tables land on the same parts of each view on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CalleTixManagerTest {

    /** The drag styles; "binary" has one button, dragged up to answer and down to decline. */
    private static final List<String> DRAG_UP_STYLES = Arrays.asList("jump", "smile", "swipe_up");

    /**
     * Shown as the call screen shows it (clickable, restarted); a tap, or a drag past twice the
     * icon size, on the start-side button declines and on the end-side button answers. Restart
     * runs the spinners and stop stops them.
     */
    @Test
    public void everyStyleAnswersAndDeclinesByItsGesture() {
        // setup() takes the activity through create, start and resume, so views added to the
        // container are measured and laid out once the looper idles.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<CalleTixStyle> styles = CalleTixManager.getInstance(activity).getAnimations();
        // The count is pinned: if a style is added to or removed from the manager, the test fails
        // here before any gesture runs.
        assertEquals(12, styles.size());
        for (CalleTixStyle style : styles) {
            // {x, y} as fractions of the view and dy: a press there dragged by dy; for the tap
            // styles {1 or 0, 0, 0}: a tap on the end-side or start-side button. Answer first.
            float[][] gestures;
            if (style.key.equals("binary")) {
                // The single button is pressed at half the width and 70% of the height; only the
                // sign of dy differs, -200 dragging up and +200 dragging down.
                gestures = new float[][]{{0.5f, 0.7f, -200}, {0.5f, 0.7f, 200}};
            } else if (DRAG_UP_STYLES.contains(style.key)) {
                // Both entries drag up by 200 px from 85% of the height, so only x picks the
                // button: 0.83 near the right edge answers and 0.17 near the left edge declines.
                gestures = new float[][]{{0.83f, 0.85f, -200}, {0.17f, 0.85f, -200}};
            } else {
                gestures = new float[][]{{1, 0, 0}, {0, 0, 0}}; // the end-side and start-side button
            }
            // Answer is checked first. Each gesture() call builds a new view with a new listener,
            // so the decline check starts from a fresh view.
            assertEquals(style.key, "answer", gesture(container, style.key, gestures[0]));
            assertEquals(style.key, "decline", gesture(container, style.key, gestures[1]));
        }
    }

    /**
     * Builds a fresh view of the style and checks that restart and stop switch its spinners. It
     * then sends a press, an optional two-step drag and a release at the point g describes, and
     * returns the one callback the listener recorded. It fails if the gesture produced no callback
     * or more than one.
     */
    private String gesture(FrameLayout container, String key, float[] g) {
        CalleTixView view = CalleTixManager.getInstance(container.getContext())
                .createAnimationView(key, R.style.AnimationView_Large_Default);
        assertEquals(key, view.getAnimKey());
        view.setClickable(true);
        // Every callback is collected rather than kept as a single value, so the size check at the
        // end catches a gesture that fires both answer and decline, or fires twice.
        List<String> told = new ArrayList<>();
        view.setCallButtonClickListener(new CallActionListener() {
            @Override
            public void onAnswer() {
                told.add("answer");
            }

            @Override
            public void onDecline() {
                told.add("decline");
            }
        });
        // Clearing the container first means that findButtons and the coordinates below only see
        // the current style's view; without it, the views from earlier loop passes would stay
        // attached.
        container.removeAllViews();
        container.addView(view);
        // The restart, stop, restart sequence proves that stop halts every sprite and that a later
        // restart runs them again, and it leaves them running for the gesture.
        view.restartAnimation();
        assertSpinnersRun(view, true);
        view.stopAnimation();
        assertSpinnersRun(view, false);
        view.restartAnimation();
        // Idling runs the pending layout pass, so getWidth and getHeight below are non-zero;
        // without it, every touch would land at (0, 0).
        shadowOf(Looper.getMainLooper()).idle();

        // For example, on a view 1000 px wide and 600 px tall, {0.83, 0.85} gives x = 830 and y =
        // 510.
        float x = view.getWidth() * g[0];
        float y = view.getHeight() * g[1];
        // A y fraction of 0 marks the tap styles, whose touch point is the centre of a found
        // button rather than a fraction of the view.
        if (g[1] == 0) {
            List<View> buttons = new ArrayList<>();
            findButtons(view, buttons);
            // Exactly two clickable views are expected. findButtons does not search inside a
            // clickable view, so a button's own children are not counted.
            assertEquals(key, 2, buttons.size());
            // Sorting by centre x puts the leftmost button at index 0 and the rightmost at index
            // 1, which g[0] (0 or 1) then selects.
            buttons.sort((a, b) -> Float.compare(centre(a, view)[0], centre(b, view)[0]));
            x = centre(buttons.get((int) g[0]), view)[0];
            y = centre(buttons.get((int) g[0]), view)[1];
        }
        // All events share the down time t, and their event times advance by 50 ms each, as the
        // events of a real gesture would.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag is sent in two moves, half-way and then the full distance. From y = 510 with dy
        // = -200, the moves reach 410 and then 310, and the release is also at 310. A dy of 0
        // sends no moves, which makes a plain tap.
        if (g[2] != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + g[2] / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + g[2], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + g[2], 0));
        // Idling after the release runs any callbacks the view posted before the listener is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(key + " " + told, 1, told.size());
        return told.get(0);
    }

    /**
     * Depth-first search: a view with a click listener is collected and its subtree is skipped;
     * any other ViewGroup is searched child by child.
     */
    private static void findButtons(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Both locations are taken in window coordinates, so their difference places the button within
     * the view, which is the frame dispatchTouchEvent on that view uses. For example, a button at
     * window x 700 and 100 px wide, inside a view at window x 50, gives 700 - 50 + 50 = 700.
     */
    private static float[] centre(View button, View in) {
        int[] at = new int[2];
        int[] origin = new int[2];
        button.getLocationInWindow(at);
        in.getLocationInWindow(origin);
        return new float[]{at[0] - origin[0] + button.getWidth() / 2f, at[1] - origin[1] + button.getHeight() / 2f};
    }

    /**
     * Walks the whole tree and checks that each SpinKitView's indeterminate drawable, cast to
     * Sprite, is or is not running. A tree with no SpinKitView passes without any check.
     */
    private static void assertSpinnersRun(View view, boolean running) {
        if (view instanceof SpinKitView) {
            Sprite sprite = (Sprite) ((SpinKitView) view).getIndeterminateDrawable();
            assertEquals(running, sprite.isRunning());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertSpinnersRun(((ViewGroup) view).getChildAt(i), running);
            }
        }
    }

    /**
     * A swap asked for while the last one still runs (the poll after a restart mid-swap) ends
     * with every button back in a slot, here its own after two swaps, never half-way.
     */
    @Test
    public void swapAskedForMidSwapEndsWithTheButtonsInTheirSlots() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        for (CalleTixStyle style : CalleTixManager.getInstance(activity).getAnimations()) {
            CalleTixView view = CalleTixManager.getInstance(activity)
                    .createAnimationView(style.key, R.style.AnimationView_Large_Default);
            container.removeAllViews();
            container.addView(view);
            // Idling lays the view out, so the x values recorded next are the children's resting
            // slots.
            shadowOf(Looper.getMainLooper()).idle();
            float[] slots = new float[view.getChildCount()];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = view.getChildAt(i).getX();
            }
            view.playAnimation();
            long halfway = SystemClock.uptimeMillis() + 250; // each frame moves the clock on
            // runOneTask runs one posted frame at a time. The loop ends once 250 ms of clock time
            // has passed, leaving the first swap in flight.
            while (SystemClock.uptimeMillis() < halfway) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The second request arrives mid-swap. A full second of idling then lets both swaps
            // finish.
            view.playAnimation();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < slots.length; i++) {
                // A tolerance of half a pixel allows for rounding. After two swaps, each child
                // must be back in the slot it started in.
                assertEquals(style.key, slots[i], view.getChildAt(i).getX(), 0.5f);
            }
        }
    }

    /** A key never saved, or one no style has, builds the manager's default style. */
    @Test
    public void nullOrUnknownKeyBuildsTheDefaultStyle() {
        // The activity is only built, not set up; the manager receives it only as a context.
        CalleTixManager manager = CalleTixManager.getInstance(
                Robolectric.buildActivity(AppCompatActivity.class).get());
        // A fresh Robolectric run has no saved key, so the current key is the default one.
        assertEquals("rotate", manager.getCurrentKey());
        assertEquals("rotate", manager.createAnimationView(null, R.style.AnimationView_Large_Default).getAnimKey());
        // The unknown key is tried with the small style resource as well, so the fallback does not
        // depend on the size style.
        assertEquals("rotate", manager.createAnimationView("gone", R.style.AnimationView_Small_Default).getAnimKey());
    }
}
