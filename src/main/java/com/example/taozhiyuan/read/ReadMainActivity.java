/*
 * Main menu of the read section, where each tile or icon starts another screen and the exit icon
 * logs the user out. Clicks are wired in two ways. Submit, home, phone and stop go through this
 * class's onClick, registered in initView, while history, information and choice use anonymous
 * listeners from setListener. The "user" preferences are opened once in initView and written only
 * on logout.
 */
package com.example.taozhiyuan.read;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.base.BaseActivity;
import com.example.taozhiyuan.LoginActivity;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.write.HistoryPlansActivity;
import com.prilerex.gkzy.R;

public class ReadMainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ll_design__history;
	private ImageView ll_design__phone;
	private ImageView ll_stop;
	private ImageView ll_design__home;  //主页
	private Animation mAnimationRight10;
	private LinearLayout ll_design_information;
	private LinearLayout ll_design_choice;
	private LinearLayout ll_design_submit;
	private Animation mAnimationRight20;
	private Animation mAnimationRight30;
	private SharedPreferences preferences;
	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);
		// Kept for logout, which blanks the stored phone value.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		ll_design__home=(ImageView) findViewById(R.id.ll_design__home); 
		mAnimationRight10 = AnimationUtils.loadAnimation(this,
				R.anim.rotateanimation);
		mAnimationRight20 = AnimationUtils.loadAnimation(this,
				R.anim.rotateanimation20);
		mAnimationRight30 = AnimationUtils.loadAnimation(this,
				R.anim.rotateanimation30);
		// Fill-after holds a view at the end state of a rotation once it has been played.
		mAnimationRight10.setFillAfter(true);
		mAnimationRight20.setFillAfter(true);
		mAnimationRight30.setFillAfter(true);
		ll_stop=(ImageView) findViewById(R.id.ll_design__stop);
		ll_design_information=(LinearLayout) findViewById(R.id.ll_design_information);
		ll_design_choice=(LinearLayout) this.findViewById(R.id.ll_design_choice);
		ll_design__history=(ImageView) this.findViewById(R.id.ll_design__history);
		ll_design_submit=(LinearLayout) this.findViewById(R.id.ll_design_submit);
		ll_design__phone=(ImageView) this.findViewById(R.id.ll_design__phone);
		// Fixed tilts of -20 and -10 degrees give the two tiles a fanned look without any
		// animation.
		ll_design_information.setRotation(-20);
		ll_design_choice.setRotation(-10);
		ll_design__home.setOnClickListener(this);
		ll_design__phone.setOnClickListener(this);
		ll_stop.setOnClickListener(this);
		ll_design_submit.setOnClickListener(this);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_read;
	}

	@Override
	protected void setListener() {

		ll_design__history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent history = new Intent(ReadMainActivity.this, HistoryPlansActivity.class);
				startActivity(history);
			}
		});

		ll_design_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReadMainActivity.this, BaseInfoActivity.class);
				startActivity(intent);
			}
		});

		ll_design_choice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inputCityMessage = new Intent(ReadMainActivity.this,ChooseScoolActivity.class);
				startActivity(inputCityMessage);
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_design_submit:
			Intent submit = new Intent(this,TrueSubmitMessage.class);
			startActivity(submit);
			break;
		case R.id.ll_design__home:
			// Closes only this screen, while the logout choice closes every registered screen.
			finish();
			break;
		case R.id.ll_design__phone:
			// ACTION_CALL places the call without a dialer step. Without the CALL_PHONE
			// permission, startActivity throws SecurityException and the dialer opens instead.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:01234567890"));
			try {
				startActivity(intent);
			} catch (SecurityException e) {
				// Only the action changes, so the number stays in the intent for the dialer.
				intent.setAction(Intent.ACTION_DIAL);
				startActivity(intent);
			}

			break;
		case R.id.ll_design__stop:

			new AlertDialog.Builder(this).setTitle("是否退出账号")
			.setIcon(android.R.drawable.ic_dialog_info) 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Steps run in order. The blank phone is committed, exit() closes the
					// registered screens and Datas.cleardata() resets the shared values. The login
					// screen is started last, after that state is cleared.
					Intent intent = new Intent(ReadMainActivity.this,
							LoginActivity.class);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("phone", "");
					editor.commit();
					TaozhiyuanApp.getInstance().exit();
					Datas.cleardata();
					startActivity(intent);
				}
			}).setNegativeButton("取消", null)
			.show();
			
			break;

		default:
			break;
		}

	}
}
