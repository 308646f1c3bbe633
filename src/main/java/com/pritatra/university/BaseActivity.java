package com.pritatra.university;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Base of the app's screens. Each subclass names its layout with @ContentView; onCreate sets it as
 * the content view and injects the @ViewInject fields and @Event methods, so they are ready right
 * after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
