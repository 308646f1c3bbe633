// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served by any registry). There is no QQ app here:
// login plays QQ's part and reports the user's consent to the listener (on the main thread, after login returns)
// with a JSONObject holding an openid (made once per app install) and an access_token (new on each call).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", getOpenId());
            response.put("access_token", randomHex(16));
            response.put("expires_in", EXPIRES_IN_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /** The stand-in answers login directly, so no activity result is ever its own: always false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private String getOpenId() {
        SharedPreferences sp = mContext.getSharedPreferences("tencent_tauth_standin", Context.MODE_PRIVATE);
        String key = "openid_" + mAppId;
        String openId = sp.getString(key, null);
        if (openId == null) {
            openId = randomHex(16).toUpperCase();
            sp.edit().putString(key, openId).apply();
        }
        return openId;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
