/*
 * Sends a POST to a province-specific overseas assessment endpoint and returns the parsed
 * AbroadCollegeResp through a listener. The JSON body is built when the request is sent, from the
 * filters captured at call time. Success passes the response object, and a failure passes only the
 * error code taken from ErrParser.
 */
package com.pritatra.university.data.abroad;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AbroadCollegeDataHelper {

    /**
     * Expects the application to have an account user, whose province forms the request path.
     */
    public static void rqtAboardCollegeList(final String country, final String state, final String schoolNameKey, final
    OnFinishListener<AbroadCollegeResp> listener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/tzy/plan/abroad/assessment";
        // The TypeToken keeps the generic type so ExtRequest can parse the reply into
        // AbroadCollegeResp.
        final Type fRespType = new TypeToken<AbroadCollegeResp>() {
        }.getType();
        ExtRequest<AbroadCollegeResp> tRequest = new ExtRequest<AbroadCollegeResp>(Request.Method.POST, fUrl, true,
                fRespType, new Response
                .Listener<AbroadCollegeResp>() {
            @Override
            public void onResponse(AbroadCollegeResp response) {
                if (listener != null) {
                    listener.onResultOk(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // ErrParser turns the VolleyError into an object, and only its code goes to
                    // the caller.
                    listener.onResultError(ErrParser.parse(error).code);
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Fixed user fields are always sent; each filter is added only when non-empty,
                // e.g. country set and state "" gives a body with the user fields and country
                // only.
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("user_mobile", "10000000000");
                    tBodyJson.put("user_name", "123");
                    if (!TextUtils.isEmpty(country)) {
                        tBodyJson.put("country", country);
                    }
                    if (!TextUtils.isEmpty(state)) {
                        tBodyJson.put("states_cn", state);
                    }
                    if (!TextUtils.isEmpty(schoolNameKey)) {
                        tBodyJson.put("school_name_key", schoolNameKey);
                    }
                } catch (JSONException e) {
                    // On a JSON error the body is still sent with the keys put so far.
                    e.printStackTrace();
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
