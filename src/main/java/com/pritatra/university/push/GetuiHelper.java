/*
 * Registers the push client ID against a user on the server by POSTing a JSON body through Volley,
 * with the path built from the signed-in account's province. The outcome goes to the caller's
 * OnFinishListener: the raw response string on success, or the code ErrParser extracts on failure.
 */
package com.pritatra.university.push;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiHelper {

    public static void bindGetuiCid(final String userId, final String cid, final OnFinishListener<String> aListener) {
        // Precondition: an account must be signed in, because its province forms part of the
        // request path.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/push/bindClientId";
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBody is overridden so the request body is this JSON object; if a put fails,
                // the exception is only printed and whatever fields were already set are still
                // sent.
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("userId", userId);
                    tBodyJson.put("clientId", cid);
                    tBodyJson.put("userType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        // The request is only queued here, so this method returns at once and the listener is
        // called later when Volley delivers the response.
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }


}
