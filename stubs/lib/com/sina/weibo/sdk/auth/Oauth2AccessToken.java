// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk 3.x API, not served by any registry): the
// token a Weibo sign-in yields.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    /** Reads uid, access_token and expires_in (seconds from now, as text or a number) from values. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mUid = nonNull(values.getString("uid"));
            token.mToken = nonNull(values.getString("access_token"));
            Object expiresIn = values.get("expires_in");
            if (expiresIn != null) {
                try {
                    long seconds = Long.parseLong(String.valueOf(expiresIn));
                    if (seconds > 0) {
                        token.mExpiresTime = System.currentTimeMillis() + seconds * 1000;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return token;
    }

    /** True when there is a token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
