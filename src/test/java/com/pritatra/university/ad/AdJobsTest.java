/*
 * Covers the start-up, banner, plan-bottom and major-detail ads end to end. AdHelper keeps the
 * fetched start-up ad as a stored AdInfo row with a downloaded image. isAdReady judges that row to
 * decide whether LaunchActivity goes to AdActivity. AdActivity counts down from the ad's showTime,
 * may allow a skip, and opens the ad's URL in BaseH5Activity on a tap. The ad helper builds AdInfo
 * rows straight from JSON so that status, skip flag and local path can be set for each case.
 */
package com.pritatra.university.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.data.major.MajorDetailActivity;
import com.pritatra.university.h5.BaseH5Activity;
import com.pritatra.university.tzy.CreatePlanActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdJobsTest extends AppTest {

    @Test
    public void startupAdIsFetchedThenShownOnTheNextLaunch() {
        signIn();
        start(MainActivity.class);
        // The test relies on opening MainActivity to start the fetch, and waits until a stored ad
        // counts as ready; the next line then checks that its downloaded file is not empty.
        idleUntil(() -> AdHelper.isAdReady() != null);
        assertTrue(new File(AdHelper.isAdReady().getLocalPath()).length() > 0);

        LaunchActivity launch = start(LaunchActivity.class);
        // Runs out the launch delay; with a ready ad stored, the launch hands over to AdActivity.
        idleFor(5000);
        AdActivity adScreen = follow(launch, AdActivity.class);
        TextView skip = adScreen.findViewById(R.id.tv_skip);
        assertEquals("跳过 3", skip.getText().toString());
        ImageView image = adScreen.findViewById(R.id.iv_ad);
        idleUntil(() -> image.getDrawable() != null);
        // One second of looper time takes the label from 3 to 2, so the countdown runs on posted
        // delays rather than on the wall clock.
        idleFor(1000);
        assertEquals("跳过 2", skip.getText().toString());
        // Tapping the image opens the ad's URL in an H5 page that carries the ad's title. Backing
        // out of that page lands on MainActivity, not on the launch screen.
        tap(image);
        BaseH5Activity page = follow(adScreen, BaseH5Activity.class);
        assertEquals("高考志愿填报季", ((TextView) page.findViewById(R.id.titlebarTitle)).getText().toString());
        tap(page.findViewById(R.id.titlebarBack));
        follow(page, MainActivity.class);
    }

    /**
     * Gson sets the fields without setters. showTime is fixed at 3, and localPath is left out of
     * the JSON when null, so such a row has no downloaded file.
     */
    private static AdInfo ad(String imageUrl, String localPath, int status, boolean skip) {
        return new Gson().fromJson("{\"imageUrl\":\"" + imageUrl + "\",\"url\":\"http://www.app.example/v2_1/mobile/330000/ad/501\","
                + "\"title\":\"广告\",\"showTime\":3,\"status\":" + status + ",\"skip\":" + skip
                + (localPath == null ? "" : ",\"localPath\":\"" + localPath + "\"") + "}", AdInfo.class);
    }

    /** The last stored start-up ad is shown when it may be (status 0), has an image URL and a downloaded file. */
    @Test
    public void adReadiness() {
        signIn();
        // A freshly signed-in account has no stored ad. Each save below adds a row, and only the
        // latest row is judged. A file path with status 0 is ready; a row with no local path is
        // not, nor is status 1 even with a file.
        assertNull(AdHelper.isAdReady());
        ad("http://www.app.example/media/ad/1.png", "/sdcard/a1", 0, true).save();
        assertEquals("/sdcard/a1", AdHelper.isAdReady().getLocalPath());
        ad("http://www.app.example/media/ad/2.png", null, 0, true).save();
        assertNull(AdHelper.isAdReady());
        ad("http://www.app.example/media/ad/3.png", "/sdcard/a3", 1, true).save();
        assertNull(AdHelper.isAdReady());
    }

    /** The same ad keeps its downloaded file; another ad replaces the stored one and is downloaded. */
    @Test
    public void startupAdRefresh() {
        signIn();
        ad("http://www.app.example/media/ad/old.png", "/sdcard/old", 0, true).save();
        // The stored ad points at another image, so the refresh replaces it. The wait lasts until
        // the ready ad is the backend's ad 501, and only one row is left.
        AdHelper.rqtStartupAd(RuntimeEnvironment.getApplication());
        idleUntil(() -> AdHelper.isAdReady() != null && AdHelper.isAdReady().getImageUrl().endsWith("/media/ad/501.png"));
        assertEquals(1, SugarRecord.count(AdInfo.class));
        AdInfo fetched = AdHelper.isAdReady();
        String file = fetched.getLocalPath();
        assertTrue(new File(file).exists());

        // Changing only the URL makes the stored row differ from the backend's while the image
        // stays the same. The refresh writes the URL back but keeps the same downloaded file path
        // and the single row.
        fetched.setUrl("stale");
        fetched.update();
        AdHelper.rqtStartupAd(RuntimeEnvironment.getApplication());
        idleUntil(() -> !"stale".equals(AdHelper.isAdReady().getUrl()));
        assertEquals(file, AdHelper.isAdReady().getLocalPath());
        assertEquals(1, SugarRecord.count(AdInfo.class));
    }

    @Test
    public void adScreenCountsDownAndSkipsOnlyWhenAllowed() {
        signIn();
        // When skip is true, the counter carries the skip text, and a tap on it goes on to
        // MainActivity at once.
        AdActivity skippable = show(ad("http://www.app.example/media/ad/501.png", "/sdcard/none", 0, true));
        TextView skip = skippable.findViewById(R.id.tv_skip);
        assertEquals("跳过 3", skip.getText().toString());
        tap(skip);
        follow(skippable, MainActivity.class);

        // When skip is false, the counter shows only the number padded with spaces. Neither a tap
        // on it nor the back key ends the screen; only after the full three seconds does
        // MainActivity start and the ad screen finish.
        AdActivity fixed = show(ad("http://www.app.example/media/ad/501.png", "/sdcard/none", 0, false));
        TextView count = fixed.findViewById(R.id.tv_skip);
        assertEquals(" 3 ", count.getText().toString());
        tap(count);
        fixed.onBackPressed();
        assertFalse(fixed.isFinishing());
        assertNull(shadowOf(fixed).getNextStartedActivity());
        idleFor(2000);
        assertEquals(" 1 ", count.getText().toString());
        idleFor(1000);
        follow(fixed, MainActivity.class);
        assertTrue(fixed.isFinishing());
    }

    /**
     * Starts AdActivity directly with the ad in the AdInfo extra, so the launch screen and the
     * readiness check are not involved.
     */
    private static AdActivity show(AdInfo ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("AdInfo", ad);
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    @Test
    public void bannerBottomAndMajorAds() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ViewPager banners = main.findViewById(R.id.vp_slideNews);
        // The adapter is only set once the banner ads arrive, and the backend serves three of
        // them, so the wait is on both.
        idleUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        tap(banners.getChildAt(0));
        BaseH5Activity page = follow(main, BaseH5Activity.class);
        assertEquals("智能志愿方案", ((TextView) page.findViewById(R.id.titlebarTitle)).getText().toString());

        // The plan screen shows its bottom ad only after the ad reply arrives, so the test waits
        // for the banner to turn visible before tapping its image.
        Intent plan = new Intent(RuntimeEnvironment.getApplication(), CreatePlanActivity.class).putExtra("plan_type", PlanType.WISH_PALN);
        CreatePlanActivity create = Robolectric.buildActivity(CreatePlanActivity.class, plan).setup().get();
        View bottom = create.findViewById(R.id.rl_adBanner);
        idleUntil(() -> bottom.getVisibility() == View.VISIBLE);
        tap(create.findViewById(R.id.iv_adImage));
        page = follow(create, BaseH5Activity.class);
        assertEquals("方案看不懂？预约专家解读", ((TextView) page.findViewById(R.id.titlebarTitle)).getText().toString());

        // The detail screen for major 080901 likewise waits for its ad banner to become visible
        // before the tap.
        Intent major = new Intent(RuntimeEnvironment.getApplication(), MajorDetailActivity.class).putExtra("major_id", "080901");
        MajorDetailActivity detail = Robolectric.buildActivity(MajorDetailActivity.class, major).setup().get();
        View majorAd = detail.findViewById(R.id.rl_adBanner);
        idleUntil(() -> majorAd.getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.iv_adImage));
        page = follow(detail, BaseH5Activity.class);
        assertEquals("计算机类专业就业报告", ((TextView) page.findViewById(R.id.titlebarTitle)).getText().toString());
    }
}
