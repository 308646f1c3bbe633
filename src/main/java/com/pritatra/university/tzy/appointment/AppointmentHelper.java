/*
 * Builds Volley requests against the province-scoped appointment endpoints, queues them on the
 * application's request queue, and reports each outcome to an OnFinishListener. Each method first
 * reads the current account user's province to form its URL, so an account user must exist before
 * any call. On success the listener gets either the raw response string or an object parsed
 * through a Gson TypeToken. On failure it gets only the code extracted by ErrParser. The two POST
 * methods build their JSON body in an overridden getBody.
 */
package com.pritatra.university.tzy.appointment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.appointment.AppointInfo;
import com.pritatra.university.common.entity.appointment.Appointment;
import com.pritatra.university.common.entity.appointment.AppointmentType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentHelper {

    /**
     * Fetches the appointment types and hands back the body string unparsed;
     * requestAppointServiceList hits the same URL but parses it.
     */
    public static void rqtAppointType(final OnFinishListener<String> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The account user must be non-null here, otherwise dereferencing it throws
        // NullPointerException before any request is made.
        String fUrl = "https://www.appointments.example/v2_1/client/" + fUser.getProvince() + "/tzy/appointment/types";
        ExtStringRequest fRequest = new ExtStringRequest(fUrl, true, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener never sees the VolleyError itself, only the int code ErrParser
                // derives from it.
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        // Queuing returns immediately, so this method returns before either callback runs.
        BaseApplication.getInstance().addVolleyRequest(fRequest);
    }

    public static void requestAppointServiceList(final OnFinishListener<ArrayList<AppointServiceType>> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.appointments.example/v2_1/client/" + fUser.getProvince() + "/tzy/appointment/types";
        // The anonymous TypeToken subclass keeps the full generic type
        // ArrayList<AppointServiceType>, so ExtRequest can turn a JSON array into that list rather
        // than into raw maps.
        Type type = new TypeToken<ArrayList<AppointServiceType>>(){}.getType();
        ExtRequest<ArrayList<AppointServiceType>> fRequest = new ExtRequest<>(fUrl, true, type, new Response.Listener<ArrayList<AppointServiceType>>() {
            @Override
            public void onResponse(ArrayList<AppointServiceType> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(fRequest);
    }

    /**
     * Reads the same "all" endpoint as requestAppointmentListNew but parses each element as
     * Appointment; AppointmentListActivity uses this variant.
     */
    public static void requestAppointmentList(final OnFinishListener<ArrayList<Appointment>> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.appointments.example/v2_1/client/" + fUser.getProvince() + "/tzy/appointment/all";
        Type type = new TypeToken<ArrayList<Appointment>>(){}.getType();
        ExtRequest<ArrayList<Appointment>> fRequest = new ExtRequest<>(fUrl, true, type, new Response.Listener<ArrayList<Appointment>>() {
            @Override
            public void onResponse(ArrayList<Appointment> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(fRequest);
    }

    /**
     * Posts an appointment built from separate arguments, including the token, and returns the
     * server's reply as a raw string.
     */
    public static void createNewAppointment(final String token, final String name, final String mobile, final String cityCode,
                                      final String courseType, final String score, final int serviceType, final OnFinishListener<String> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.appointments.example/v2_1/client/" + fUser.getProvince() + "/tzy/appointment/create";
        ExtStringRequest fRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        }){
            // Volley calls getBody when it sends the request, so the captured final arguments are
            // read at that point, not when this method runs.
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject param = new JSONObject();
                try {
                    param.put("name", name);
                    param.put("mobile", mobile);
                    // cityCode must be a decimal integer string; otherwise Integer.valueOf throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    param.put("city", Integer.valueOf(cityCode));
                    // serviceType goes out as the caller's int as is, while createAppointment
                    // sends an enum ordinal for the same key.
                    param.put("appointmentType", serviceType);
                    param.put("courseType", courseType);
                    param.put("score", score);
                    param.put("token", token);
                } catch (JSONException e) {
                    // On JSONException the trace is printed and the partly filled object is still
                    // serialized and sent.
                    e.printStackTrace();
                }
                // String.getBytes() encodes with the platform default charset.
                return param.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(fRequest);

    }

    /**
     * Same "all" endpoint as requestAppointmentList, but each element is parsed as AppointInfo.
     */
    public static void requestAppointmentListNew(final OnFinishListener<ArrayList<AppointInfo>> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.appointments.example/v2_1/client/" + fUser.getProvince() + "/tzy/appointment/all";
        Type type = new TypeToken<ArrayList<AppointInfo>>(){}.getType();
        ExtRequest<ArrayList<AppointInfo>> fRequest = new ExtRequest<>(fUrl, true, type, new Response.Listener<ArrayList<AppointInfo>>() {
            @Override
            public void onResponse(ArrayList<AppointInfo> response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(fRequest);
    }

    /**
     * Posts the fields of aParam and parses the reply into a single Appointment.
     */
    public static void createAppointment(final CreateAppointmentParam aParam, final OnFinishListener<Appointment> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.appointments.example/v2_1/client/" + fUser.getProvince() + "/tzy/appointment/create";
        Type type = new TypeToken<Appointment>(){}.getType();
        ExtRequest<Appointment> fRequest = new ExtRequest<Appointment>(Request.Method.POST, fUrl, true, type, new Response.Listener<Appointment>() {
            @Override
            public void onResponse(Appointment response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject param = new JSONObject();
                try {
                    param.put("name", aParam.name);
                    param.put("mobile", aParam.mobile);
                    param.put("city", Integer.valueOf(aParam.city));
                    // Enum ordinals are sent, so the codes the server receives depend on the
                    // declaration order of CourseType and AppointmentType; reordering their
                    // constants changes the request. A null courseType or appointmentType throws
                    // NullPointerException here.
                    param.put("courseType", aParam.courseType.ordinal());
                    param.put("score", aParam.score);
                    param.put("content", aParam.content);
                    param.put("time", 1);
                    param.put("appointmentType", aParam.appointmentType.ordinal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return param.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(fRequest);
    }

    /**
     * Mutable holder the caller fills before createAppointment; its fields are read only when the
     * body is built, and city must be a numeric string for Integer.valueOf.
     */
    public static class CreateAppointmentParam{
        public CourseType courseType;
        public AppointmentType appointmentType;
        public String name;
        public String mobile;
        public String city;
        public int score;
        public String time;
        public String content;

    }
}
