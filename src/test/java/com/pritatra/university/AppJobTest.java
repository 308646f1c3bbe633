package com.pritatra.university;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.After;

/**
 * AppTest for screens that keep requests running in the background (the startup ad, the version
 * check): the requests still in flight when a test ends are cancelled, so a late reply is not
 * delivered into the next test (where it would, for example, store a startup ad in its database).
 */
public abstract class AppJobTest extends AppTest {

    @After
    public void cancelPendingRequests() {
        BaseApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /** A tap; xUtils drops a bound click that comes within 300 ms (real time) of the one before. */
    protected static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }
}
