// Stand-in for the frozy autil library's CommonUtils (no registry serves it): MD5 digest, version code, mobile number check.
package com.frozy.autil.android;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class CommonUtils {
    /** A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The MD5 digest of the UTF-8 bytes of str, as 32 lower-case hex digits. */
    public static String MD5Generator(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's versionCode, or 0 if the package can't be read. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}
