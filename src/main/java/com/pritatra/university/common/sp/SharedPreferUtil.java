/*
 * Reads and writes single string values in a named, private SharedPreferences file; each call
 * opens the file by name, so callers only need a Context.
 */
package com.pritatra.university.common.sp;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class SharedPreferUtil {

    public static String getString(Context context, String prefName, String key, String defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        // apply() stores the value in memory at once and writes it to disk in the background, so a
        // following getString sees the new value.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
