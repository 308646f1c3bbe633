/*
 * Walks the rows of the settings screen and checks where each one leads: the version hint and the
 * about page, feedback kept by the stub server, a market intent for rating, an update check
 * against a release the stub server publishes, clearing the cache folder, and sign-out. Every test
 * signs in and starts SettingActivity, and hint reads the text shown on the right of an option
 * row. The update test changes the published release and puts 4.0.28 back in a finally block; that
 * is the version the about test expects.
 */
package com.pritatra.university.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.global.AppConfig;
import com.pritatra.university.upgrade.UpdateActivity;
import com.pritatra.university.upgrade.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Settings: about, feedback, rate, update check, clear cache, sign out. */
public class SettingJobsTest extends AppTest {

    /** A tap on a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the last. */

    private static String hint(SettingActivity setting, int optionId) {
        // Reads the hint view inside an option row, where settings show values such as the version
        // or the cache size.
        return ((TextView) setting.findViewById(optionId).findViewById(R.id.TextView_Option_Hint)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        signIn();
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("V 4.0.28", hint(setting, R.id.Option_Version_Update));
        setting.findViewById(R.id.Option_About_Us).performClick();
        AboutUsActivity about = follow(setting, AboutUsActivity.class);
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_appName)).getText().toString());
        assertEquals("版本 4.0.28", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAText() {
        AccountUser user = signIn();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.Option_Feedback).performClick();
        FeedbackActivity feedback = follow(setting, FeedbackActivity.class);

        // The first tap sends an empty text, which must be refused on the device with a toast
        // while the screen stays open.
        tap(feedback.findViewById(R.id.btn_Send));
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_Suggestion)).setText("希望增加更多院校的专业解读");
        tap(feedback.findViewById(R.id.btn_Send));
        // The screen finishes once the server has answered, so the toast and the server's stored
        // feedback are checked after that.
        idleUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加更多院校的专业解读", StubServer.store().feedbackOf(user.getUserId()).get(0).content);
    }

    @Test
    public void rateOpensTheAppsPageInTheMarket() {
        signIn();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.Option_Give_Score).performClick();
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Only the intent is checked; its data names the app's details page under the market
        // scheme.
        assertEquals("market://details?id=com.prilerex.gkzy", market.getDataString());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewerVersion() {
        signIn();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.Option_Version_Update).performClick();
        // With 4.0.28 published, the check ends in a toast and starts no screen.
        idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(setting).getNextStartedActivity());

        StubServer.store().publishRelease("4.0.29", "修复已知问题", false);
        try {
            setting.findViewById(R.id.Option_Version_Update).performClick();
            // Peeking waits for the start without taking the intent; follow then consumes it.
            idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
            UpdateActivity update = follow(setting, UpdateActivity.class);
            VersionInfo info = update.getIntent().getParcelableExtra("update_info");
            assertEquals("4.0.29", info.getVersion());
        } finally {
            // Runs even when an assertion fails, so 4.0.28 is again the latest published release
            // afterwards.
            StubServer.store().publishRelease("4.0.28", "", false);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws IOException {
        signIn();
        SettingActivity setting = start(SettingActivity.class);
        // The cache folder is the one StorageUtils resolves for AppConfig.CACHE_PATH, which the
        // test expects the screen to measure and empty.
        File cache = StorageUtils.getOwnCacheDirectory(setting, AppConfig.CACHE_PATH);
        File file = new File(cache, "download.tmp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 512 × 1024 bytes is 0.5 MB in 1024-based units, which the hint shows as 0.50M.
            out.write(new byte[512 * 1024]);
        }
        // A fresh SettingActivity is started so that its size hint is worked out with the file
        // present.
        setting = start(SettingActivity.class);
        assertEquals("0.50M", hint(setting, R.id.Option_Clear_Cache));

        setting.findViewById(R.id.Option_Clear_Cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertEquals("0.00M", hint(setting, R.id.Option_Clear_Cache));

        // A second clear with nothing left gives a different toast instead of the cleared one.
        setting.findViewById(R.id.Option_Clear_Cache).performClick();
        assertEquals("没有需要清除的缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutForgetsTheUserAndStartsOver() {
        signIn();
        SettingActivity setting = start(SettingActivity.class);
        // Signing out must both return to LaunchActivity and remove every stored AccountUser row
        // along with the in-memory user.
        tap(setting.findViewById(R.id.btn_Sign_Out));
        follow(setting, LaunchActivity.class);
        assertNull(BaseApplication.getInstance().getAccountUser());
        assertEquals(0, SugarRecord.count(AccountUser.class));
    }
}
