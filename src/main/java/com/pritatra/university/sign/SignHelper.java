/*
 * Each static method sends one POST request to a sign-in related endpoint and reports the outcome
 * through the caller's OnFinishListener. The JSON body is built in an anonymous getBody override
 * from the method's captured final parameters. The request is queued with
 * BaseApplication.addVolleyRequest, and the method returns at once. A success calls onResultOk,
 * with the parsed user entity for ExtRequest or with null for ExtStringRequest. A failure calls
 * onResultError with the code that ErrParser extracts from the VolleyError. The methods keep no
 * shared state. SignInActivity chains some of them: a third-party login whose user is not
 * registered leads to a bind-mobile screen that uses the matching bind call.
 */
package com.pritatra.university.sign;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.entity.user.QQUser;
import com.pritatra.university.common.entity.user.WeiboUser;
import com.pritatra.university.common.entity.user.WeixinUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆相关的网络请求辅助类 - 用来把网络请求与界面代码进行隔离
 */
public class SignHelper {

	/**
	 * Asks the server to send a verification code to aMobile. The code is later passed to signup,
	 * resetPassword or a bind call. The response is read as a plain string and discarded, so
	 * success carries no data.
	 */
	public static void requestSmsCode(@NonNull final String aMobile, final boolean newUser, @NonNull final OnFinishListener<Void> aListener) {
		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/requestCode";
		ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, tUrl, false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						aListener.onResultOk(null);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every method in this class handles errors the same way: only the numeric
						// code field of the parsed error reaches the listener, never the
						// VolleyError itself.
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Volley calls getBody when it dispatches the request, not when it is constructed.
				// The body therefore always reflects the final parameters captured at call time.
				JSONObject tBody = new JSONObject();
				try {
					// The type flag distinguishes a code for a new account from one for an
					// existing account. For example, newUser = true with mobile "13800000000"
					// gives {"type":0,"mobile":"13800000000"}, and newUser = false gives type 1.
					if (newUser) {
						tBody.put("type", 0);
					} else {
						tBody.put("type", 1);
					}
					tBody.put("mobile", aMobile);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		// Queuing is asynchronous, and the listener is invoked later by Volley's response
		// delivery.
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * Creates an account from a mobile number, its SMS code and a password. The server's JSON
	 * reply is converted into an AccountUser through the class token passed to ExtRequest.
	 */
	public static void signup(@NonNull final String aMobile, @NonNull final String aCode,
							  @NonNull final String aPassword, final String aProvinceId,
							  @NonNull final OnFinishListener<AccountUser> aListener) {
		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/signup";
		ExtRequest<AccountUser> tRequest = new ExtRequest<AccountUser>(Request.Method.POST, tUrl, false, AccountUser.class,
				new Response.Listener<AccountUser>() {
					@Override
					public void onResponse(AccountUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("mobile", aMobile);
					tBody.put("code", aCode);
					tBody.put("pw", aPassword);
					// With org.json, putting a null value removes the key. A null aProvinceId
					// therefore leaves "province" out of the body instead of sending null.
					tBody.put("province", aProvinceId);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * Password login. SignInActivity passes the upper-case MD5 hex digest of the typed password
	 * here, not the typed text.
	 */
	public static void signin(@NonNull final String aMobile, @NonNull final String aPassword,
			@NonNull final OnFinishListener<AccountUser> aListener) {
		
		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/signin";
		ExtRequest<AccountUser> tRequest = new ExtRequest<AccountUser>(Request.Method.POST, tUrl, false, AccountUser.class,
				new Response.Listener<AccountUser>() {
					@Override
					public void onResponse(AccountUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("mobile", aMobile);
					tBody.put("pw", aPassword);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * Sets a new password for an existing mobile number after SMS verification. Like
	 * requestSmsCode, it ignores the response body and reports success with null.
	 */
	public static void resetPassword(@NonNull final String aMobile, @NonNull final String aCode, 
			@NonNull final String aPassword, @NonNull final OnFinishListener<Void> aListener) {
		
		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/resetPassword";
		ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, tUrl, false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						aListener.onResultOk(null);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("mobile", aMobile);
					tBody.put("code", aCode);
					// The body has the same three keys as signup, without province.
					tBody.put("pw", aPassword);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Exchanges WeChat OAuth credentials for a WeixinUser. The caller is expected to check whether
	 * that account is already registered.
	 */
	public static void doWeixinLogin(@NonNull final String accessToken, @NonNull final String openId,
			@NonNull final OnFinishListener<WeixinUser> aListener) {

		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/wechatLogin";
		ExtRequest<WeixinUser> tRequest = new ExtRequest<WeixinUser>(Request.Method.POST, tUrl, false, WeixinUser.class,
				new Response.Listener<WeixinUser>() {
					@Override
					public void onResponse(WeixinUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("accessToken", accessToken);
					tBody.put("openId", openId);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	public static void bindWeixinMobile(@NonNull final String accessToken, @NonNull final String openId,
			final String province,final String moible,final String code,
			@NonNull final OnFinishListener<AccountUser> aListener) {

		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/wechatBangMobile";
		ExtRequest<AccountUser> tRequest = new ExtRequest<AccountUser>(Request.Method.POST, tUrl, false, AccountUser.class,
				new Response.Listener<AccountUser>() {
					@Override
					public void onResponse(AccountUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("accessToken", accessToken);
					tBody.put("openId", openId);
					tBody.put("province", province);
					// The parameter spelled moible is sent under the key "mobile".
					tBody.put("mobile", moible);
					tBody.put("code", code);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * Weibo login identifies the account by "uid", where the WeChat and QQ calls use "openId".
	 */
	public static void doWeiboLogin(@NonNull final String accessToken, @NonNull final String uid,
			@NonNull final OnFinishListener<WeiboUser> aListener) {

		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/weiboLogin";
		ExtRequest<WeiboUser> tRequest = new ExtRequest<WeiboUser>(Request.Method.POST, tUrl, false, WeiboUser.class,
				new Response.Listener<WeiboUser>() {
					@Override
					public void onResponse(WeiboUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("accessToken", accessToken);
					tBody.put("uid", uid);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * Weibo counterpart of bindWeixinMobile. It sends the same province, mobile and code fields,
	 * together with the Weibo token and uid.
	 */
	public static void bindWeiboMobile(@NonNull final String accessToken, @NonNull final String uid,
			final String province,final String moible,final String code,
			@NonNull final OnFinishListener<AccountUser> aListener) {

		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/weiboBangMobile";
		ExtRequest<AccountUser> tRequest = new ExtRequest<AccountUser>(Request.Method.POST, tUrl, false, AccountUser.class,
				new Response.Listener<AccountUser>() {
					@Override
					public void onResponse(AccountUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("accessToken", accessToken);
					tBody.put("uid", uid);
					tBody.put("province", province);
					tBody.put("mobile", moible);
					tBody.put("code", code);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * QQ login. appId travels as "oauthConsumerKey", and SignInActivity passes the same app id it
	 * used to create its Tencent instance.
	 */
	public static void doQQLogin(@NonNull final String accessToken, @NonNull final String openId, final String appId,
			@NonNull final OnFinishListener<QQUser> aListener) {

		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/qqLogin";
		ExtRequest<QQUser> tRequest = new ExtRequest<QQUser>(Request.Method.POST, tUrl, false, QQUser.class,
				new Response.Listener<QQUser>() {
					@Override
					public void onResponse(QQUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("accessToken", accessToken);
					tBody.put("openId", openId);
					// If appId is null, the key is omitted, because put removes keys with null
					// values.
					tBody.put("oauthConsumerKey", appId);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	/**
	 * QQ counterpart of the bind calls. Its body carries the most fields of any method here:
	 * accessToken, openId, oauthConsumerKey, province, mobile and code.
	 */
	public static void bindQQMobile(@NonNull final String accessToken, @NonNull final String openId,
			final String appId,final String province,final String moible,final String code,
			@NonNull final OnFinishListener<AccountUser> aListener) {

		String tUrl = "https://www.campus-apply.example/v2_1/client/auth/qqBangMobile";
		ExtRequest<AccountUser> tRequest = new ExtRequest<AccountUser>(Request.Method.POST, tUrl, false, AccountUser.class,
				new Response.Listener<AccountUser>() {
					@Override
					public void onResponse(AccountUser response) {
						aListener.onResultOk(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					tBody.put("accessToken", accessToken);
					tBody.put("openId", openId);
					tBody.put("oauthConsumerKey", appId);
					tBody.put("province", province);
					tBody.put("mobile", moible);
					tBody.put("code", code);
				} catch (JSONException e) {
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
}
