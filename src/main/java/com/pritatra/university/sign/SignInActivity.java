/*
 * Sign-in screen offering password login plus Weibo, QQ and WeChat logins, with every successful
 * path ending in loginSuccess. Password login validates the inputs and calls SignHelper.signin.
 * The Weibo and QQ SDKs return their tokens through onActivityResult, and those tokens are
 * exchanged with SignHelper. The WeChat result arrives instead as an EventBus event, so the
 * activity stays registered from onCreate to onDestroy. A third-party account that is not
 * registered opens the bind-mobile screen; when that screen returns RESULT_OK, this activity
 * finishes.
 */
package com.pritatra.university.sign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.frozy.autil.android.CommonUtils;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.entity.user.QQUser;
import com.pritatra.university.common.entity.user.WeiboUser;
import com.pritatra.university.common.entity.user.WeixinUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.event.WeixinOauthSuccEvent;
import com.orm.SugarRecord;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prilerex.gkzy.wxapi.WeixinUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_signin)
public class SignInActivity extends BaseActivity implements IUiListener {
	
	/**
	 * These two request codes are handled explicitly in onActivityResult. Any other code falls
	 * through to the Weibo and QQ SDK handlers.
	 */
	private static final int REQ_CODE_BIND_MOBILE = 1;
	private static final int REQUEST_CODE_SIGNUP = 0;
	@ViewInject(R.id.et_mobile)
	private EditText mEtMobile;
	@ViewInject(R.id.et_password)
	private EditText mEtPassword;
	/**
	 * Progress dialog for password login only; it is replaced on each attempt. The Weibo and QQ
	 * flows use local dialogs.
	 */
	private Dialog mDialog;
	/**
	 * Created lazily on the first Weibo or QQ click. onActivityResult forwards results only to
	 * whichever of these is non-null.
	 */
	private SsoHandler mSsoHandler;
	private Tencent mTencent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is what lets onEventMainThread receive WeixinOauthSuccEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Checks run in order: empty mobile, mobile format, then empty password. The first failure
	 * shows a toast and returns, so no dialog opens and no request is sent.
	 */
	private void checkValidAndSignin() {
		String tMobile = mEtMobile.getText().toString();
		if (TextUtils.isEmpty(tMobile)) {
			ToastUtil.showToast(this, R.string.pleaseInputMobile);
			return;
		}
		if (!CommonUtils.isMobileNumber(tMobile)) {
			ToastUtil.showToast(this, getString(R.string.invalidMobileTip));
			return;
		}
		
		String tPassword = mEtPassword.getText().toString();
		if (TextUtils.isEmpty(tPassword)) {
			ToastUtil.showToast(this, R.string.pleaseSetPassword);
			return;
		}
		
		mDialog = ProgressDialog.show(this, null, "正在登录, 请稍后...");
		// The password is hashed to MD5 and upper-cased before it is handed to SignHelper.
		SignHelper.signin(tMobile, CommonUtils.MD5Generator(tPassword).toUpperCase(), new OnFinishListener<AccountUser>() {
			@Override
			public void onResultOk(AccountUser result) {
				mDialog.dismiss();
				loginSuccess(result);
			}

			@Override
			public void onResultError(int code) {
				mDialog.dismiss();
				// The numeric error code is turned into a message resource through
				// ServerError.errorOfCode.
				ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
			}
		});
	}

	/**
	 * xUtils binds clicks on these six view ids to this private method.
	 */
	@Event({R.id.bt_signup, R.id.bt_signin, R.id.tv_forgetPassword, R.id.ll_weixin_login, 
		R.id.ll_qq_login, R.id.ll_weibo_login})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_signup:
			// Signup opens for a result; on RESULT_OK this screen goes straight to the main
			// activity.
			UiHelper.toSignupActivityForResult(this, REQUEST_CODE_SIGNUP);
			break;
		case R.id.bt_signin:
			checkValidAndSignin();
			break;
		case R.id.tv_forgetPassword:
			UiHelper.toResetPasswordActivity(this);
			break;
		case R.id.ll_weixin_login:
			doWeixinLogin();
			break;
		case R.id.ll_qq_login:
			doQQLogin();
			break;
		case R.id.ll_weibo_login:
			doWeiboLogin();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SIGNUP:
			if (resultCode == Activity.RESULT_OK) {
				UiHelper.toMainActivity(this);
				finish();
			}
			break;

		case REQ_CODE_BIND_MOBILE:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;

