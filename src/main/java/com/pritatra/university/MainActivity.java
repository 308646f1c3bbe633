/*
 * Main screen with bottom tabs. Each tab's fragment is created on first use, cached by tab id and
 * swapped into the content frame. On creation it binds the stored push client id to the current
 * user and handles any push payload in the launch intent. It also requests the startup ad and runs
 * a background upgrade check. onNewIntent sends later intents through the same push handling.
 */
package com.pritatra.university;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.push.PushContentInfo;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.sp.AccountSp;
import com.pritatra.university.data.DataTabFragment;
import com.pritatra.university.news.NewsMainFragment;
import com.pritatra.university.profile.ProfileTabFragment;
import com.pritatra.university.push.GetuiHelper;
import com.pritatra.university.push.PushUtils;
import com.pritatra.university.tzy.TzyMainFragment_v2;
import com.pritatra.university.upgrade.UpdateActivity;
import com.pritatra.university.upgrade.UpgradeManager;
import com.pritatra.university.upgrade.VersionInfo;

import kale.ui.view.BottomTabGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Main Activity
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.btg_toolbar)
    private BottomTabGroup mBtgToolbar;

    /**
     * Maps a tab view id to its fragment, so each tab's fragment is built once and reused on later
     * switches.
     */
    private SparseArray<Fragment> mTabFramgents = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        bindGetuiCid();
        processPushData(getIntent());
        AdHelper.rqtStartupAd(getApplicationContext());
        checkUpgrade(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processPushData(intent);
    }

    private void setupViews() {
        // The tzy tab is the initial selection, and its fragment is placed into fl_tabContent
        // directly.
        mBtgToolbar.check(R.id.tab_tzy);
        Fragment tFragment = getTabFragment(R.id.tab_tzy);
        if (tFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_tabContent, tFragment).commit();
        }
    }

    @Event(type = BottomTabGroup.OnCheckedChangeListener.class, value = R.id.btg_toolbar)
    private void onTabChecked(BottomTabGroup root, int checkedId) {
        Fragment tFragment = getTabFragment(checkedId);
        if (tFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_tabContent, tFragment).commit();
        }
    }

    private Fragment getTabFragment(int aCheckedTabId) {
        Fragment tFragment = mTabFramgents.get(aCheckedTabId);
        // An id that matches no case leaves tFragment null. The null is cached and returned, and
        // callers then skip the transaction.
        if (tFragment == null) {
            switch (aCheckedTabId) {
                case R.id.tab_tzy:
                    tFragment = TzyMainFragment_v2.newInstance();
                    break;
                case R.id.tab_data:
                    tFragment = DataTabFragment.newInstance();
                    break;
                case R.id.tab_news:
                    tFragment = NewsMainFragment.newInstance();
                    break;
                case R.id.tab_profile:
                    tFragment = ProfileTabFragment.newInstance();
                    break;
            }
            mTabFramgents.put(aCheckedTabId, tFragment);
        }
        return tFragment;
    }

    private void bindGetuiCid() {
        // Binding is attempted only when a client id has been saved. userId is null when no
        // account is signed in.
        final String cid = AccountSp.getGetuiCid(this);
        if (!TextUtils.isEmpty(cid)) {
            AccountUser fUser = BaseApplication.getInstance().getAccountUser();
            final String userId = fUser != null ? fUser.getUserId() : null;
            GetuiHelper.bindGetuiCid(userId, cid, new OnFinishListener<String>() {
                @Override
                public void onResultOk(String result) {
                    // The bound uid is saved only after success; errors are ignored.
                    AccountSp.saveGetuiBindUid(MainActivity.this.getApplicationContext(), userId);
                }

                @Override
                public void onResultError(int code) {
                }
            });
        }
    }

    private void processPushData(Intent intent) {
        PushContentInfo pushData = intent.getParcelableExtra("push_info");
        PushUtils.processPushData(this, pushData);
        // Replaces the parcelable extra with a string. A later getParcelableExtra on this same
        // intent, such as on activity recreation, then no longer yields the old payload, so it is
        // not handled twice.
        intent.putExtra("push_info", "");
    }

    private void checkUpgrade(boolean isBackground) {
        UpgradeManager upgradeMgr = new UpgradeManager(this);
        upgradeMgr.checkAppUpdate(isBackground);
        upgradeMgr.setOnUpgradeListener(new UpgradeManager.OnUpgradeListener() {
            @Override
            public void onNoNewVersion() {
            }

            @Override
            public void onUpgrade(VersionInfo resp, String newVersion) {
                // Skips opening the update screen if this activity is already finishing.
                if (!isFinishing()) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, UpdateActivity.class);
                    intent.putExtra("update_info", resp);
                    // NEW_TASK lets the update activity start from this callback as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
