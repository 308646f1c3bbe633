package com.pritatra.university.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.university.AppTest;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.h5.BaseH5Activity;

import java.io.File;

import org.junit.Test;

public class AdJobsTest extends AppTest {

    @Test
    public void startupAdIsFetchedThenShownOnTheNextLaunch() {
        signIn();
        LaunchActivity first = start(LaunchActivity.class);
        idleFor(5000);
        follow(first, MainActivity.class);
        idleUntil(() -> AdHelper.isAdReady() != null);
        AdInfo ad = AdHelper.isAdReady();
        System.out.println("ad " + ad.getLocalPath() + " " + new File(ad.getLocalPath()).length() + " " + ad.getShowTime() + " " + ad.isSkip());

        LaunchActivity second = start(LaunchActivity.class);
        idleFor(1500);
        AdActivity adScreen = follow(second, AdActivity.class);
        TextView skip = adScreen.findViewById(R.id.tv_skip);
        System.out.println("skip " + skip.getText());
        ImageView image = adScreen.findViewById(R.id.iv_ad);
        idleUntil(() -> image.getDrawable() != null);
        idleFor(1000);
        System.out.println("skip " + skip.getText());
        image.performClick();
        BaseH5Activity page = follow(adScreen, BaseH5Activity.class);
        System.out.println("title " + ((TextView) page.findViewById(R.id.titlebarTitle)).getText());
        idleFor(400);
        page.findViewById(R.id.titlebarBack).performClick();
        follow(page, MainActivity.class);
    }
}
