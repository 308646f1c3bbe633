/*
 * Uses the same header and error-logging scheme as ExtRequest, but is built on StringRequest, so
 * the unwrapped result reaches the listener as text instead of a parsed object.
 * parseNetworkResponse first lets StringRequest decode the body, then checks the code field. Any
 * code other than 1 becomes a 400 VolleyError carrying code and msg, which the error listener can
 * read back. Otherwise the result field's JSON text is returned as the success value.
 */
package com.pritatra.university.common.volleyext;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtStringRequest extends StringRequest {
	private static final String TAG = "Pritatra-ExtStringRequest";

	/**
	 * When true and a user is signed in, token and userId are added to the headers.
	 */
	private boolean mNeedAuth;

	public ExtStringRequest(String url, boolean needAuth, Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, needAuth, listener, errorListener);
	}

	public ExtStringRequest(int method, String url, boolean needAuth, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.mNeedAuth = needAuth;
	}

	/** 重写getHeaders()方法，返回一个包含head信息的map */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Rebuilt on every call, so the auth values track the currently signed-in user.
		HashMap<String, String> tHeader = new HashMap<String, String>();

		if (mNeedAuth) {
			AccountUser accountUser = BaseApplication.getInstance().getAccountUser();
			if (accountUser != null) {
				tHeader.put("token", accountUser.getToken());
				tHeader.put("userId", accountUser.getUserId());
			}
		}
		tHeader.put("Content-Type", "application/json");
		tHeader.put("version_code", "" + BaseApplication.getInstance().getVersion());
		tHeader.put("device", "2");
		return tHeader;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// StringRequest decodes the bytes using the charset from the response headers; its result
		// is then checked again here.
		Response<String> tRes = super.parseNetworkResponse(response);
		String tResText = tRes.result;
		Log.i(TAG, String.format("Url:%s,\nMethod:%s,\nResponse:%s", getUrl(), getMethod(), tResText));
		String result = null;

		String tUrl = getUrl();
		// These two paths keep the raw text, code field included, for the listener.
		if (tUrl.contains("/tzy/plan/abroad/assessment") || tUrl.contains("/tzy/plan/abroad/create"))     //个性化定制申请测评返回的code要用
		{
			result = tResText;
		}
		else
		{
			try {
				JSONObject tJson = new JSONObject(tResText);
				// getString accepts code whether it was sent as a number or a string.
				int tCode = Integer.valueOf(tJson.getString("code"));
				if (tCode != 1) {
					/**
					 * 在自己定义的错误码之外包装成Volley的格式，在之后的错误处理回调Listener中解析出具体的错误
					 * */
					JSONObject tErrorJson = new JSONObject();
					tErrorJson.put("code", tCode);
					tErrorJson.put("msg", tJson.getString("msg"));
					// The 400 status and the {code,msg} body are what the ErrorListener gets in
					// error.networkResponse.
					NetworkResponse tResponse = new NetworkResponse(400, tErrorJson.toString().getBytes(), response.headers, false);
					return Response.error(new VolleyError(tResponse));
				}

				// A missing "result" leaves result null.
				if (tJson.has("result")) {
					// The result value is turned back into JSON text; the listener receives null
					// when the field is absent.
					result = tJson.get("result").toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON fails at once as a ParseError instead of giving a null success.
				return Response.error(new ParseError(e));
			}
		}

		// Cache headers come from the raw response, so caching follows the server's headers and
		// not the unwrapped text.
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public void deliverError(VolleyError error) {
		// The ErrorListener is called first; the remaining steps only log.
		super.deliverError(error);
		error.printStackTrace();
		String tResponse;
		if (error.networkResponse != null) {
			tResponse = new String(error.networkResponse.data);
		} else {
			// getMessage can be null, in which case the log shows "null".
			tResponse = error.getMessage();
		}
		Log.e(TAG, String.format("Error Response:%s", tResponse));
		Log.i(TAG, String.format("Url:%s", getUrl()));
		String tHeader = "";
		try {
			// Headers are rebuilt at logging time, so they reflect the current user rather than
			// the headers that were sent.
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
			if (getBody() != null) {
				tBody = new String(getBody());
			}
		} catch (AuthFailureError authFailureError) {
			authFailureError.printStackTrace();
		}
		Log.i(TAG, String.format("Body:%s", tBody));
		String tParams = "";
		try {
			// StringRequest's default getParams is null, which leaves Params empty.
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
