/*
 * Logs through android.util.Log under one static tag and one minimum level, both shared by every
 * caller. The info-level methods write only when the level is at most Log.INFO, debug only when it
 * is at most Log.DEBUG, and the error methods always write.
 */
package app.log;

import android.util.Log;

/**
 * The platform's one logger: a settable tag and android.util.Log underneath. Messages with
 * arguments are String.format patterns.
 */
public class Logger2 {

    private static String tag = "cocos_platform";
    /**
     * The default VERBOSE lets everything through; for example, setLogLevel(Log.WARN) silences
     * log, logFormat, info and debug, but not the error methods.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void tag(String newTag) {
        tag = newTag;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String msg, Object... args) {
        if (logLevel <= Log.INFO) {
            // The arguments are added as a bracketed list, not formatted into the message:
            // log("x", 1, 2) writes "x [1, 2]".
            Log.i(tag, args.length == 0 ? msg : msg + " " + java.util.Arrays.toString(args));
        }
    }

    public static void logFormat(String format, Object... args) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void info(String format, Object... args) {
        logFormat(format, args);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Goes to standard output and ignores both the tag and the level.
     */
    public static void print(String msg) {
        System.out.println(msg);
    }

    public static void logError(String msg) {
        Log.e(tag, msg);
    }

    public static void logError(Throwable e, String msg) {
        Log.e(tag, msg, e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
