package com.pritatra.university.tzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.h5.BaseH5Activity;

import org.junit.Test;

public class TzyHomeJobsTest extends AppTest {

    private static TzyMainFragment_v2 home(MainActivity main) {
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) instanceof TzyMainFragment_v2);
        return (TzyMainFragment_v2) main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent);
    }

    @Test
    public void bannerTapOpensTheAdPage() {
        signIn();
        MainActivity main = start(MainActivity.class);
        TzyMainFragment_v2 home = home(main);
        ViewPager pager = home.getView().findViewById(R.id.vp_slideNews);
        idleUntil(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        BaseH5Activity page = follow(main, BaseH5Activity.class);
        System.out.println("url " + page.getIntent().getStringExtra(UiHelper.EXTRA_KEY_URL));
    }
}
