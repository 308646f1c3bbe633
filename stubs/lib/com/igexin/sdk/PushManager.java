// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served by any registry). There is no push
// service here: initialize hands the app its client id (made once per app install) the way the SDK does, by a
// broadcast to the app's own receivers of PushConsts.ACTION_BROADCAST with "action" = GET_CLIENTID and "clientid".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final SecureRandom RANDOM = new SecureRandom();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(PushConsts.ACTION_BROADCAST);
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", PushConsts.GET_CLIENTID);
        intent.putExtra("clientid", getClientId(app));
        app.sendBroadcast(intent);
    }

    /** Reports to the push service that a message was acted on; the stand-in accepts every report. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    private static synchronized String getClientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("igexin_sdk_standin", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            StringBuilder sb = new StringBuilder(32);
            for (byte x : b) {
                sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
            }
            cid = sb.toString();
            sp.edit().putString("clientid", cid).apply();
        }
        return cid;
    }
}
