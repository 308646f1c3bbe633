// Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk 3.x API, not served by any registry): the
// outcome of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    /** The user consented; values holds uid, access_token and expires_in (see Oauth2AccessToken.parseAccessToken). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
