package com.pritatra.university;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app in its host, Robolectric, at LaunchActivity against the stand-in server
 * started alone (README), follows each screen the app opens and prints it. Left out of `mvn test`;
 * run with `mvn test -Dtest=RunApp -Dapp.run.seconds=60`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * Long.getLong("app.run.seconds", 30);
        Activity current = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("screen: " + current.getClass().getName());
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type =
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(type, next).setup().get();
                    System.out.println("screen: " + type.getName());
                } catch (ClassNotFoundException e) {
                    System.out.println("not a screen of the app: " + next);
                }
            }
            Thread.sleep(20);
        }
    }
}
