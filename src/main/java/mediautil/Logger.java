/*
 * Forwards media-editor log lines to android.util.Log at the debug, warning and error levels.
 */
package mediautil;

import android.util.Log;

/**
 * Log lines of the media editor.
 */
public final class Logger {

    private Logger() {
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, Exception e) {
        // String.valueOf logs "null" for an exception without a message, and passing e keeps its
        // stack trace.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
