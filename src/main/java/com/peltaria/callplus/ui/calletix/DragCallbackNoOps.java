/*
 * Holds the empty bodies behind the default methods of DragTouchListener.DragCallback. Each one
 * ignores its arguments, so an implementer that leaves out a default gets no reaction to that
 * event.
 */
package com.peltaria.callplus.ui.calletix;

import android.view.View;

/**
 * Only static methods and no fields, so nothing here keeps state.
 */
public final class DragCallbackNoOps {
    public static void onDragStart(DragTouchListener.DragCallback callback, View item) {}
    public static void onDragLeft(DragTouchListener.DragCallback callback, View item, float distanceX) {}
    public static void onDragRight(DragTouchListener.DragCallback callback, View item, float distanceX) {}
    public static void onDragUp(DragTouchListener.DragCallback callback, View item, float distanceY) {}
    public static void onDragDown(DragTouchListener.DragCallback callback, View item, float distanceY) {}
    public static void onDragLeftThreshold(DragTouchListener.DragCallback callback, View item) {}
    public static void onDragRightThreshold(DragTouchListener.DragCallback callback, View item) {}
    public static void onDragUpRelease(DragTouchListener.DragCallback callback, View item) {}
}
