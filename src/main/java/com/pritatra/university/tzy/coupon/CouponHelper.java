/*
 * Fetches one page of the signed-in user's coupons and hands the parsed list or an error code to a
 * caller's listener. getCouponList builds a POST request whose URL contains the user's province
 * and whose JSON body carries the page number and page size. It queues the request on the
 * application's Volley queue. The success and error callbacks forward straight to the
 * OnFinishListener, so callers only ever see onResultOk or onResultError.
 */
package com.pritatra.university.tzy.coupon;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.CouponInfo;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponHelper {

    public static void getCouponList(final int pageNo, final int pageSize, final OnFinishListener<ArrayList<CouponInfo>> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The province segment comes from the current AccountUser, so a user must be signed in
        // before this is called.
        String fUrl = "https://www.app-server.example/v2_1/client/" + fUser.getProvince() + "/profile/couponList";
        // The anonymous TypeToken subclass keeps the generic ArrayList<CouponInfo> type at
        // runtime, which erasure would otherwise lose, so ExtRequest can parse the response into a
        // typed list.
        Type fRespType = new TypeToken<ArrayList<CouponInfo>>() {
        }.getType();
        ExtRequest<ArrayList<CouponInfo>> tRequest = new ExtRequest<ArrayList<CouponInfo>>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<ArrayList<CouponInfo>>() {
            @Override
            public void onResponse(ArrayList<CouponInfo> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors are reduced to ErrParser's numeric code, so the listener never
                // receives the raw VolleyError.
                aListener.onResultError(ErrParser.parse(error).code);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("page", pageNo);
                    tBodyJson.put("capacity", pageSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
