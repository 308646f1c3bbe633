/*
 * Sends a charge request for an order to the account's province-specific pay endpoint through
 * Volley, and hands either the raw response string or an error code to the caller's listener. The
 * JSON body is built in getBody when Volley sends the request, from the final parameters captured
 * at call time.
 */
package com.pritatra.university.tzy.pay;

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

public class PayHelper
{
    /**
     * Short form that always sends type 1.
     */
    public static void rqtCharge(String aOrderId, String aPayChannel, String aCouponCode, final OnFinishListener<String> aListener)
    {
        rqtCharge(aOrderId, aPayChannel, 1, aCouponCode, aListener);
    }

    public static void rqtCharge(final String aOrderId, final String aPayChannel, final int type, final String aCouponCode, final OnFinishListener<String> aListener)
    {
        // The endpoint path includes the current account user's province, so an account user must
        // be present before calling.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.service.example/v2_1/client/" + fUser.getProvince() + "/pay";
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Volley errors are reduced to the code ErrParser extracts, so the listener never
                // sees the VolleyError itself.
                aListener.onResultError(ErrParser.parse(error).code);
            }
        })
        {
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                JSONObject tBodyJson = new JSONObject();
                try
                {
                    tBodyJson.put("orderId", aOrderId);
                    tBodyJson.put("channel", aPayChannel);
                    // org.json's put removes the key when the value is null, so a null coupon
                    // code, as in the Alipay-channel call, leaves couponCode out of the body.
                    tBodyJson.put("couponCode", aCouponCode);
                    tBodyJson.put("type", type);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // If a put throws, the exception is only printed and the body is sent with
                // whatever keys were added before it.
                return tBodyJson.toString().getBytes();
            }
        };
        // The request is queued on the application's shared Volley queue and callbacks arrive
        // later, so callers must cope with their screen having gone away.
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
