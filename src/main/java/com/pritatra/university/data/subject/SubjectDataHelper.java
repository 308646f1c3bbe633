/*
 * Requests the subject data of one college, under the current user's province, as a POST whose
 * JSON body holds the major type and the chosen subject types. Volley parses the reply through
 * Gson into CollegeSubjectsResp and passes it to the listener. Errors are turned into a code by
 * ErrParser. A null listener makes both outcomes silent.
 */
package com.pritatra.university.data.subject;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDataHelper {

    public static void rqtCollegeSubjects(final String collegeId,
                                          final int majorType,// 0全部 1本科 2高职高专
                                          final List<SubjectType> subjectTypeList, final OnFinishListener<CollegeSubjectsResp> listener) {

        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.college-guide.example/v2_1/client/" + fUser.getProvince()
                + "/data/subject/"
                + collegeId;

        // The anonymous TypeToken subclass captures the full response type for Gson
        // deserialization.
        Type fRespType = new TypeToken<CollegeSubjectsResp>() {
        }.getType();

        ExtRequest<CollegeSubjectsResp> tRequest = new ExtRequest<CollegeSubjectsResp>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<CollegeSubjectsResp>() {
            @Override
            public void onResponse(CollegeSubjectsResp response) {
                if (listener != null) {
                    listener.onResultOk(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onResultError(ErrParser.parse(error).code);
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("majorType", majorType);

                    JSONArray tSubjectArr = new JSONArray();
                    if (subjectTypeList != null) {
                        for (SubjectType subjectType : subjectTypeList) {
                            // Subjects are sent by enum ordinal, so the order in which SubjectType
                            // declares its constants is the wire format; reordering them changes
                            // what the server receives. A null list sends an empty "subjects"
                            // array.
                            tSubjectArr.put(subjectType.ordinal());
                        }
                    }
                    tBodyJson.put("subjects", tSubjectArr);
                    Log.d("Subject", tBodyJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                return tBodyJson.toString().getBytes();
            }
        };

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
