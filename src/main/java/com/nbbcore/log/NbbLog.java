package com.nbbcore.log;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's logger. Messages without a tag go under TAG. Timers measure the time between
 * startTimer and endTimer under the same name and log it.
 */
public final class NbbLog {

    private static final String TAG = "NbbLog";

    private static final Map<String, Long> timers = new HashMap<>();

    private NbbLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void startTimer(String name) {
        synchronized (timers) {
            timers.put(name, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Logs the milliseconds since startTimer(name). A name that was never started logs nothing.
     */
    public static void endTimer(String name) {
        Long start;
        synchronized (timers) {
            start = timers.remove(name);
        }
        if (start != null) {
            Log.i(TAG, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