		// Weibo SSO and QQ deliver their authorization results through this activity. Both
		// handlers are given the result whenever they exist.
		default:
			//这里是微博登录的回调
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data); 
			}
			//这里是QQ登录的回调
			if (mTencent != null) {
				// Routes the result to this activity's IUiListener methods: onComplete, onError
				// and onCancel below.
				Tencent.onActivityResultData(requestCode, resultCode, data, this);
			}
			break;
		}
	}
	
	private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {
		
		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.showToast(SignInActivity.this, e.getMessage());
		}
		
		@Override
		public void onComplete(Bundle bundle) {
			Logger.d("Login", "weibo onComplete");
            // When the parsed session is not valid, no request is sent and only a toast is shown.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
			if (accessToken.isSessionValid()) {
				String uid = accessToken.getUid();
				String token = accessToken.getToken();
				
				final Dialog dialog = ProgressDialog.show(SignInActivity.this, null, "正在登录, 请稍后...");
				SignHelper.doWeiboLogin(token, uid, new OnFinishListener<WeiboUser>() {
					@Override
					public void onResultOk(WeiboUser result) {
						dialog.dismiss();
						// A registered account signs in directly; otherwise the WeiboUser is
						// passed to the bind-mobile screen.
						if (result.isRegister()) {
							loginSuccess(result);
						} else {
							UiHelper.toBindMobileActivity(SignInActivity.this, result, REQ_CODE_BIND_MOBILE);
						}
					}

					@Override
					public void onResultError(int code) {
						dialog.dismiss();
						ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
					}
				});
			} else {
				ToastUtil.showToast(SignInActivity.this, "应用程序签名不正确, 授权失败");
			}
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	
	private void doWeiboLogin() {
		if (mSsoHandler == null) {
			// The AuthInfo, holding the app key, redirect URL and scope list, is built once and
			// reused through mSsoHandler.
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.campus-apply.example", 
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler(this, authInfo);
		}
		// The result comes back through onActivityResult's default branch and then
		// mWeiboAuthListener.
		mSsoHandler.authorize(mWeiboAuthListener);
	}
	
	private void doWeixinLogin() {
		// Nothing returns here; a successful WeChat login arrives later as a WeixinOauthSuccEvent.
		WeixinUtils.login(this);
	}
	
	private void doQQLogin() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		mTencent.login(this, "all", this);
	}

	@Override
	public void onCancel() {

	}

	/**
	 * QQ login result. If "openid" or "access_token" is missing, getString throws before the
	 * dialog is created, so the catch only logs and nothing is sent.
	 */
	@Override
	public void onComplete(Object o) {
		Logger.d("Login", "qq onComplete");
		try {
			String openId = ((JSONObject) o).getString("openid");
			String accessToken = ((JSONObject) o).getString("access_token");
			final Dialog dialog = ProgressDialog.show(this, null, "正在登录, 请稍后...");
			SignHelper.doQQLogin(accessToken, openId, "YOUR_QQ_APP_ID", new OnFinishListener<QQUser>() {
				@Override
				public void onResultOk(QQUser result) {
					dialog.dismiss();
					if (result.isRegister()) {
						loginSuccess(result);
					} else {
						UiHelper.toBindMobileActivity(SignInActivity.this, result, REQ_CODE_BIND_MOBILE);
					}
				}

				@Override
				public void onResultError(int code) {
					dialog.dismiss();
					ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uiError) {
		ToastUtil.showToast(this, uiError.errorDetail);
	}

	/**
	 * MAIN mode delivers the event on the main thread, where the activity launches and finish
	 * below are made.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WeixinOauthSuccEvent event) {
		Logger.d("EventBus", "weixin login succ");
		WeixinUser weixinUser = event.user;
		if (weixinUser.isRegister()) {
			loginSuccess(weixinUser);
		} else {
			UiHelper.toBindMobileActivity(this, weixinUser, REQ_CODE_BIND_MOBILE);
		}
	}

	/**
	 * Keeps the user's province code only if it is non-empty and matches a stored Province row;
	 * otherwise it is replaced with the fixed code "330000". For example, "123456" with no
	 * matching row becomes "330000", and an empty string also becomes "330000".
	 */
	private void loginSuccess(AccountUser result) {
		String tProvinceCode = result.getProvince();
		if (!TextUtils.isEmpty(tProvinceCode)) {
			if (SugarRecord.count(Province.class, "code = ?", new String[]{tProvinceCode}) <= 0) {
				tProvinceCode = "330000";
			}
		} else {
			tProvinceCode = "330000";
		}
		result.setProvince(tProvinceCode);
		// The adjusted user is handed to BaseApplication before the main screen opens. finish then
		// removes this screen from the back stack.
		BaseApplication.getInstance().signIn(result);
		UiHelper.toMainActivity(this);
		finish();
	}
}
