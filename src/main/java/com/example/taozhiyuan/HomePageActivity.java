/*
 * Serves as the entry screen after login, routing taps to the read, write, explanation and
 * history-plan screens, placing a support call, and logging out. Logging out blanks the "phone"
 * value in the "user" preferences, which is the value LoginActivity checks to skip its form. It
 * then clears Datas and returns to the login screen. The back key uses mExitTime to demand a
 * second press within two seconds before the process exits, and each first press blanks the cached
 * entries in the "userinfo" preferences.
 */
package com.example.taozhiyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.base.BaseActivity;
import com.ab.util.AbToastUtil;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.ReadMainActivity;
import com.example.taozhiyuan.write.HistoryPlansActivity;
import com.example.taozhiyuan.write.WriteMainActivity;
import com.prilerex.gkzy.R;

/**
 * 首页(入口)
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView1;
	// 志愿读取
	private LinearLayout ll_read;
	// 志愿填写
	private LinearLayout ll_write;
	private ImageView phone;
	private ImageView stop;

	private ImageView explain;
	/**
	 * preferences holds the login under "phone"; preferences1 holds the cached entries that are
	 * blanked on the first back press.
	 */
	private SharedPreferences preferences;
	private SharedPreferences preferences1;

	@Override
	protected void initView() {
		ll_read = (LinearLayout) findViewById(R.id.ll_read);
		ll_write = (LinearLayout) findViewById(R.id.ll_write);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		phone = (ImageView) findViewById(R.id.phone);
		stop = (ImageView) findViewById(R.id.stop);
		preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		preferences1 = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		explain = (ImageView) findViewById(R.id.explain);
		// The phone and stop icons get this activity as their listener here, and setListener also
		// assigns them their own anonymous listeners; a view keeps only the last listener it was
		// given.
		phone.setOnClickListener(this);
		stop.setOnClickListener(this);
		findViewById(R.id.history).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_function_select;
	}

	@Override
	protected void setListener() {
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		ll_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomePageActivity.this,
						ReadMainActivity.class);
				startActivity(intent);
			}
		});

		ll_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomePageActivity.this,
						WriteMainActivity.class);
				startActivity(intent);
			}
		});

		explain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomePageActivity.this,
						SystExplainActivity.class);
				startActivity(intent);
			}
		});
		// 客服
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials directly and throws SecurityException when the call permission
				// is not granted. The catch switches the same intent to ACTION_DIAL, which only
				// opens the dialer with the number filled in.
				Intent phone = new Intent(Intent.ACTION_CALL);
				phone.setData(Uri.parse("tel:055501234567"));
				try {
					startActivity(phone);
				} catch (SecurityException e) {
					phone.setAction(Intent.ACTION_DIAL);
					startActivity(phone);
				}

			}
		});

		// 退出登录
		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(HomePageActivity.this)
						.setTitle("是否退出账号")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
														int arg1) {
										// 退出账号
										Intent intent = new Intent(
												HomePageActivity.this,
												LoginActivity.class);
										// Blanking "phone" rather than removing it is enough,
										// because LoginActivity treats an empty string as logged
										// out. commit() writes before startActivity, so the login
										// screen sees the blank value and shows its form instead
										// of coming back here.
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("phone", "");
										editor.commit();
										startActivity(intent);
										// Datas.cleardata() drops the in-memory session state.
										// finish() removes this screen, so back from the login
										// screen does not land on it.
										Datas.cleardata();
										finish();
									}
								}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.phone:
				Intent phone = new Intent(Intent.ACTION_CALL);
				phone.setData(Uri.parse("tel:055501234567"));
				try {
					startActivity(phone);
				} catch (SecurityException e) {
					phone.setAction(Intent.ACTION_DIAL);
					startActivity(phone);
				}

				break;
			case R.id.stop:
				// 退出账号
				new AlertDialog.Builder(HomePageActivity.this)
						.setTitle("是否退出账号")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
														int arg1) {
										// 退出账号
										Intent intent = new Intent(
												HomePageActivity.this,
												LoginActivity.class);
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("phone", "");
										editor.commit();
										startActivity(intent);
										Datas.cleardata();
										finish();
									}
								}).setNegativeButton("取消", null).show();

				break;
			case R.id.history:
				// 历史方案
				Intent intent2=new Intent(this,HistoryPlansActivity.class);
				startActivity(intent2);
			break;
			default:
				break;
		}

	}

	/**
	 * Time of the last back press that showed the exit toast. It is 0 at start, so the first press
	 * is always treated as a first press.
	 */
	private long mExitTime;

	/**
	 * 返回键两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial key-down counts; held-key repeats, which have a repeat count above 0,
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// Example: a press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the toast
			// shows, mExitTime becomes 10000 and the cached fields are blanked. A press at 11500
			// gives 1500, not above 2000, so System.exit(0) ends the process. A press at 12500
			// instead would start the cycle again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				AbToastUtil.showToast(this, "再按一次退出");
				mExitTime = System.currentTimeMillis();
				SharedPreferences.Editor editor = preferences1.edit();
				editor.putString("swk", "");
				editor.putString("spc", "");
				editor.putString("sscore", "");
				editor.putString("stop", "");
				editor.putString("spro", "");
				editor.commit();
			} else {
				System.exit(0);
			}
			// Returning true consumes the back key, so the default handler does not finish the
			// activity on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
