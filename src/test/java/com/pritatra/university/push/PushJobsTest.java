package com.pritatra.university.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushConsts;
import com.pritatra.university.AppTest;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.sp.AccountSp;
import com.pritatra.university.tzy.appointment.AppointmentMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import stub.server.StubServer;

public class PushJobsTest extends AppTest {

    @Test
    public void clientIdIsBoundAndAMessageOpensAppointments() {
        AccountUser user = signIn();
        Context app = RuntimeEnvironment.getApplication();
        LaunchActivity launch = start(LaunchActivity.class);
        idleUntil(() -> AccountSp.getGetuiCid(app) != null);
        String cid = AccountSp.getGetuiCid(app);
        idleFor(5000);
        follow(launch, MainActivity.class);
        idleUntil(() -> cid.equals(StubServer.store().user(user.getUserId()).pushClientId));

        Intent message = new Intent(PushConsts.ACTION_BROADCAST).setPackage(app.getPackageName());
        message.putExtra("action", PushConsts.GET_MSG_DATA);
        message.putExtra("payload", "{\"title\":\"预约提醒\",\"desc\":\"你的咨询预约已确认\",\"content\":{\"openType\":\"3\",\"sources\":\"\"}}"
                .getBytes(StandardCharsets.UTF_8));
        message.putExtra("taskid", "t1");
        message.putExtra("messageid", "m1");
        app.sendBroadcast(message);
        idleFor(10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("预约提醒", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        follow(main, AppointmentMainActivity.class);
    }
}
