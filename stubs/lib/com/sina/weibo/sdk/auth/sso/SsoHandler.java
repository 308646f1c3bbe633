// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk 3.x API, not served by any registry). There is no
// Weibo app here: authorize plays Weibo's part and reports the user's consent to the listener (on the main thread,
// after authorize returns) with a Bundle holding a uid (made once per app install), an access_token (new on each
// call) and expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;

public class SsoHandler {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final Activity mActivity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", getUid());
        values.putString("access_token", "2.00" + randomDigits(30));
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in answers authorize directly, so no activity result is its own: nothing to do. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private String getUid() {
        SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("weibo_sdk_standin", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = (1 + RANDOM.nextInt(9)) + randomDigits(9);
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
