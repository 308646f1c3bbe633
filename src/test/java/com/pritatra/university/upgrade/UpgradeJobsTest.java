/*
 * Robolectric tests of the app-upgrade flow, driven by the release the StubServer store publishes:
 * a version string, release notes and a forced flag. Starting MainActivity, using the settings
 * option or calling UpgradeManager runs the check. A newer release opens UpdateActivity, whose OK
 * button starts DownloadApkService; a good download hands an ACTION_VIEW Intent to the installer
 * and then clears its progress notification. The published release outlives each test, so the
 * @After method restores the seed release.
 */
package com.pritatra.university.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.global.AppConfig;
import com.pritatra.university.profile.SettingActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class UpgradeJobsTest extends AppTest {

    /** The backend keeps its release for the whole JVM: each test puts the seed release back. */
    @After
    public void restoreRelease() {
        // The settings test expects no newer version against this release, and the comparison
        // cases confirm 4.0.28 is reported as none.
        StubServer.store().publishRelease("4.0.28", "1. 新高考“专业+学校”志愿方案\n2. 修复已知问题", false);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the looper until the app starts a screen of the given class, and builds it from that Intent. */
    private static <T extends android.app.Activity> T awaitScreen(Class<T> type) {
        // A one-slot array lets the lambda keep the Intent; getNextStartedActivity removes each
        // Intent it returns, so the one found must be stored on that same call.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup takes the screen through create, start and resume, so its views are ready to read.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        signIn();
        StubServer.store().publishRelease("4.0.29", "修复已知问题", false);
        start(MainActivity.class);
        UpdateActivity update = awaitScreen(UpdateActivity.class);
        assertEquals("4.0.29", ((TextView) update.findViewById(R.id.TextView_Update_Version)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.Button_Cancel).getVisibility());

        // The device facts Robolectric has no way to know: the installed app is signed with the
        // release key, and the package manager reads the downloaded file as a release of this
        // app signed with the same key.
        File apk = new File(StorageUtils.getOwnCacheDirectory(app(), AppConfig.CACHE_PATH), "tmp_tzy.apk");
        // The same bytes go on both sides, so the installed app's signature and the archive's
        // signature compare equal.
        Signature releaseKey = new Signature("release-key".getBytes());
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] {releaseKey};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = new Signature[] {releaseKey};
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        update.findViewById(R.id.Button_Ok).performClick();
        assertTrue(update.isFinishing());
        Intent download = shadowOf(update).getNextStartedService();
        // The service is built by hand from the captured Intent and given one start command with
        // flags 0 and start id 1.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        Intent install = awaitInstaller();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(apk.length() > 0);

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is posted under the id R.string.app_name; its RemoteViews are
        // applied to a real view so the text can be read.
        Notification progress = shadowOf(nm).getNotification(R.string.app_name);
        View shown = progress.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("下载中(100%)", ((TextView) shown.findViewById(R.id.TextView_Download_Msg)).getText().toString());
        // After a short idle, the progress notification has been removed.
        idleFor(500);
        assertNull(shadowOf(nm).getNotification(R.string.app_name));
    }

    @Test
    public void forcedUpdateHidesCancelAndHoldsBack() {
        signIn();
        StubServer.store().publishRelease("4.0.29", "必须更新", true);
        start(MainActivity.class);
        UpdateActivity update = awaitScreen(UpdateActivity.class);
        assertEquals(View.GONE, update.findViewById(R.id.Button_Cancel).getVisibility());
        // With a forced update, back is ignored and the screen stays.
        update.onBackPressed();
        assertFalse(update.isFinishing());
    }

    @Test
    public void settingsSaysNewestWhenTheServerHasNoNewerVersion() {
        signIn();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.Option_Version_Update).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // No newer release means a toast only, with no screen started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Dots are dropped and the digits compared as numbers; a background check shows no toast. */
    @Test
    public void versionComparison() {
        signIn();
        // Each pair is the published version and the expected result: 4.0.29 gives "4029" and
        // 4.1.28 gives "4128", while 4.0.28 and 4.0.27 give no new version, stored as "none".
        String[][] cases = {{"4.0.29", "4029"}, {"4.0.28", null}, {"4.0.27", null}, {"4.1.28", "4128"}};
        for (String[] c : cases) {
            StubServer.store().publishRelease(c[0], "", false);
            String[] result = new String[1];
            UpgradeManager manager = new UpgradeManager(app());
            // The check starts before the listener is attached, so the test relies on the reply
            // being handled later on the looper, not inside this call.
            manager.checkAppUpdate(true);
            manager.setOnUpgradeListener(new UpgradeManager.OnUpgradeListener() {
                @Override
                public void onNoNewVersion() {
                    result[0] = "none";
                }

                @Override
                public void onUpgrade(VersionInfo updateInfo, String newVersion) {
                    result[0] = newVersion;
                }
            });
            idleUntil(() -> result[0] != null);
            // The published version is the failure message, so it names the case that failed.
            assertEquals(c[0], c[1] == null ? "none" : c[1], result[0]);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A file that isn't a release signed like the app, or no file at all: a toast, no installer. */
    @Test
    public void failedDownloadsNeverReachTheInstaller() {
        signIn();
        StubServer.store().publishRelease("4.0.29", "", false);
        // The first URL is served but has no matching archive info, and the second is not served;
        // both must end in the same failure toast.
        String served = "http://www.service.example/download/gkzy-4.0.29.apk";
        String missing = "http://www.service.example/download/gkzy-9.9.9.apk";
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String url : new String[] {served, missing}) {
            // Clearing the toast makes each pass wait for its own failure message, not the
            // previous one.
            ShadowToast.reset();
            Intent download = new Intent(app(), DownloadApkService.class).putExtra(DownloadApkService.EXTRA_KEY_URL, url);
            Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(url, "下载失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app()).getNextStartedActivity());
            idleFor(500);
            assertNull(shadowOf(nm).getNotification(R.string.app_name));
        }
    }

    /**
     * Waits for either an activity start or a toast. A toast with no activity means the download
     * failed, and its text goes into the assertion message.
     */
    private static Intent awaitInstaller() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        if (next[0] == null) {
            throw new AssertionError("no installer; toast " + ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }
}
