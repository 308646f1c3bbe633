/*
 * Static helpers that each queue one Volley request to a per-province endpoint and hand the
 * outcome to the caller's OnFinishListener. Each method puts the current account user's province
 * into the URL and overrides getBody to produce a JSON object built from its arguments. On success
 * the Gson-parsed result goes to onResultOk; fillExamInfo passes the raw reply string instead, and
 * the vote calls pass null. On failure, the code ErrParser extracts from the Volley error goes to
 * onResultError. Nothing is returned and no state is kept between calls, so results reach callers
 * only through the listener, after the method has returned.
 */
package com.pritatra.university.tzy;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.exam.AwayExam;
import com.pritatra.university.common.entity.exam.ExamInfo;
import com.pritatra.university.common.entity.exam.FillExamInfo;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.entity.exam.MajorUnscrambleDetail;
import com.pritatra.university.common.entity.exam.PolicyDetail;
import com.pritatra.university.common.entity.exam.PolicyInfo;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHelper {

    /**
     * Uses GET, unlike the other helpers here, which all POST; the reply is parsed into a single
     * AwayExam with no paging or arguments.
     */
    public static void getAwayExamDay(final OnFinishListener<AwayExam> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/awayExamDay";
        Type fRespType = new TypeToken<AwayExam>() {
        }.getType();
        ExtRequest<AwayExam> tRequest = new ExtRequest<AwayExam>(Request.Method.GET, fUrl, true, fRespType, new Response.Listener<AwayExam>() {
            @Override
            public void onResponse(AwayExam response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures alike go through ErrParser, and only its code
                // reaches the listener; the VolleyError itself is not passed on.
                aListener.onResultError(ErrParser.parse(error).code);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return "{}".getBytes();
            }
        };
        // Queued on the application's shared Volley queue, so the callbacks run later and this
        // method returns before any result exists.
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Takes no caller arguments and POSTs an empty object; the reply is parsed into a FillExamInfo
     * and passed on unchanged.
     */
    public static void isFillExamInfo(final OnFinishListener<FillExamInfo> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/profile/isFillExamInfo";
        Type fRespType = new TypeToken<FillExamInfo>() {
        }.getType();
        ExtRequest<FillExamInfo> tRequest = new ExtRequest<FillExamInfo>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<FillExamInfo>() {
            @Override
            public void onResponse(FillExamInfo response) {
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
                // An empty JSONObject serialises to {}, the same bytes getExamInfo sends as a
                // literal.
                JSONObject tBodyJson = new JSONObject();
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Like isFillExamInfo, it takes no arguments and POSTs an empty object, but it parses the
     * reply into ExamInfo.
     */
    public static void getExamInfo(final OnFinishListener<ExamInfo> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/profile/getExamInfo";
        Type fRespType = new TypeToken<ExamInfo>() {
        }.getType();
        ExtRequest<ExamInfo> tRequest = new ExtRequest<ExamInfo>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<ExamInfo>() {
            @Override
            public void onResponse(ExamInfo response) {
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
                return "{}".getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Submits score, rank and subject list and hands the raw reply string to the listener without
     * parsing it. subjects must be non-null because getBody iterates it when Volley builds the
     * request; an empty list sends an empty array.
     */
    public static void fillExamInfo(final float score, final int rank, final List<Integer> subjects, final OnFinishListener<String> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/profile/fillExamInfo";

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
                JSONObject tBodyJson = new JSONObject();
                try {
                    // A NaN or infinite score makes put throw JSONException before any key is
                    // added, and the body then goes out as {}.
                    tBodyJson.put("score", score);
                    // A rank of 0 leaves the key out. Example: score 612.5, rank 0, subjects [1,
                    // 3] gives {"score":612.5,"subjects":[1,3]}; rank 1500 adds "rank":1500 after
                    // score.
                    if (rank != 0) {
                        tBodyJson.put("rank", rank);
                    }
                    JSONArray jsonArray = new JSONArray();
                    // The array keeps the caller's list order.
                    for (Integer subject : subjects) {
                        jsonArray.put(subject);
                    }
                    tBodyJson.put("subjects", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Serialised after the catch, so on an exception whatever keys were added before
                // it are still sent.
                String param = tBodyJson.toString();
                return param.getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * The caller manages paging here: pageSize and pageNo go into the body as given, and the whole
     * list, empty or not, goes to onResultOk.
     */
    public static void getMajorUnscrambleList(final int pageSize, final int pageNo, final OnFinishListener<ArrayList<MajorUnscramble>> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/majorUnscrambleList";
        // An anonymous TypeToken subclass keeps the full ArrayList<MajorUnscramble> type, which a
        // plain class literal would lose to erasure, so Gson can build list elements of the right
        // class.
        Type fRespType = new TypeToken<ArrayList<MajorUnscramble>>() {
        }.getType();
        ExtRequest<ArrayList<MajorUnscramble>> tRequest = new ExtRequest<ArrayList<MajorUnscramble>>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<ArrayList<MajorUnscramble>>() {
            @Override
            public void onResponse(ArrayList<MajorUnscramble> response) {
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
                    // Values are sent unchecked, so a pageNo of 0 or a negative size reaches the
                    // server as is.
                    tBodyJson.put("pageSize", pageSize);
                    tBodyJson.put("pageNo", pageNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Sends the id under majorUnscrambleId and parses the reply into one MajorUnscrambleDetail.
     */
    public static void getMajorUnscrambleDetail(final String majorUnscrambleId, final OnFinishListener<MajorUnscrambleDetail> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/majorUnscrambleDetail";
        Type fRespType = new TypeToken<MajorUnscrambleDetail>() {
        }.getType();
        ExtRequest<MajorUnscrambleDetail> tRequest = new ExtRequest<MajorUnscrambleDetail>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<MajorUnscrambleDetail>() {
            @Override
            public void onResponse(MajorUnscrambleDetail response) {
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
                    // Putting a null value removes the key in org.json, so a null id sends {}.
                    tBodyJson.put("majorUnscrambleId", majorUnscrambleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Same endpoint and body as PolicyPageFetcher.getNextPage, but here the caller supplies the
     * page number and gets every reply, including an empty list, through onResultOk instead of a
     * separate no-more callback.
     */
    public static void getFillPolicList(final int pageSize, final int pageNo, final OnFinishListener<ArrayList<PolicyInfo>> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/fillPolicList";
        Type fRespType = new TypeToken<ArrayList<PolicyInfo>>() {
        }.getType();
        ExtRequest<ArrayList<PolicyInfo>> tRequest = new ExtRequest<ArrayList<PolicyInfo>>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<ArrayList<PolicyInfo>>() {
            @Override
            public void onResponse(ArrayList<PolicyInfo> response) {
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
                    tBodyJson.put("pageSize", pageSize);
                    tBodyJson.put("pageNo", pageNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Looks up one policy by fillPolicId and parses the reply into a PolicyDetail; as with the
     * other id lookups, a null id drops the key and the body becomes {}.
     */
    public static void getFillPolicDetail(final String fillPolicId, final OnFinishListener<PolicyDetail> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/fillPolicDetail";
        Type fRespType = new TypeToken<PolicyDetail>() {
        }.getType();
        ExtRequest<PolicyDetail> tRequest = new ExtRequest<PolicyDetail>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<PolicyDetail>() {
            @Override
            public void onResponse(PolicyDetail response) {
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
                    tBodyJson.put("fillPolicId", fillPolicId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Votes a news item up by id. The reply body is ignored and onResultOk receives null, so
     * success means only that Volley reported no error.
     */
    public static void upNews(final String aNewsId, final OnFinishListener<Void> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/up";
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                aListener.onResultOk(null);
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
                    // A null aNewsId removes the key, so the body becomes {}.
                    tBodyJson.put("newsId", aNewsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Mirror of upNews against the down path, with the same newsId body and the same null result
     * on success.
     */
    public static void downNews(final String aNewsId, final OnFinishListener<Void> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/down";
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                aListener.onResultOk(null);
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
                    tBodyJson.put("newsId", aNewsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
