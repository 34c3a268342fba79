/*
 * Thin static wrappers that forward to android.util.Log at info, debug and error level.
 */
package com.fenvozo.stovesdkcore.utils;

import android.util.Log;

public class StoveLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
