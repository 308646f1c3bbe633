/*
 * Shows the home screen of the plan-writing flow. Its four tiles open the basic-info, area, major
 * and confirmation screens, and further buttons open history, close the app, log out or call a
 * service number. initView only looks up views and the "user" preferences, which setListener then
 * uses. Logging out blanks the stored phone, closes every registered activity, clears Datas and
 * then opens the login screen.
 */
package com.example.taozhiyuan.write;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.base.BaseActivity;
import com.example.taozhiyuan.LoginActivity;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.prilerex.gkzy.R;

/**
 * 填写信息
 * 
 */
public class WriteMainActivity extends BaseActivity {
	private LinearLayout ll_design_information;
	private LinearLayout ll_design_choice;
	private LinearLayout ll_design_major;
	private LinearLayout ll_design_submit;
	private ImageView phone;
	private ImageView home;
	private ImageView stop;
	private ImageView history;

	private SharedPreferences preferences;
	/**
	 * Kept as an Activity reference so anonymous listeners can build intents without writing
	 * WriteMainActivity.this.
	 */
	private Activity TAG = this;

	private Animation mAnimationRight10;
	private Animation mAnimationRight20;
	private Animation mAnimationRight30;

	@Override
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		ll_design_information = (LinearLayout) findViewById(R.id.ll_design_information);
		ll_design_choice = (LinearLayout) findViewById(R.id.ll_design_choice);
		ll_design_major = (LinearLayout) findViewById(R.id.ll_design_major);
		ll_design_submit = (LinearLayout) findViewById(R.id.ll_design_submit);
		phone = (ImageView) findViewById(R.id.ll_design__phone);
		home = (ImageView) findViewById(R.id.ll_design__home);
		stop = (ImageView) findViewById(R.id.stop);
		history = (ImageView) findViewById(R.id.history);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_write;
	}

	@Override
	protected void setListener() {
		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout asks for confirmation first; the cancel button has no listener and only
				// closes the dialog.
				new AlertDialog.Builder(WriteMainActivity.this)
						.setTitle("是否退出账号")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 点击“确定”后的操作
										Intent intent = new Intent(
												WriteMainActivity.this,
												LoginActivity.class);
										SharedPreferences.Editor et = preferences.edit();
										// Blanking "phone" rather than removing it leaves the key
										// present but empty. commit writes it synchronously before
										// the app state is torn down.
										et.putString("phone", "");
										et.commit();
										// Closes all activities registered through addActivity
										// before Datas.cleardata resets the shared selections, and
										// only then opens LoginActivity.
										TaozhiyuanApp.getInstance().exit();
										Datas.cleardata();
										startActivity(intent);

									}
								}).setNegativeButton("取消", null).show();
			}
		});
		ll_design_information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TAG, InputBasicInforActivity.class);
				startActivity(intent);
			}
		});
		ll_design_choice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TAG, SelectStudyAreaAllActivity.class);
				startActivity(intent);
			}
		});
		ll_design_major.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TAG, SelectStudyMajorAllActivity.class);
				startActivity(intent);
			}
		});
		ll_design_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TAG, SubmitInforActivity.class);
				startActivity(intent);
			}
		});
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TAG, HistoryPlansActivity.class);
				startActivity(intent);

			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes every registered activity, the same exit the home button of
				// SubmitInforActivity uses.
				TaozhiyuanApp.getInstance().exit();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly, but it needs the call permission. When
				// startActivity throws SecurityException, the same intent is retried as
				// ACTION_DIAL, which only opens the dialer with the number filled in.
				Intent intent2 = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + "000000000000");
				intent2.setData(data);
				try {
					startActivity(intent2);
				} catch (SecurityException e) {
					intent2.setAction(Intent.ACTION_DIAL);
					startActivity(intent2);
				}
			}
		});

	}

	@Override
	protected void initData() {
	}
}
