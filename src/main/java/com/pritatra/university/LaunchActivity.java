/*
 * Splash screen. It registers the push service, waits, and then sends the user to a startup ad or
 * the main screen when an account is held, or to sign-in when none is. It finishes itself in every
 * case.
 */
package com.pritatra.university;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.pritatra.university.ad.AdActivity;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.push.PushService;
import com.orm.SugarRecord;

import org.xutils.view.annotation.ContentView;

/**
 * Launch activity
 */
@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);

        // The delay is 1500 ms normally and 5000 ms when either the Province or the City table is
        // still empty.
        int time = 1500;
        if (SugarRecord.count(Province.class) == 0 || SugarRecord.count(City.class) == 0) {
            time = 5000;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.getInstance().getAccountUser() != null) {
                    AdInfo adInfo = AdHelper.isAdReady();
                    if (adInfo != null) {
                        showStartupAd(adInfo);
                    } else {
                        UiHelper.toMainActivity(LaunchActivity.this);
                    }
                } else {
                    UiHelper.toSigninActivity(LaunchActivity.this);
                }
                // Runs after every branch, so pressing back from the next screen does not return
                // to the splash.
                finish();
            }
        }, time);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending runnable so it cannot navigate after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showStartupAd(AdInfo adInfo) {
        Intent tIntent = new Intent(this, AdActivity.class);
        tIntent.putExtra("AdInfo", adInfo);
        super.startActivity(tIntent);
    }
}
