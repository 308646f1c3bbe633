package com.pritatra.university.common.util;

import android.util.Log;

/**
 * Log wrapper; a null message is logged as "null".
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
