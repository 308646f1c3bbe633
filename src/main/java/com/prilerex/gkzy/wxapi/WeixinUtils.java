/*
 * Starts a WeChat login from any context. It checks that the client is installed and supports the
 * API, and shows a toast if not. Otherwise it sends a SendAuth request carrying a random state,
 * which WXEntryActivity later compares with the stored value and then clears.
 */
package com.prilerex.gkzy.wxapi;

import android.content.Context;

import com.frozy.autil.android.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeixinUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The value is shared with WXEntryActivity's callback. volatile makes a write here visible to
     * that reader, and null means no login is pending.
     */
    static volatile String sPendingState;

    public static void login(Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
        
        if(!api.isWXAppInstalled()){
            ToastUtil.showToast(context, "请先安装微信客户端！");
        }else if(!api.isWXAppSupportAPI()){
            ToastUtil.showToast(context, "您的微信客户端版本不支持此功能，请更新到最新版本！");
        }else{
            api.registerApp("YOUR_WEIXIN_APP_ID");
            
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // 130 random bits printed in base 32 give at most 26 characters, since each digit
            // carries 5 bits.
            String state = new BigInteger(130, RANDOM).toString(32);
            // The state is stored before sendReq, so it is already in place when the response
            // arrives.
            sPendingState = state;
            req.state = state;
            //向微信发送请求
            api.sendReq(req);
        }
    }
}
