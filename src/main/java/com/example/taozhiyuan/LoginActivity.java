/*
 * Authenticates a user by phone and password and remembers the login in the "user" preferences. If
 * a non-empty "phone" is already stored when the views are bound, it is copied into Datas.phone,
 * and the screen jumps straight to HomePageActivity and finishes. Otherwise the login button sends
 * both trimmed fields through OptData. A reply carrying user info stores the username under
 * "phone" before opening the home screen. Register and forgot-password taps open their own
 * screens.
 */
package com.example.taozhiyuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.bean.login.LoginAllBean;
import com.example.taozhiyuan.write.bean.login.UserInfoBean;
import com.prilerex.gkzy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	// 登录按钮
    private TextView tv_login;
	private SharedPreferences preferences;
	// 注册按钮
    private TextView tv_register;
    private EditText et_phone;
	private EditText et_pass;
    private TextView tv_login_forget;

	@Override
	protected void initView() {
        tv_login=(TextView)findViewById(R.id.tv_login);
		preferences = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		tv_register=(TextView)findViewById(R.id.tv_register);
		et_phone=(EditText)findViewById(R.id.et_login_phone);
		et_pass=(EditText)findViewById(R.id.et_login_pass);
        tv_login_forget=(TextView)findViewById(R.id.tv_login_forget);
		// 拿到登录的手机号
		if (!preferences.getString("phone", "").equals("")) {
			Datas.phone = preferences.getString("phone", "");

			Intent intent = new Intent(LoginActivity.this,
					HomePageActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void setListener() {
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
        tv_login_forget.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login:
				// Both fields must be non-empty after trimming. Whitespace-only input counts as
				// empty and only shows a toast.
				if(!et_phone.getText().toString().trim().equals("")&&!et_pass.getText().toString().trim().equals("")){
					getData();
				}else{
					ShowUtil.showToast(this,"请输入完整内容");
				}
				break;
			case R.id.tv_register:
				Intent regIntent=new Intent(this,RegisterActivity.class);
				startActivity(regIntent);
				break;
			case  R.id.tv_login_forget:
				Intent forget=new Intent(this,FindPass.class);
				startActivity(forget);
				break;
		}
	}

	private  void getData(){
		showWaiting1();
		new OptData<LoginAllBean>(this).readData(new QueryData<LoginAllBean>() {
			@Override
			public String callData(){
				HttpNetRequest httpNetRequest=new HttpNetRequest();
				Map<String,Object> values=new HashMap<>();
				values.put("input_username",et_phone.getText().toString().trim());
				values.put("input_password",et_pass.getText().toString().trim());
				// The whole response is lower-cased before OptData parses it, so keys and values
				// in LoginAllBean, including the username stored below, arrive in lower case.
				String response = httpNetRequest.connect(Url.URL_LOGIN,values).toLowerCase();
				return response;
			}

			@Override
			public void showData(LoginAllBean t) {
				hideDialog();
				// Success needs a non-null reply, data and userinfo. A missing level at any point
				// shows the same failure toast.
				if (t!=null&&t.getData()!=null){
					if (t.getData().getUserinfo()!=null){
						UserInfoBean user=t.getData().getUserinfo();
						ShowUtil.showToast(LoginActivity.this,"登录成功");
						Datas.phone=user.getUsername();
						SharedPreferences.Editor editor = preferences.edit();
						// Writing the username here is what makes the next start of this screen
						// skip the form and go straight to the home screen.
						editor.putString("phone", user.getUsername());
						editor.commit();
						Intent intent = new Intent(LoginActivity.this,
								HomePageActivity.class);
						startActivity(intent);
						finish();
					}else{
						ShowUtil.showToast(LoginActivity.this,"登录失败");
					}
				}else{
					ShowUtil.showToast(LoginActivity.this,"登录失败");
				}
			}
		},LoginAllBean.class);
	}

}
