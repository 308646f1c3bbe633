/*
 * Small string helpers that treat null like an empty string.
 */
package com.pritatra.university.common.util;

public class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence str) {
        // Covers any CharSequence, so a blank EditText's text also counts as empty.
        return str == null || str.length() == 0;
    }

    /**
     * null becomes "".
     */
    public static String getUnnullString(String str) {
        return str == null ? "" : str;
    }
}
