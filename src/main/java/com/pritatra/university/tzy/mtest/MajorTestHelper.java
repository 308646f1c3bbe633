/*
 * Sends the three network calls of the major test: checking a test code, submitting an answer with
 * its code, and fetching the user's past results. Each method reads the current account user for
 * its province and builds a URL under the same versioned client path. It then wraps Volley
 * listeners that forward to the caller's OnFinishListener and queues the request on the
 * application's Volley queue. Failures from every method reach the caller as the integer code that
 * ErrParser extracts from the VolleyError, so callers turn that code into a message themselves.
 */
package com.pritatra.university.tzy.mtest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.mtest.MajorTestResult;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MajorTestHelper
{
    /**
     * Asks the server to accept a test code. A success response carries nothing the caller needs,
     * so onResultOk gets null. An account user must be present because its province is part of the
     * URL; for example, province 33000 gives .../client/33000/tzy/mtest/code.
     */
    public static void checkTestCode(final String aCode, final OnFinishListener<Void> aListener)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.university-service.example/v2_1/client/" + fUser.getProvince() + "/tzy/mtest/code";
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                aListener.onResultOk(null);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        })
        {
            // Overrides Volley's form-encoded body so the code goes out as JSON text; the bytes
            // use the platform default charset.
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                JSONObject tBodyJson = new JSONObject();
                try
                {
                    tBodyJson.put("code", aCode);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // If a put fails, the exception is only printed and the request is still sent with
                // whatever fields were added before the failure.
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Posts the answer string together with the code it was taken under and hands the parsed
     * MajorTestResult to the listener.
     */
    public static void submitTestAnswer(final String aAnswer, final String aCode,
                                        final OnFinishListener<MajorTestResult> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.university-service.example/v2_1/client/" + fUser.getProvince() + "/tzy/mtest/submit";

        // The anonymous TypeToken subclass keeps the generic type at runtime, so ExtRequest knows
        // what to parse the response into. The ArrayList TypeToken in rqtMajorTestHistory works
        // the same way and keeps the element type.
        Type fType = new TypeToken<MajorTestResult>(){}.getType();
        ExtRequest<MajorTestResult> tRequest = new ExtRequest<MajorTestResult>(Request.Method.POST, fUrl, true, fType, new Response.Listener<MajorTestResult>()
        {
            @Override
            public void onResponse(MajorTestResult response)
            {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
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
                    tBodyJson.put("code", aCode);
                    tBodyJson.put("answer", aAnswer);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Same JSON body scheme as checkTestCode, here with both code and answer fields.
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Fetches all stored results of the user as a list. Unlike the two POST calls, this one sends
     * no body and uses the ExtRequest constructor without an explicit method.
     */
    public static void rqtMajorTestHistory(final OnFinishListener<ArrayList<MajorTestResult>> aListener)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.university-service.example/v2_1/client/" + fUser.getProvince() + "/tzy/mtest/all";
        Type fType = new TypeToken<ArrayList<MajorTestResult>>(){}.getType();
        ExtRequest<ArrayList<MajorTestResult>> tRequest = new ExtRequest<ArrayList<MajorTestResult>>(fUrl, true, fType,
                new Response.Listener<ArrayList<MajorTestResult>>()
                {
                    @Override
                    public void onResponse(ArrayList<MajorTestResult> response)
                    {
                        aListener.onResultOk(response);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
