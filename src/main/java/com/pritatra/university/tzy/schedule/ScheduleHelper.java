/*
 * Wraps the question-and-answer endpoints as static calls. Each call reads the signed-in user's
 * province from BaseApplication and builds a URL from it. Gson parses the JSON reply into a typed
 * list or object, which goes to an OnFinishListener. Every request is queued on the application's
 * shared Volley queue and the call returns at once; results arrive later through onResultOk, and
 * failures through onResultError with the integer code that ErrParser extracts. The three schedule
 * calls differ only in the last path segment (today, forecast, history), the mine call yields
 * MyQuestion items, and askQuestion is the only POST, sending the question text as a JSON body.
 */
package com.pritatra.university.tzy.schedule;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.schedule.MyQuestion;
import com.pritatra.university.common.entity.schedule.Schedule;
import com.pritatra.university.common.entity.schedule.ScheduleQuestion;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleHelper {
    /**
     * Fetches today's schedules; the account user must already be set, because its province is
     * read without a check and becomes a path segment.
     */
    public static void requestSchedulesToday(final OnFinishListener<ArrayList<Schedule>> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "https://www.qa-service.example/v2_1/client/" + tUser.getProvince() + "/tzy/qa/today";
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<Schedule> at
        // runtime, which erasure would otherwise drop, so Gson builds Schedule elements rather
        // than generic maps.
        Type fDataType = new TypeToken<ArrayList<Schedule>>() {
        }.getType();
        ExtRequest<ArrayList<Schedule>> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<ArrayList<Schedule>>() {
            @Override
            public void onResponse(ArrayList<Schedule> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, network or server, is reduced to the code field of
                // ErrParser's result; the listener never sees the VolleyError itself.
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });

        // Nothing is sent until the request joins the queue, and this method returns before either
        // callback can fire.
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Same flow as requestSchedulesToday; only the path ends in forecast.
     */
    public static void requestSchedulesForecast(final OnFinishListener<ArrayList<Schedule>> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "https://www.qa-service.example/v2_1/client/" + tUser.getProvince() + "/tzy/qa/forecast";
        Type fDataType = new TypeToken<ArrayList<Schedule>>() {
        }.getType();
        ExtRequest<ArrayList<Schedule>> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<ArrayList<Schedule>>() {
            @Override
            public void onResponse(ArrayList<Schedule> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Same flow as requestSchedulesToday; only the path ends in history.
     */
    public static void requestScheduleHistory(final OnFinishListener<ArrayList<Schedule>> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "https://www.qa-service.example/v2_1/client/" + tUser.getProvince() + "/tzy/qa/history";
        Type fDataType = new TypeToken<ArrayList<Schedule>>() {
        }.getType();
        ExtRequest<ArrayList<Schedule>> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<ArrayList<Schedule>>() {
            @Override
            public void onResponse(ArrayList<Schedule> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * The signed-in user's own questions at every college, newest first, each with its college and
     * answer.
     */
    public static void requestMyQuestions(final OnFinishListener<ArrayList<MyQuestion>> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "https://www.qa-service.example/v2_1/client/" + tUser.getProvince() + "/tzy/qa/mine";
        // Here the element type is MyQuestion, so the caller's listener must be typed to
        // ArrayList<MyQuestion> to match what Gson builds.
        Type fDataType = new TypeToken<ArrayList<MyQuestion>>() {
        }.getType();
        ExtRequest<ArrayList<MyQuestion>> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<ArrayList<MyQuestion>>() {
            @Override
            public void onResponse(ArrayList<MyQuestion> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Sends aQuestion to the ask path of the schedule named by aScheduleId, which is joined
     * straight into the URL, and passes the parsed ScheduleQuestion reply to the listener.
     */
    public static void askQuestion(final String aQuestion, String aScheduleId, final OnFinishListener<ScheduleQuestion> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "https://www.qa-service.example/v2_1/client/" + tUser.getProvince() + "/tzy/qa/" + aScheduleId + "/ask";
        Type fDataType = new TypeToken<ScheduleQuestion>() {
        }.getType();
        // An anonymous subclass is needed so getBody can be overridden; the POST method is given
        // explicitly, unlike the other calls here.
        ExtRequest<ScheduleQuestion> tRequest = new ExtRequest<ScheduleQuestion>(Request.Method.POST, tUrl, true, fDataType, new Response.Listener<ScheduleQuestion>() {
            @Override
            public void onResponse(ScheduleQuestion response) {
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
                JSONObject tBodyJson = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key, so a null question is
                    // sent as the empty object {}.
                    tBodyJson.put("q", aQuestion);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // getBytes() encodes the JSON text with the platform default charset.
                return tBodyJson.toString().getBytes();
            }
        };

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
