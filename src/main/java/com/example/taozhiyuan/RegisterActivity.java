/*
 * Registers a phone account in two requests. The get-code tap checks the phone, asks for a code
 * and starts a countdown that disables the tap target. The register tap checks the form, matches
 * the typed code against the returned one and, on success, opens LoginActivity. A Timer thread
 * feeds countdown ticks to a Handler, and the checkcode field links the two requests.
 */
package com.example.taozhiyuan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.bean.register.CheckCodeAllBean;
import com.example.taozhiyuan.write.bean.register.RegisterAllBean;
import com.prilerex.gkzy.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout register;
	private TextView tv_getcheck;
	private EditText et_phone, et_checkcode, et_pass, et_repass;
	private ImageView iv;
	/**
	 * Holds the code returned by the last code request; it stays null until a response with data
	 * arrives, and getData compares the typed code with it.
	 */
	private String checkcode = null;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		register = (LinearLayout) findViewById(R.id.ll_regsiter_register);
		tv_getcheck = (TextView) findViewById(R.id.tv_register_getcheckcode);// 获取验证码
		et_phone = (EditText) findViewById(R.id.et_register_phone);
		et_checkcode = (EditText) findViewById(R.id.et_register_phonecheckcode);
		et_pass = (EditText) findViewById(R.id.et_register_pass);
		et_repass = (EditText) findViewById(R.id.et_register_repass);
		iv = (ImageView) findViewById(R.id.iv_register_img);// 返回
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_register;
	}

	@Override
	protected void setListener() {
		register.setOnClickListener(this);
		tv_getcheck.setOnClickListener(this);
		iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_register_img:// 返回
			finish();
			break;
		case R.id.tv_register_getcheckcode:// 获取验证码
			if (et_phone.getText().toString().trim().equals("")) {
				ShowUtil.showToast(RegisterActivity.this, "请先输入手机号");
			} else if(et_phone.getText().toString().trim().length()<11){
				// Only input shorter than 11 characters is rejected here; 11 or more characters go
				// on to the request.
				ShowUtil.showToast(RegisterActivity.this,"手机号是11位");
			} else {
				checkPhoneCode();
				// Cancels an earlier countdown so only one timer keeps posting ticks to the
				// handler.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					// The counter belongs to this task, so ticks post 60, 59, ... down to 0, once
					// a second after a one-second delay; the view is re-enabled about 61 seconds
					// after the tap.
					int i = 60;
					public void run() {
						Message msg = new Message();
						msg.what = i--;
						handler.sendMessage(msg);
					}
				}, 1000, 1000);
			}
			break;
		case R.id.ll_regsiter_register:// 注册
			if (et_phone.getText().toString().trim().equals("")
					|| et_checkcode.getText().toString().trim().equals("")
					|| et_pass.getText().toString().trim().equals("")
					|| et_repass.getText().toString().trim().equals("")) {
				ShowUtil.showToast(RegisterActivity.this, "输入内容不得为空");
			} else if (!et_pass.getText().toString().trim()
					.equals(et_repass.getText().toString().trim())) {
				ShowUtil.showToast(RegisterActivity.this, "两次密码不一致");
			} else if(et_pass.getText().length()<6) {
				ShowUtil.showToast(RegisterActivity.this, "密码不得小于6位");
			} else {
				getData();
			}
			break;
		default:
			break;
		}
	}

	private void checkPhoneCode() {
		// 显示dialog
		showWaiting1();
		// readData is given a query whose callData sends the trimmed phone to the code URL and
		// whose showData receives the result as a CheckCodeAllBean.
		new OptData<CheckCodeAllBean>(RegisterActivity.this).readData(
				new QueryData<CheckCodeAllBean>() {
					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("input_telphone", et_phone.getText()
								.toString().trim());
						String str = httpNetRequest.connect(
								Url.URL_REGISTER_GETCHECKCODE, values);
						return str;
					}

					@Override
					public void showData(CheckCodeAllBean t) {
						// 隐藏dialog
						hideDialog();
						if (t != null) {
							if (t.getData() != null) {
								// The returned value is stored even when it is not 6 characters
								// long, so a later register tap compares against it.
								checkcode = t.getData();
								if (checkcode.length() == 6) {
									ShowUtil.showToast(RegisterActivity.this,
											"验证码发送成功");
									tv_getcheck
											.setBackgroundResource(R.color.ccc);
								}else {
									ShowUtil.showToast(RegisterActivity.this,
											"发送失败");
								}
							}

						}

					}
				}, CheckCodeAllBean.class);
	}

	private void getData() {
		
		// A null checkcode means no code response has been received, so registration is refused
		// before any request is sent.
		if (checkcode == null || !checkcode.equals(et_checkcode.getText().toString().trim())) {
			ShowUtil.showToast(RegisterActivity.this, "验证码不一致");
		} else {
		showWaiting1();
		new OptData<RegisterAllBean>(RegisterActivity.this).readData(
				new QueryData<RegisterAllBean>() {
					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("input_username", et_phone.getText()
								.toString().trim());
						values.put("input_password", et_pass.getText()
								.toString().trim());
						String str = httpNetRequest.connect(
								Url.URL_REGISTER, values);
						// The whole response is lower-cased before it is handed back to readData
						// for conversion into RegisterAllBean.
						return str.toLowerCase();
					}

					@Override
					public void showData(RegisterAllBean t) {
						// 隐藏dialog
						hideDialog();
						if (t != null) {
							if (t.getData() != null ) {
								 // A non-zero result counts as success and a zero result as
								 // already registered; a missing data object shows the failure
								 // toast instead.
								 if(t.getData().getResult()!=0){
								ShowUtil.showToast(RegisterActivity.this,
										"注册成功");
								Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
								// The phone and password go to LoginActivity as the extras phone
								// and pass.
								intent.putExtra("phone", et_phone.getText().toString().trim());
								intent.putExtra("pass", et_pass.getText().toString().trim());
								startActivity(intent);
								finish();
								 }else{
								ShowUtil.showToast(RegisterActivity.this, "已注册");
							}}else {
								ShowUtil.showToast(RegisterActivity.this, "注册失败,请重新输入或点击找回密码");
							} 
						}

					}
				}, RegisterAllBean.class);
	}}

	public Timer timer = null;
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so ticks posted from
	 * the Timer thread are handled there, where the views may be changed. Positive ticks show the
	 * seconds left and block taps; tick 0 restores the view and stops the timer.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				tv_getcheck.setText("重新发送(" + msg.what
						+ "秒)");
				tv_getcheck.setBackgroundResource(R.color.ccc);
				tv_getcheck.setClickable(false);
			} else {
				tv_getcheck.setText("获取验证码");
				tv_getcheck.setBackgroundResource(R.color.check);
				tv_getcheck.setClickable(true);
				timer.cancel();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Removing queued ticks keeps handleMessage from touching the views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
