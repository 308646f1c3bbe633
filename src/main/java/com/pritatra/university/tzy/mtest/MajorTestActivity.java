/*
 * Hosts the major test, starting with MajorTestIntroductionFragment in fl_contentContainer.
 */
package com.pritatra.university.tzy.mtest;

import android.os.Bundle;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_major_test)
public class MajorTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            MajorTestIntroductionFragment tFragment = MajorTestIntroductionFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contentContainer, tFragment).commit();
        }
    }
}
