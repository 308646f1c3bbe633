/*
 * Asks the server to compare thresholds for one to three colleges and hands back the "description"
 * string of the JSON reply. The URL is built from the logged-in user's province plus query
 * parameters for course type, batch and college ids. The request goes onto the application's
 * shared Volley queue, and its outcome reaches the caller only through the OnFinishListener, whose
 * success or error callback is skipped when the listener is null.
 */
package com.pritatra.university.data.threshold;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.http.ErrResponse;
import com.pritatra.university.common.http.OnFinishListener;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreDataHelper {

    public static void rqtScoreContrast(int courseType, int batch, String primary, String second, String third,
                                        final OnFinishListener<String> listener) {
        // getAccountUser() is dereferenced for the province, so an account user must exist before
        // this is called.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.university-app.example/v2_1/client/" + fUser.getProvince()
                + "/data/college/threshold/compare";

        StringBuilder tUrl = new StringBuilder(fUrl);
        // Values are appended as given. For example, courseType 1, batch 2 and primary "10" give
        // "?courseType=1&batch=2&primary=10".
        tUrl.append("?courseType=").append(courseType)
                .append("&batch=").append(batch)
                .append("&primary=").append(primary);
        // A null second or third id leaves its parameter out, but an empty string is still sent as
        // "&second=".
        if(second != null) tUrl.append("&second=").append(second);
        if(third != null) tUrl.append("&third=").append(third);

        ExtStringRequest tRequest = new ExtStringRequest(tUrl.toString(), true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON, or that lacks "description", throws
                            // JSONException, which is reported with the code of
                            // ServerError.UNKNOW.
                            JSONObject obj = new JSONObject(response);
                            if (listener != null) {
                                listener.onResultOk(obj.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                ErrResponse res = new ErrResponse();
                                res.code = ServerError.UNKNOW.errorCode;
                                listener.onResultError(res);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            // Network and HTTP failures are turned by ErrParser into the same
                            // ErrResponse shape the parse failure uses.
                            listener.onResultError(ErrParser.parse(error));
                        }
                    }
                }
        );
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
