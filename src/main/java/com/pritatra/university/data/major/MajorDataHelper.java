/*
 * Static request helpers for major data. Each method builds an endpoint URL under the current
 * account user's province, queues a Volley request through the application singleton, and reports
 * either the result or an error code to the given OnFinishListener. The major list, search and
 * detail calls pass a Gson TypeToken to ExtRequest so the response arrives already typed. The
 * college category call takes the raw string and builds MajorCategory objects itself. Every call
 * returns at once, and results come back only through the listener callbacks.
 */
package com.pritatra.university.data.major;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.major.CollegeMajor;
import com.pritatra.university.common.entity.major.Major;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专业数据包装函数
 */
public class MajorDataHelper {
    /**
     * Fetches the majors in one category. A null listener is allowed, and the result is then
     * dropped.
     */
    public static void rqtMajorList(String aCategoryId, final OnFinishListener<ArrayList<Major>> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The replace runs on the path literal alone, before concatenation, so only the category
        // segment is filled; for categoryId "12" the path ends in /data/major/category/12.
        String fUrl = "http://api.major-data.example/v2_1/client/" + fUser.getProvince()
                + "/data/major/category/{categoryId}".replace("{categoryId}", aCategoryId);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Major>, which a plain
        // class literal would lose to erasure.
        Type fRespType = new TypeToken<ArrayList<Major>>(){}.getType();
        ExtRequest<ArrayList<Major>> tRequest = new ExtRequest<>(fUrl, true, fRespType, new Response.Listener<ArrayList<Major>>() {
            @Override
            public void onResponse(ArrayList<Major> response) {
                if (aListener != null) {
                    aListener.onResultOk(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (aListener != null) {
                    // A failure is reduced to the code field from ErrParser.parse, so the listener
                    // sees a number rather than the VolleyError.
                    aListener.onResultError(ErrParser.parse(error).code);
                }
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Fetches the same kind of list filtered by college and category, with optional course type
     * and batch query parameters.
     */
    public static void rqtMajorList(String aCollegeId, String aCategoryId, final CourseType aCourseType, final int aBatch, final OnFinishListener<ArrayList<Major>> aListener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://api.major-data.example/v2_1/client/" + fUser.getProvince()
                + "/data/major/{collegeId}/category/{categoryId}".replace("{collegeId}", aCollegeId)
                .replace("{categoryId}", aCategoryId);
//        参数
        StringBuilder tUrl = new StringBuilder(fUrl);
        // The course type is sent as its enum ordinal, so reordering the CourseType constants
        // changes what the server receives; a null course type omits the parameter.
        if (aCourseType != null) {
            tUrl.append("?courseType=").append(aCourseType.ordinal());
        }
        // A batch of 0 means no batch filter. The separator depends on whether courseType was
        // added: ordinal 1 with batch 2 gives ?courseType=1&batch=2, while a null course type with
        // batch 2 gives ?batch=2.
        if (aBatch != 0) {
            tUrl.append(tUrl.indexOf("?") < 0 ? "?batch=" : "&batch=").append(aBatch);
        }
        Type fRespType = new TypeToken<ArrayList<Major>>(){}.getType();
        ExtRequest<ArrayList<Major>> tRequest = new ExtRequest<>(tUrl.toString(), true, fRespType, new Response.Listener<ArrayList<Major>>() {
            @Override
            public void onResponse(ArrayList<Major> response) {
                if (aListener != null) {
                    aListener.onResultOk(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (aListener != null) {
                    aListener.onResultError(ErrParser.parse(error).code);
                }
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Searches majors with a POST whose JSON body carries the keyword, rather than with a query
     * parameter.
     */
    public static void searchMajorByKeyword(final String keyword, final OnFinishListener<ArrayList<Major>> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://api.major-data.example/v2_1/client/" + fUser.getProvince() + "/data/major/search";
        Type fRespType = new TypeToken<ArrayList<Major>>(){}.getType();
        ExtRequest<ArrayList<Major>> tRequest = new ExtRequest<ArrayList<Major>>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<ArrayList<Major>>() {
            @Override
            public void onResponse(ArrayList<Major> response) {
                if (aListener != null) {
                    aListener.onResultOk(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (aListener != null) {
                    aListener.onResultError(ErrParser.parse(error).code);
                }
            }
        }) {
            // Overriding getBody is how the keyword reaches the server; a fresh JSON body is built
            // on each call.
            @Override
            public byte[] getBody() throws AuthFailureError {
                //        参数
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("keyword", keyword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // String.getBytes() encodes with the platform default charset, which is UTF-8 on
                // Android.
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Fetches one major's detail. The id goes in the query string, and the response is parsed as a
     * single CollegeMajor.
     */
    public static void rqtMajorDetail(String majorId, final OnFinishListener<CollegeMajor> listener) {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://api.major-data.example/v2_1/client/" + fUser.getProvince() + "/data/major?majorId=" + majorId;
        Type fRespType = new TypeToken<CollegeMajor>(){}.getType();
        ExtRequest<CollegeMajor> tRequest = new ExtRequest<CollegeMajor>(fUrl, true, fRespType, new Response.Listener<CollegeMajor>() {
            @Override
            public void onResponse(CollegeMajor response) {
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
        }) {};
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Lists the major categories a college offers for a course type and batch. The filters go in a
     * JSON POST body, and the JSON array response is parsed by hand.
     */
    public static void rqtMajorCategoryListOfCollege(String aCollegeId, final CourseType type, final int batch, final OnFinishListener<ArrayList<MajorCategory>> aListener) {

        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://api.major-data.example/v2_1/client/" + fUser.getProvince()
                + "/data/college/{collegeId}/category".replace("{collegeId}", aCollegeId);
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Each element must carry the string fields id and name. A missing field
                    // throws JSONException and fails the whole list rather than skipping one
                    // entry, while an empty array yields an empty list.
                    JSONArray tJsonArray = new JSONArray(response);
                    ArrayList<MajorCategory> tArray = new ArrayList<>();
                    for (int i = 0; i < tJsonArray.length(); i++) {
                        JSONObject tObj = tJsonArray.getJSONObject(i);
                        String id = tObj.getString("id");
                        String name = tObj.getString("name");
                        MajorCategory tCategory = new MajorCategory();
                        tCategory.setName(name);
                        tCategory.setCategoryId(id);
                        tArray.add(tCategory);
                    }
                    aListener.onResultOk(tArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are wrapped in a VolleyError so they map to the same error
                    // codes as network failures.
                    aListener.onResultError(ErrParser.parse(new VolleyError(e)).code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // aListener is used here and in the success path without a null check, so it must
                // not be null.
                aListener.onResultError(ErrParser.parse(error).code);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
//        参数
                JSONObject tBodyJson = new JSONObject();
                try {
                    // batch is sent even when 0. courseType is sent as its enum ordinal, so type
                    // must not be null.
                    tBodyJson.put("batch", batch);
                    tBodyJson.put("courseType", type.ordinal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
