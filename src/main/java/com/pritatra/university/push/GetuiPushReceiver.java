/*
 * Receives broadcasts from the push SDK and dispatches on the integer "action" extra. For message
 * data, it acknowledges the message to the SDK, parses the payload JSON into a PushInfo, and posts
 * a notification whose tap opens MainActivity carrying the PushContentInfo. For a client-ID
 * broadcast, it stores the ID in AccountSp. Other actions are ignored.
 */
package com.pritatra.university.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.push.PushContentInfo;
import com.pritatra.university.common.entity.push.PushInfo;
import com.pritatra.university.common.sp.AccountSp;
import com.pritatra.university.common.util.Logger;

public class GetuiPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.d("GetuiPushReceiver", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case PushConsts.GET_MSG_DATA:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The receipt is sent before the payload is checked, so it goes out even when
                // there is no payload or the payload fails to parse; its outcome is only logged.
                Logger.d("GetuiPushReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    String data = new String(payload);
                    Logger.d("GetuiPushReceiver", "push data:\n" + data);
                    // Any exception from parsing or from building the notification is caught and
                    // printed, so a malformed message shows nothing instead of crashing the
                    // receiver.
                    try {
                        PushInfo pushInfo = JSON.parseObject(data, PushInfo.class);
                        showNotification(context, pushInfo.getTitle(), pushInfo.getDesc(), pushInfo.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case PushConsts.GET_CLIENTID:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Logger.d("GetuiPushReceiver", "getui cid = " + cid);
                // The CID is only persisted here; this receiver makes no server call with it.
                AccountSp.saveGetuiCid(context, cid);
                break;

            default:
                break;
        }
    }

    /**
     * Posts one notification per call. The PendingIntent request code and the notification ID both
     * come from the hash of the current time as a string, so pushes arriving at different
     * milliseconds normally get different IDs and stack instead of replacing each other.
     */
    private void showNotification(Context context, String title, String desc, PushContentInfo pushContent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("push_info", pushContent);
        // NEW_TASK is required because the activity is launched from a receiver's context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int reqCode = ("" + now).hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setTicker(desc);
        // Big-text style lets a long description expand past one line, with the app name shown as
        // the summary.
        NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(desc)
                .setSummaryText(context.getResources().getString(R.string.app_name));
        builder.setStyle(style);
        builder.setContentIntent(contentIntent);

        nm.notify(reqCode, builder.build());
    }

}
