// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth, not served by any registry): the outcome of a QQ
// sign-in.
package com.tencent.tauth;

public interface IUiListener {
    /** The user consented; response is an org.json.JSONObject with openid and access_token. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
