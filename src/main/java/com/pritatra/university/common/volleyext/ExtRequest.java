/*
 * Builds Volley requests whose JSON replies are unwrapped and turned into a typed object with
 * Gson. getHeaders adds fixed client headers, plus the user's token and id when auth is asked for
 * and a user is signed in. parseNetworkResponse decodes the body and treats any code other than 1
 * as a failure by wrapping it in a synthetic 400 VolleyError. Otherwise it parses the result field
 * into the configured type, which deliverResponse hands to the listener. deliverError passes the
 * error on, then logs the error body, URL, headers with the token masked, body and params.
 */
package com.pritatra.university.common.volleyext;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtRequest<S> extends Request<S> {
	private static final String TAG = "Pritatra-ExtRequest";
	/**
	 * Default Gson configuration; it is used only to turn the unwrapped result text into S.
	 */
	private final Gson gson = new GsonBuilder().create();
	/**
	 * Gson target type; it must describe S, because fromJson's output is returned as S without any
	 * check.
	 */
	private final Type mResponseDataType;
	private final Listener<S> listener;
	/**
	 * Token and userId headers are added only when this is true and a user is signed in.
	 */
	private final boolean needAuth;

	public ExtRequest(String url, boolean needAuth, Type responseDataType, Listener<S> listener, ErrorListener errorListener) {
		this(Method.GET, url, needAuth, responseDataType, listener, errorListener);
	}

	public ExtRequest(int method, String url, boolean needAuth, Type responseDataType, Listener<S> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mResponseDataType = responseDataType;
		this.listener = listener;
		this.needAuth = needAuth;
	}

	/** 重写getHeaders()方法，返回一个包含head信息的map */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is built on each call, so the auth headers reflect whichever user is signed in
		// at that moment.
		HashMap<String, String> tHeader = new HashMap<String, String>();

		if (needAuth) {
			AccountUser fUser = BaseApplication.getInstance().getAccountUser();
			// With no signed-in user the request still goes out, just without token and userId.
			if (fUser != null) {
				tHeader.put("token", fUser.getToken());
				tHeader.put("userId", fUser.getUserId());
			}
		}
		tHeader.put("Content-Type", "application/json");
		tHeader.put("version_code", "" + BaseApplication.getInstance().getVersion());
		tHeader.put("device", "2");
		return tHeader;
	}

	@Override
	protected void deliverResponse(S response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<S> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.i(TAG, String.format("Url:%s,\nMethod:%s,\nResponse:%s", getUrl(), getMethod(), jsonStr));
			String result = null;

			String tUrl = getUrl();
			// For these two paths the whole body goes to Gson, code field included, and no code
			// check is done; every other URL is unwrapped below.
			if (tUrl.contains("/tzy/plan/abroad/assessment") || tUrl.contains("/tzy/plan/abroad/create"))     //个性化定制申请测评返回的code要用
            {
                result = jsonStr;
            }
            else
            {
                try {
                    JSONObject tJson = new JSONObject(jsonStr);
                    // getString reads code whether it was sent as a number or a string, and the
                    // text is then parsed as an int.
                    int tCode = Integer.valueOf(tJson.getString("code"));
                    if (tCode != 1) {
                        /**
                         * 在自己定义的错误码之外包装成Volley的格式，在之后的错误处理回调Listener中解析出具体的错误
                         * */
                        JSONObject tErrorJson = new JSONObject();
                        tErrorJson.put("code", tCode);
                        tErrorJson.put("msg", tJson.getString("msg"));
                        // The {code,msg} body lets the error listener read the server's code back
                        // from error.networkResponse.data; for example, code 5 with msg "x"
                        // arrives as the bytes of {"code":5,"msg":"x"}.
                        NetworkResponse tResponse = new NetworkResponse(400, tErrorJson.toString().getBytes(), response.headers, false);
                        return Response.error(new VolleyError(tResponse));
                    }

                    if (tJson.has("result")) {
                        // toString turns the result value back into JSON text for Gson to parse
                        // again.
                        result = tJson.get("result").toString();
                    } else {
                        // With no result field Gson parses an empty JSON array, which works only
                        // if S is an array or collection type.
                        result = "[]";
                    }
                } catch (JSONException e) {
                    // A malformed body leaves result null, so control falls through to the generic
                    // ParseError at the end.
                    e.printStackTrace();
                }
            }

			if (result != null) {
				S s = gson.fromJson(result, mResponseDataType);
				return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}

		return Response.error(new ParseError());
	}

	@Override
	public void deliverError(VolleyError error) {
		// super hands the error to the ErrorListener first; everything after it only logs.
		super.deliverError(error);
		error.printStackTrace();
		String tResponse;
		if (error.networkResponse != null) {
			// Decoded with the platform default charset, not the one in the response headers.
			tResponse = new String(error.networkResponse.data);
		} else {
			tResponse = error.toString();
		}
		Log.e(TAG, String.format("Error Response:%s", tResponse));
		Log.i(TAG, String.format("Url:%s", getUrl()));
		String tHeader = "";
		try {
			// Headers are rebuilt here, so they show the currently signed-in user, which may
			// differ from what was actually sent.
			Map<String, String> tMap = getHeaders();
			if (tMap != null) {
				for (String key : tMap.keySet()) {
					tHeader += key + "->";
					// keep the auth token out of the log
					tHeader += ("token".equals(key) ? "***" : tMap.get(key)) + "; ";
				}
			}
		} catch (AuthFailureError authFailureError) {
			authFailureError.printStackTrace();
		}
		Log.i(TAG, String.format("Header:%s", tHeader));
		String tBody = "";
		try {
			// Volley's default getBody comes from getParams and may be null, hence the check.
			if (getBody()!=null) {
                tBody = new String(getBody());
            }
		} catch (AuthFailureError authFailureError) {
			authFailureError.printStackTrace();
		}
		Log.i(TAG, String.format("Body:%s", tBody));
		String tParams = "";
		try {
			// Volley's default getParams returns null, in which case Params logs as empty.
			Map<String, String> tMap = getParams();
			if (tMap != null) {
				for (String key : tMap.keySet()) {
					tParams += key + "->";
					tParams += tMap.get(key) + "; ";
				}
			}
		} catch (AuthFailureError authFailureError) {
			authFailureError.printStackTrace();
		}
		Log.i(TAG, String.format("Params:%s", tParams));
	}
}
