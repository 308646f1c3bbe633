/*
 * Builds and queues two requests against score endpoints whose path includes the current account's
 * province. One fetches the score detail and returns the raw response string. The other posts
 * edited subject scores as a JSON body. Both take the province from the application's AccountUser
 * and put the request on the application's Volley queue. Results come back through the
 * OnFinishListener, and on error the listener gets the code that ErrParser extracts from the
 * VolleyError.
 */
package com.pritatra.university.tzy.score;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreManagerHelper
{
    /**
     * Passes the response body unchanged to onResultOk, so the caller parses it.
     */
    public static void rqtScoreDetail(final OnFinishListener<String> aListener)
    {
        // The account user must already be set; the province is read from it on every call, so a
        // province change applies to the next request.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://api.school-choice.example/v2_1/client/"+fUser.getProvince()+"/profile/score/detail";
        ExtStringRequest tRequest = new ExtStringRequest(fUrl, true,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        aListener.onResultOk(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * The server's response body is ignored, and success is reported with a null result.
     */
    public static void editScore(final String aExamId,final ArrayList<SubjectScoreItem> aScores,final OnFinishListener<Void> aListener)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://api.school-choice.example/v2_1/client/"+fUser.getProvince()+"/profile/score/edit";
        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        aListener.onResultOk(null);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                })
        {
            // Volley calls this when it sends the request, so it reads aScores at that moment, not
            // when editScore was called. For exam "e1" with one item (subject "s1", score "90"),
            // the body is {"examId":"e1","subjects":[{"subjectId":"s1","score":"90"}]}. Only
            // subjectId and score go out; subjectName and place stay local.
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                JSONObject tJson = new JSONObject();
                try
                {
                    tJson.put("examId", aExamId);
                    JSONArray tArray = new JSONArray();
                    for(SubjectScoreItem tItem : aScores)
                    {
                        JSONObject tItemJson = new JSONObject();
                        tItemJson.put("subjectId", tItem.subjectId);
                        tItemJson.put("score", tItem.score);
                        tArray.put(tItemJson);
                    }
                    tJson.put("subjects", tArray);
                }
                catch (JSONException e)
                {
                    // The exception is only printed, and whatever fields were already put are
                    // still sent.
                    e.printStackTrace();
                }
                return tJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);

    }
}
