package com.nbbcore.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Small helpers used across the app: main-thread posting, running work once a lifecycle is active,
 * and a few conversions.
 */
public final class NbbUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NbbUtils() {
    }

    /** True when the activity is gone or on its way out, so no UI work should start on it. */
    public static boolean nbbIsFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Posts the runnable to the main thread, also when called on it. */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the runnable on the main thread once the owner is at least STARTED: at once when it
     * already is, otherwise when it gets there. An owner that is destroyed first drops it.
     */
    public static void runWhenActive(@NonNull LifecycleOwner owner, @NonNull Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> runWhenActive(owner, runnable));
            return;
        }
        Lifecycle lifecycle = owner.getLifecycle();
        Lifecycle.State state = lifecycle.getCurrentState();
        if (state == Lifecycle.State.DESTROYED) {
            return;
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            runnable.run();
            return;
        }
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                Lifecycle.State current = source.getLifecycle().getCurrentState();
                if (current.isAtLeast(Lifecycle.State.STARTED)) {
                    source.getLifecycle().removeObserver(this);
                    runnable.run();
                } else if (current == Lifecycle.State.DESTROYED) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public static boolean[] toPrimitive(Boolean[] values) {
        boolean[] result = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /** True on an ARM device, where the native media library can run. */
    public static boolean isRunningOnArmChip() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("arm");
    }

    /** Splits a remaining time into days, hours, minutes and seconds; null for a negative time. */
    public static CountDownTime parseIntoCountDownTime(long millis) {
        if (millis < 0) {
            return null;
        }
        long totalSeconds = millis / 1000;
        CountDownTime time = new CountDownTime();
        time.days = totalSeconds / 86400;
        time.hours = totalSeconds % 86400 / 3600;
        time.minutes = totalSeconds % 3600 / 60;
        time.seconds = totalSeconds % 60;
        return time;
    }

    public static class CountDownTime {
        public long days;
        public long hours;
        public long minutes;
        public long seconds;
    }
}
