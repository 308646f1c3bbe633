package com.pritatra.university.common.http;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.pritatra.university.BaseApplication;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the error of a failed request. ExtRequest/ExtStringRequest turn a server error into an
 * HTTP 400 response whose body is {"code","msg"}; anything else (no connection, timeout, a reply
 * that could not be parsed) becomes ServerError.UNKNOW.
 */
public class ErrParser {

    public static ErrResponse parse(VolleyError error) {
        ErrResponse tResponse = new ErrResponse();
        NetworkResponse tNetworkResponse = error != null ? error.networkResponse : null;
        if (tNetworkResponse != null && tNetworkResponse.statusCode == 400 && tNetworkResponse.data != null) {
            try {
                JSONObject tJson = new JSONObject(new String(tNetworkResponse.data, "UTF-8"));
                tResponse.code = tJson.getInt("code");
                tResponse.msg = tJson.optString("msg", null);
                return tResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        tResponse.code = ServerError.UNKNOW.errorCode;
        BaseApplication tApp = BaseApplication.getInstance();
        if (tApp != null) {
            tResponse.msg = tApp.getString(ServerError.UNKNOW.msgId);
        }
        return tResponse;
    }
}
