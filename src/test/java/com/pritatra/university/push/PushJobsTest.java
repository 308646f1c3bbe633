/*
 * Feeds pass-through messages to the app as the push SDK's broadcast, then checks the
 * notifications that result: the title and text they carry, the screen that opening them leads to,
 * and which payloads produce none. The first test also follows the push client id from the
 * preference the launch screen stores to the user's record on the stub server. push sends a
 * message and idles briefly. notifications, notification and open read back what
 * NotificationManager holds through its Robolectric shadow.
 */
package com.pritatra.university.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

public class PushJobsTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Broadcasts a pass-through message to the app the way the push SDK does. */
    private static void push(String payload) {
        // setPackage keeps the broadcast inside this app; the extras mirror the SDK's message: the
        // action code, the payload as UTF-8 bytes, a task id and a message id.
        Intent message = new Intent(PushConsts.ACTION_BROADCAST).setPackage(app().getPackageName());
        message.putExtra("action", PushConsts.GET_MSG_DATA);
        // A null payload leaves the extra out entirely, which the last test uses for a message
        // with no payload.
        if (payload != null) {
            message.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        }
        message.putExtra("taskid", "task-1");
        message.putExtra("messageid", "msg-1");
        app().sendBroadcast(message);
        // A short idle lets the receiver run and post its notification before the test reads them.
        idleFor(10);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification notification(String title) {
        for (Notification n : notifications()) {
            // String.valueOf turns a missing title into the text "null" instead of throwing, so
            // such notifications are skipped instead of breaking the search.
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Opens a notification: the system starts the screen its content intent names. */
    private static MainActivity open(Notification n) {
        // The pending intent's saved intent is what the system would start; it must name
        // MainActivity, which is then built with that intent.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void clientIdIsBoundAndAMessageOpensAppointments() {
        AccountUser user = signIn();
        start(LaunchActivity.class);
        // LaunchActivity obtains the client id and saves it in AccountSp; the next wait checks
        // that MainActivity gets it onto this user's server record.
        idleUntil(() -> AccountSp.getGetuiCid(app()) != null);
        String cid = AccountSp.getGetuiCid(app());
        start(MainActivity.class);
        idleUntil(() -> cid.equals(StubServer.store().user(user.getUserId()).pushClientId));

        // openType 3 is the message type that leads from MainActivity on to
        // AppointmentMainActivity.
        push("{\"title\":\"预约提醒\",\"desc\":\"你的咨询预约已确认\",\"content\":{\"openType\":\"3\",\"sources\":\"\"}}");
        Notification n = notification("预约提醒");
        assertEquals("你的咨询预约已确认", shadowOf(n).getContentText().toString());
        follow(open(n), AppointmentMainActivity.class);
    }

    @Test
    public void payloadHandling() {
        signIn();
        // Open types other than 3 (and a message without content) open nothing beyond the main screen.
        String[][] messages = {{"公告", "{\"title\":\"公告\",\"desc\":\"志愿填报开始\",\"content\":{\"openType\":\"1\",\"sources\":\"\"}}"},
                {"资讯", "{\"title\":\"资讯\",\"desc\":\"新的资讯\",\"content\":{\"openType\":\"2\",\"sources\":\"n1\"}}"},
                {"问候", "{\"title\":\"问候\",\"desc\":\"没有内容\"}"}};
        for (String[] m : messages) {
            push(m[1]);
            MainActivity main = open(notification(m[0]));
            // Opening any of these notifications leaves MainActivity with no further screen
            // started.
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // A message without a payload, or one that isn't a push message, shows nothing.
        int shown = notifications().size();
        push(null);
        push("not a message");
        // Comparing with the count taken just before keeps notifications from the loop above out
        // of the check.
        assertEquals(shown, notifications().size());
    }
}
