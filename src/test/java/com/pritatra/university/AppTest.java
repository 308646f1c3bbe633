package com.pritatra.university;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.frozy.autil.android.CommonUtils;
import com.frozy.autil.iml.OnFinishListener;
import com.orm.SugarContext;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.sign.SignHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

/** Base of the job tests: the stand-in backend runs, the main looper is driven by hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() {
        StubServer.ensureStarted();
        // the app seeds its tables at start: no test starts before its data is there
        drainAsyncTasks();
    }

    @After
    public void closeDatabase() {
        // a background task waiting on a reply gets it, then no reply still on its way may land in
        // the next test
        drainAsyncTasks();
        BaseApplication.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        SugarContext.terminate();
    }

    /** Runs the main looper until the tasks queued on AsyncTask's serial executor have finished. */
    private static void drainAsyncTasks() {
        AtomicBoolean drained = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        idleUntil(drained::get);
    }

    /** Runs the main looper until the condition holds; replies from the backend arrive on it. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long sMobiles = System.nanoTime() % 100_000_000L;

    /** A mobile number no account has yet. */
    protected static synchronized String newMobile() {
        return String.format("139%08d", sMobiles++ % 100_000_000L);
    }

    /**
     * Makes an account on the backend the way SignUpActivity does (SMS code, sign-up with the
     * upper-case MD5 password) and signs it in as the app does after sign-up.
     */
    protected static AccountUser signIn() {
        final String mobile = newMobile();
        final AccountUser[] user = new AccountUser[1];
        final int[] error = {0};
        SignHelper.requestSmsCode(mobile, true, new OnFinishListener<Void>() {
            @Override
            public void onResultOk(Void result) {
                String code = StubServer.store().lastSmsCode(mobile);
                SignHelper.signup(mobile, code, CommonUtils.MD5Generator(PASSWORD).toUpperCase(), "330000",
                        new OnFinishListener<AccountUser>() {
                            @Override
                            public void onResultOk(AccountUser result) {
                                user[0] = result;
                            }

                            @Override
                            public void onResultError(int code) {
                                error[0] = code;
                            }
                        });
            }

            @Override
            public void onResultError(int code) {
                error[0] = code;
            }
        });
        idleUntil(() -> user[0] != null || error[0] != 0);
        if (user[0] == null) {
            throw new AssertionError("sign-up failed with " + error[0]);
        }
        BaseApplication.getInstance().signIn(user[0]);
        return user[0];
    }

    protected static final String PASSWORD = "abc123";

    /**
     * Waits, as between a user's taps, until a click will count: xUtils drops a bound click that
     * comes within 300 ms (wall clock) of the one before.
     */
    protected static void waitOutClickGuard() {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            long wait = last.getLong(null) + 310 - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap as a user makes it. */
    protected static void tap(View view) {
        waitOutClickGuard();
        view.performClick();
    }

    /** Runs the user's steps while the backend's replies wait, then lets the first of them land. */
    protected static void repliesAfter(Runnable steps) {
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        AtomicBoolean landed = new AtomicBoolean();
        queue.stop();
        steps.run();
        queue.addRequestFinishedListener(request -> landed.set(true));
        queue.start();
        idleUntil(landed::get);
    }

    /** Lets time pass on the main looper (posted delays run). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts, as the system would, the screen the given activity started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }
}
