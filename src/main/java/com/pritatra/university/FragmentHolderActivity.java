package com.pritatra.university;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.xutils.view.annotation.ContentView;

/**
 * Hosts one fragment, opened by UiHelper.openFragmentInActivity: extra "fragment_type" is the
 * fragment's class and "fragment_data" its arguments (may be null).
 */
@ContentView(R.layout.activity_fragment_holder)
public class FragmentHolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the hosted fragment itself.
        if (savedInstanceState == null) {
            Intent tIntent = getIntent();
            Class<?> tType = (Class<?>) tIntent.getSerializableExtra("fragment_type");
            Bundle tArgs = tIntent.getBundleExtra("fragment_data");
            try {
                Fragment tFragment = (Fragment) tType.newInstance();
                tFragment.setArguments(tArgs);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_fragmentHolder, tFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A BackPressableFragment decides itself what Back does.
        Fragment tFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        if (tFragment instanceof BackPressableFragment) {
            ((BackPressableFragment) tFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
