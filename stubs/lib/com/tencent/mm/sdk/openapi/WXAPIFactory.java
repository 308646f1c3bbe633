// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by any registry). There is no WeChat
// app here: the IWXAPI it makes plays WeChat's part of the sign-in. The user is taken to consent, so a SendAuth.Req
// is answered at once by opening <app package>.wxapi.WXEntryActivity with a SendAuth.Resp (errCode 0, a freshly
// made code "account.nonce" naming the WeChat account (made once per app install), the request's state).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.security.SecureRandom;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    private static class StandInWXAPI implements IWXAPI {
        private static final String EXTRA_COMMAND = "com.tencent.mm.sdk.standin.COMMAND";
        private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.standin.ERR_CODE";
        private static final String EXTRA_CODE = "com.tencent.mm.sdk.standin.CODE";
        private static final String EXTRA_STATE = "com.tencent.mm.sdk.standin.STATE";
        private static final String COMMAND_SEND_AUTH = "sendAuth";
        private static final SecureRandom RANDOM = new SecureRandom();

        private final Context mContext;

        StandInWXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_COMMAND, COMMAND_SEND_AUTH);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_CODE, getAccount() + "." + randomHex(16));
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !COMMAND_SEND_AUTH.equals(intent.getStringExtra(EXTRA_COMMAND))) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.country = "CN";
            resp.lang = "zh_CN";
            handler.onResp(resp);
            return true;
        }

        /** The WeChat account signed in on this phone, the same for every sign-in. */
        private String getAccount() {
            SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences("tencent_mm_standin", Context.MODE_PRIVATE);
            String account = sp.getString("account", null);
            if (account == null) {
                account = randomHex(8);
                sp.edit().putString("account", account).apply();
            }
            return account;
        }

        private static String randomHex(int n) {
            byte[] bytes = new byte[n];
            RANDOM.nextBytes(bytes);
            StringBuilder sb = new StringBuilder(n * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        }
    }
}
