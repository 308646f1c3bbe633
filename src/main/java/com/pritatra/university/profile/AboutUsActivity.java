/*
 * Shows the app name and its build's version name, with a back button that closes the screen.
 */
package com.pritatra.university.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.BuildConfig;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们: the app's name and version.
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
    @ViewInject(R.id.tv_appName)
    private TextView mTvAppName;
    @ViewInject(R.id.tv_version)
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvAppName.setText(R.string.app_name);
        // VERSION_NAME from the build is passed as the format argument of profile_about_version.
        mTvVersion.setText(getString(R.string.profile_about_version, BuildConfig.VERSION_NAME));
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back arrow only closes this screen and returns to the one below.
            case R.id.titlebarBack:
                finish();
                break;
        }
    }
}
