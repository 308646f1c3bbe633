// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk 3.x API, not served by any registry): the app's Weibo
// key, redirect URL and the permissions it asks for.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
