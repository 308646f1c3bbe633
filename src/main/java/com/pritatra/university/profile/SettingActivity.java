/*
 * Runs the settings screen: five option rows, a back button and a sign-out button, all bound from
 * the layout by xUtils annotations. Setup labels the rows and shows the size of the app's own
 * image cache directory as a hint on the clear-cache row. Clicks reach onClick or onOptionClick
 * through xUtils @Event binding. Clearing deletes that directory and measures it again, so the
 * hint shows what is left. Version checks go through UpgradeManager, whose callbacks either open
 * UpdateActivity or show a toast.
 */
package com.pritatra.university.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.file.FileUtil;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.global.AppConfig;
import com.pritatra.university.common.global.Constants;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.OptionItemView;
import com.pritatra.university.common.util.CacheUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.upgrade.UpdateActivity;
import com.pritatra.university.upgrade.UpgradeManager;
import com.pritatra.university.upgrade.VersionInfo;

import java.io.File;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity{
	@ViewInject(R.id.Option_About_Us)
	private OptionItemView mOptionAboutUs;
	@ViewInject(R.id.Option_Feedback)
	private OptionItemView mOptionFeedback;
	@ViewInject(R.id.Option_Give_Score)
	private OptionItemView mOptionGiveScore;
	@ViewInject(R.id.Option_Version_Update)
	private OptionItemView mOptionVersionUpdate;
	@ViewInject(R.id.Option_Clear_Cache)
	private OptionItemView mOptionClearCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	private void initViews() {
		mOptionAboutUs.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.about_us));
		mOptionFeedback.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.feedback));
		mOptionGiveScore.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.give_score));
		// The version row shows the running app's version name, prefixed with "V ".
		mOptionVersionUpdate.initType(OptionItemView.OptionStyle.TEXT, getString(R.string.version_update),"V " + BaseApplication.getInstance().getVersionName());
		mOptionClearCache.initType(OptionItemView.OptionStyle.TEXT, getString(R.string.clear_cache),"");
		displayCacheSize(getCacheSize());
		
		// Scales 13 by Constants.SCREEN_DENSITY and truncates toward zero: a factor of 1.5 gives
		// 19 (19.5 cut down) and 2.0 gives 26.
		int leftMargin = (int) (13 * Constants.SCREEN_DENSITY);
		int rightMargin = (int) (13 * Constants.SCREEN_DENSITY);
		mOptionAboutUs.resetTitleAndArrowMargin(leftMargin, rightMargin);
		mOptionFeedback.resetTitleAndArrowMargin(leftMargin, rightMargin);
		mOptionGiveScore.resetTitleAndArrowMargin(leftMargin, rightMargin);
		mOptionVersionUpdate.resetTitleAndArrowMargin(leftMargin, rightMargin);
		mOptionClearCache.resetTitleAndArrowMargin(leftMargin, rightMargin);
	}
	/**
	 * 获取缓存路径大小
	 */
    private long getCacheSize() {
		// StorageUtils resolves the app's own cache directory for AppConfig.CACHE_PATH, and
		// CacheUtil totals the size of everything under that path.
		File cacheDir = StorageUtils.getOwnCacheDirectory(SettingActivity.this,AppConfig.CACHE_PATH);
		long cacheSize = CacheUtil.getFileDirSize(cacheDir.getAbsolutePath());
		return cacheSize;
	}
    /**
     * 在按钮显示文件缓存大小
     */
	private void displayCacheSize(long cacheSize){
    	// Converts bytes to mebibytes, then formats with two decimals and a literal M suffix. For
    	// example, 5,242,880 bytes gives 5.0, shown as "5.00M", and an empty cache shows "0.00M".
    	double size = (double)cacheSize/1024.0/1024.0;
    	DecimalFormat format = new DecimalFormat("#0.00M");
    	mOptionClearCache.setHint(format.format(size));
    }
    @Event({R.id.titlebarBack, R.id.btn_Sign_Out})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarBack:
			finish();
			break;
		case R.id.btn_Sign_Out:
			BaseApplication.getInstance().signOut();
			UiHelper.toLaunchActivity(this);
			break;
		default:
			break;
		}
	}
	/**
	 * xUtils attaches this as each row's OptionItemView.OnOptionClickListener and passes the
	 * clicked row's id.
	 */
	@Event(value={R.id.Option_About_Us, R.id.Option_Feedback, R.id.Option_Give_Score, R.id.Option_Version_Update, R.id.Option_Clear_Cache}, type=OptionItemView.OnOptionClickListener.class)
	private void onOptionClick(int id) {
		switch (id) {
		case R.id.Option_About_Us:
			UiHelper.toAboutUsActivity(this);
			break;
		case R.id.Option_Feedback:
			UiHelper.toFeedBackActivity(this);
			break;
		case R.id.Option_Give_Score:
			UiUtils.jump2Market(this, getPackageName());
			break;
		case R.id.Option_Version_Update:
			checkUpgrade(false);
			break;
		case R.id.Option_Clear_Cache:
			// Measures again at click time rather than reusing the shown hint, so a cache that
			// grew after the screen opened is still detected.
			if (getCacheSize() <= 0) {
				ToastUtil.showToast(this, R.string.setting_no_cache_to_clean);
			} else {
				// The toast goes up before the delete runs on this thread. Afterwards the size is
				// read again, so the hint reflects whatever deletion left.
				ToastUtil.showToast(this, R.string.setting_cache_clean);
				File cacheDir = StorageUtils.getOwnCacheDirectory(SettingActivity.this, AppConfig.CACHE_PATH);
				FileUtil.deleteFile(cacheDir.getAbsolutePath());
				displayCacheSize(getCacheSize());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new UpgradeManager for each check. Both callbacks test isFinishing, so nothing is
	 * launched or toasted from a closing screen.
	 */
	private void checkUpgrade(boolean isBackground){
	UpgradeManager upgradeMgr = new UpgradeManager(this);
	upgradeMgr.checkAppUpdate(isBackground);
	upgradeMgr.setOnUpgradeListener(new UpgradeManager.OnUpgradeListener() {
		
		@Override
		public void onUpgrade(VersionInfo resp, String newVersion) {
			if (!isFinishing()) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, UpdateActivity.class);
				// The VersionInfo travels under the "update_info" key for UpdateActivity to read.
				intent.putExtra("update_info", resp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		
		@Override
		public void onNoNewVersion() {
			if (!isFinishing()) {
				ToastUtil.showToast(SettingActivity.this, getString(R.string.newest_version));
			}
		}
	});
}
}
