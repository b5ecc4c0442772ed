package debug;

import android.util.Log;

/**
 * Debug trace of the calling method: each call writes the caller's class, method and line to the
 * debug log. The calls take no message.
 */
public final class DebugLog {
    public static final String TAG = "Notes";

    private DebugLog() {
    }

    public static void log() {
        Log.d(TAG, caller());
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    /**
     * The log is written at once, so there is nothing to flush.
     */
    public static void flush() {
    }

    private static String caller() {
        // [0] is this method, [1] log() or trace(), [2] their caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) return "?";
        StackTraceElement e = stack[2];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
