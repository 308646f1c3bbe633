/*
 * Receives the WeChat SDK's callback for an authorization request and turns it into a signed-in
 * user. The code from the callback is exchanged for an access token and open id over HTTP, then
 * passed to SignHelper, and the resulting user is posted as a WeixinOauthSuccEvent on the default
 * EventBus. onCreate and onNewIntent both hand the launching intent to the SDK, which calls
 * onResp. Only a successful SendAuth response whose state equals the one WeixinUtils.login stored
 * moves on to getToken and then doWxLogin. Each of these shows a progress dialog while it waits,
 * and every end of the flow finishes the activity.
 */
package com.prilerex.gkzy.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.common.entity.user.WeixinUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.event.WeixinOauthSuccEvent;
import com.pritatra.university.http.BaseRequest;
import com.pritatra.university.http.ErrorType;
import com.pritatra.university.http.OnResponseListener;
import com.pritatra.university.sign.SignHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is built before handleIntent below and kept in the field, because
        // onNewIntent reuses it for later deliveries.
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        mWXApi.registerApp("YOUR_WEIXIN_APP_ID");

        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest delivery
        // rather than the one that first created the activity.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            Logger.d("WXLOGIN", "errcode : "+sendResp.errCode);//要判断这个才是真正的对错
            Logger.d("WXLOGIN", sendResp.code+","+sendResp.state+", "+sendResp.country+","+sendResp.lang+",");
            // The pending state is read and cleared before it is compared, so each login request
            // is accepted at most once. A second callback carrying the same state finds null and
            // finishes.
            String expectedState = WeixinUtils.sPendingState;
            WeixinUtils.sPendingState = null;
            // errCode 0 is success. A response is also rejected when no login is pending
            // (expectedState null) or when its state differs from the stored one.
            if (sendResp.errCode == 0 && expectedState != null && expectedState.equals(sendResp.state)) {
                String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
                // String.replace swaps every occurrence, so each placeholder in the template is
                // filled in: app id, secret, then the one-time code.
                tokenUrl = tokenUrl.replace("APPID", "YOUR_WEIXIN_APP_ID")
                        .replace("SECRET", "YOUR_WEIXIN_APP_SECRET").replace("CODE", sendResp.code);
                getToken(tokenUrl);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void getToken(String tokenUrl) {
        final Dialog dialog = ProgressDialog.show(this, null, "正在获取授权信息, 请稍后...");

        BaseRequest<WXTokenResponse> tokenRequest = new BaseRequest<>(
                BaseRequest.ReqType.REQ_GET, tokenUrl, WXTokenResponse.class, new OnResponseListener<WXTokenResponse>() {
            @Override
            public void onSuccess(WXTokenResponse response) {
                dialog.dismiss();
                // A login needs both the token and the open id. If either is empty, the response's
                // errmsg is shown when present, otherwise a fixed signature message.
                if (response != null && !TextUtils.isEmpty(response.getAccess_token()) && !TextUtils.isEmpty(response.getOpenid())) {
                    doWxLogin(response.getOpenid(), response.getAccess_token());
                } else {
                    if (response != null && !TextUtils.isEmpty(response.getErrmsg())) {
                        ToastUtil.showToast(WXEntryActivity.this, response.getErrmsg());
                    } else {
                        ToastUtil.showToast(WXEntryActivity.this, "应用程序签名不正确, 授权失败");
                    }
                    finish();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                ToastUtil.showToast(WXEntryActivity.this, "获取授权信息失败");
                finish();
            }
        });

        tokenRequest.execute();
    }

    private void doWxLogin(String openId, String token) {
        final Dialog dialog = ProgressDialog.show(this, null, "正在登录, 请稍后...");

        // The token and open id are forwarded here in that order, which differs from this method's
        // parameter order.
        SignHelper.doWeixinLogin(token, openId, new OnFinishListener<WeixinUser>() {
            @Override
            public void onResultOk(WeixinUser result) {
                dialog.dismiss();
                // Subscribers receive the WeixinUser before the activity closes.
                EventBus.getDefault().post(new WeixinOauthSuccEvent(result));
                finish();
            }

            @Override
            public void onResultError(int errorCode) {
                // The application context is used for the toast so it can outlive this activity,
                // which finishes right after.
                ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(errorCode).msgId);
                dialog.dismiss();
                finish();
            }
        });
    }
}
