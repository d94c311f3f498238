/*
 * Logging facade over android.util.Log with one set of overloads keyed by a Context and another
 * keyed by a String tag. Callers keep logging at every level while the facade decides what reaches
 * the system log.
 */
package com.telredex.iwebtoonlib.common.utils;

import android.content.Context;
import android.util.Log;

public class IWebtoonLog {
    // Only error logs with a Context or a Throwable are written; the other levels are no-ops.
    public static final void i(Context context, String message) {
    }

    public static final void w(Context context, String message) {
    }

    public static final void w(Context context, Throwable e) {
    }

    public static final void w(Context context, String message, Throwable e) {
    }

    public static final void e(Context context, String message) {
        // The tag is the runtime class's simple name, so a Context subclass MainActivity logs
        // under "MainActivity". The Context must be non-null.
        Log.e(context.getClass().getSimpleName(), message);
    }

    public static final void e(Context context, Throwable e) {
        // The message is e.toString(), which is the exception class name plus its message,
        // followed by the stack trace.
        Log.e(context.getClass().getSimpleName(), e.toString(), e);
    }

    public static final void e(Context context, String message, Throwable e) {
        Log.e(context.getClass().getSimpleName(), message, e);
    }

    public static final void d(Context context, String message) {
    }

    public static final void v(Context context, String message) {
    }

    public static final void i(String tag, String message) {
    }

    public static final void w(String tag, String message) {
    }

    public static final void w(String tag, Throwable e) {
    }

    public static final void w(String tag, String message, Throwable e) {
    }

    /**
     * A String-tag error without a Throwable is dropped, so HttpConnectionHandler's status-code
     * message never appears.
     */
    public static final void e(String tag, String message) {
    }

    public static final void e(String tag, Throwable e) {
        Log.e(tag, e.toString(), e);
    }

    public static final void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static final void d(String tag, String message) {
    }

    public static final void v(String tag, String message) {
    }
}
