/*
 * Turns touches on a bound view into a vertical drag clamped inside its parent, and reports
 * progress and thresholds to a DragCallback. The first ACTION_DOWN after bind captures the view's
 * start position and size and takes the bounds from the parent's current size. Each move puts the
 * view at its start x with a clamped y, then passes the distance from the start to the callbacks.
 * Reaching the threshold fires a one-off pair of events and ends the drag, leaving the view where
 * it is. Release or cancel during a drag reports onDragDownRelease and snaps the view back to its
 * start.
 */
package com.peltaria.callplus.ui.calletix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {

    /** The callbacks a view may leave out do nothing, through DragCallbackNoOps. */
    public interface DragCallback {
        default void onDragStart(View dragged) { DragCallbackNoOps.onDragStart(this, dragged); }

        default void onDragLeft(View dragged, float distance) { DragCallbackNoOps.onDragLeft(this, dragged, distance); }

        default void onDragRight(View dragged, float distance) { DragCallbackNoOps.onDragRight(this, dragged, distance); }

        default void onDragUp(View dragged, float distance) { DragCallbackNoOps.onDragUp(this, dragged, distance); }

        default void onDragDown(View dragged, float distance) { DragCallbackNoOps.onDragDown(this, dragged, distance); }

        default void onDragLeftThreshold(View dragged) { DragCallbackNoOps.onDragLeftThreshold(this, dragged); }

        default void onDragRightThreshold(View dragged) { DragCallbackNoOps.onDragRightThreshold(this, dragged); }

        default void onDragUpRelease(View dragged) { DragCallbackNoOps.onDragUpRelease(this, dragged); }

        void onDragDownRelease(View dragged);

        void onDragReset(View dragged);

        void onDragLocked(View dragged);
    }

    private DragCallback listener;
    /**
     * initialized stays false until the first touch after each bind, so bounds and start state are
     * read only once the views have sizes.
     */
    private boolean dragging, initialized = false;
    /**
     * Offset from the finger's raw position to the view's position; it keeps the grab point under
     * the finger.
     */
    private float touchOffsetX, touchOffsetY;
    private float startX, startY;
    private int startHeight, startWidth;
    /**
     * Limits relative to the parent: 0 up to its width and height.
     */
    private float minX, maxX, minY, maxY;

    private View targetView;
    private View parentView;
    /**
     * Distance from the start position that fires a threshold event.
     */
    private float dragThreshold;

    /**
     * Takes the view's current parent as the bounds. The view must already be attached, otherwise
     * parentView is null and computeBounds fails on the first touch.
     */
    public DragTouchListener(View view, DragCallback callback, float threshold) {
        this(view, (View) view.getParent(), callback, threshold);
    }

    public DragTouchListener(View view, View parent, DragCallback callback, float threshold) {
        bind(view, parent);
        setListener(callback);
        dragThreshold = threshold;
    }

    public void setListener(DragCallback callback) {
        listener = callback;
    }

    /**
     * Rebinding resets both flags, so the next touch recaptures the start state and bounds for the
     * new pair.
     */
    public void bind(View view, View parent) {
        targetView = view;
        parentView = parent;
        dragging = false;
        initialized = false;
    }

    public void initDrag() {
        captureStartState();
        computeBounds();
        initialized = true;
    }

    public void computeBounds() {
        minX = 0;
        maxX = parentView.getWidth();
        minY = 0;
        maxY = parentView.getHeight();
    }

    /**
     * Reports onDragLocked and ends the drag. Every threshold case in handleDragMove calls this
     * after its own callback, so one crossing fires two callbacks.
     */
    private void resetDragState() {
        if (listener != null) listener.onDragLocked(targetView);
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragging = false;
    }

    /**
     * This helper and the ones below each report a single callback, then clear the grab offsets
     * and end the drag.
     */
    private void releaseUpward() {
        if (listener != null) listener.onDragUpRelease(targetView);
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragging = false;
    }

    private void releaseDownward() {
        if (listener != null) listener.onDragDownRelease(targetView);
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragging = false;
    }

    private void thresholdLeft() {
        if (listener != null) listener.onDragLeftThreshold(targetView);
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragging = false;
    }

    private void thresholdRight() {
        if (listener != null) listener.onDragRightThreshold(targetView);
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragging = false;
    }

    /**
     * Reports onDragReset; handleDragMove calls it once the view has risen by at least the
     * threshold.
     */
    private void thresholdDown() {
        if (listener != null) listener.onDragReset(targetView);
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragging = false;
    }

    private void dispatchLeft(float distance) {
        if (listener != null) listener.onDragLeft(targetView, distance);
    }

    private void dispatchRight(float distance) {
        if (listener != null) listener.onDragRight(targetView, distance);
    }

    private void dispatchDown(float distance) {
        if (listener != null) listener.onDragDown(targetView, distance);
    }

    private void dispatchUp(float distance) {
        if (listener != null) listener.onDragUp(targetView, distance);
    }


    /**
     * Distances are start minus current, so a positive y distance means the view moved up. For
     * example, with a threshold of 100 and startY 500, y 380 gives 120. onDragReset and
     * onDragLocked fire, and onDragDown(120) still follows because dispatch runs after the
     * threshold check.
     */
    private void handleDragMove(float curX, float curY) {
        // vertical upward >>>
        float dragDistanceY = startY - curY;
        if (dragDistanceY > 0) {
            boolean reachedThreshold = dragDistanceY >= dragThreshold;
            if (reachedThreshold) {
                thresholdDown();
                resetDragState();
            }
            dispatchDown(dragDistanceY);
        } else if (dragDistanceY < 0) {
            boolean reachedThreshold = Math.abs(dragDistanceY) >= dragThreshold;
            if (reachedThreshold) {
                releaseUpward();
                resetDragState();
            }
            dispatchUp(dragDistanceY);
        }

        // <<< vertical upward end


        // >>> horizontal left/right
        float dragDistanceX = startX - curX;
        // Mirrors the vertical checks: a positive x distance reports the right threshold and
        // onDragRight, a negative one the left.
        if (dragDistanceX > 0) {
            boolean reachedThreshold = dragDistanceX >= dragThreshold;
            if (reachedThreshold) {
                thresholdRight();
                resetDragState();
            }
            dispatchRight(dragDistanceX);
        } else if (dragDistanceX < 0) {
            boolean reachedThreshold = Math.abs(dragDistanceX) >= dragThreshold;
            if (reachedThreshold) {
                thresholdLeft();
                resetDragState();
            }
            dispatchLeft(dragDistanceX);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The target rectangle is the raw finger position plus the grab offset, clamped to the
        // bounds. For example, with maxY 1000, height 200 and a raw top of 900, the bottom of 1100
        // is cut to 1000 and the top becomes 800.
        if (dragging) {
            float[] viewRect = new float[4]; // left, top, right, bottom

            viewRect[0] = motionEvent.getRawX() + touchOffsetX;
            if (viewRect[0] < minX) viewRect[0] = minX;
            viewRect[2] = viewRect[0] + startWidth;
            if (viewRect[2] > maxX) {
                viewRect[2] = maxX;
                viewRect[0] = viewRect[2] - startWidth;
            }

            viewRect[1] = motionEvent.getRawY() + touchOffsetY;
            if (viewRect[1] < minY) viewRect[1] = minY;
            viewRect[3] = viewRect[1] + startHeight;
            if (viewRect[3] > maxY) {
                viewRect[3] = maxY;
                viewRect[1] = viewRect[3] - startHeight;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // >>> vertical upward
                    handleDragMove(startX, viewRect[1]);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The callback hears onDragDownRelease, and a zero-duration animation puts the
                    // view straight back at its start.
                    if (dragging) {
                        releaseDownward();
                        targetView.animate().x(startX).y(startY).setDuration(0).start();
                    }
                    return true;
                default:
                    return true;
            }
            // Duration 0 applies the clamped position at once instead of animating towards it.
            targetView.animate().x(startX).y(viewRect[1]).setDuration(0).start();
            return true;
        } else {
            switch (motionEvent.getAction()) {
                // While idle, only ACTION_DOWN starts a drag; every other event returns false so
                // it passes on.
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    if (!initialized) {
                        initDrag();
                    }
                    // The offsets come from the view receiving the event, not from targetView.
                    touchOffsetX = view.getX() - motionEvent.getRawX();
                    touchOffsetY = view.getY() - motionEvent.getRawY();
                    if (listener != null) listener.onDragStart(targetView);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Also clears the grab offsets, which onTouch sets again straight after on ACTION_DOWN.
     */
    public void captureStartState() {
        startWidth = targetView.getWidth();
        startX = targetView.getX();
        touchOffsetX = 0;
        startHeight = targetView.getHeight();
        startY = targetView.getY();
        touchOffsetY = 0;
    }
}
