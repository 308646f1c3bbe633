/*
 * Pages through the questions of one schedule for a PagerFetcherListener. Each getNextPage call
 * sends one request for the page in mNextPage with capacity mCountPerPage and reports the parsed
 * QuestionListResp: onNoMore when count is 0, otherwise onReceived, plus onNoMore for a short
 * page. mNextPage advances only after a non-empty page, so an empty reply or an error leaves the
 * next call on the same page. setInitialPage and setPagerFetcherListener must both be called
 * before the first getNextPage, because mNextPage starts at 0 and mListener is used without a null
 * check.
 */
package com.pritatra.university.tzy.schedule;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.schedule.ScheduleQuestion;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class  ScheduleQuestionPageFetcher implements PagerDataFetcher<ScheduleQuestion> {

    private String mScheduleId;

    private int mCountPerPage = 10;
    private int mNextPage = 0;

    private PagerFetcherListener<ScheduleQuestion> mListener;

    public ScheduleQuestionPageFetcher(String aScheduleId, int aCountPerPage) {
        mCountPerPage = aCountPerPage;
        mScheduleId = aScheduleId;
    }

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }

    @Override
    public void getNextPage() {
        // Held in a final local so the callbacks and the body use the page this request asked for,
        // even if mNextPage changes before the reply arrives.
        final int fCurrentPage = mNextPage;
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "https://www.qa-service.example/v2_1/client/" + fUser.getProvince() + "/tzy/qa/" + mScheduleId;
        Type fRespType = new TypeToken<QuestionListResp>() {
        }.getType();
        StringBuilder tUrl = new StringBuilder(fUrl);
        // Example: page 2 with capacity 20 gives the query ?page=2&capacity=20.
        tUrl.append("?page=").append(fCurrentPage).append("&capacity=").append(mCountPerPage);
        ExtRequest<QuestionListResp> tRequest = new ExtRequest<QuestionListResp>(tUrl.toString(), true, fRespType, new Response.Listener<QuestionListResp>() {
            @Override
            public void onResponse(QuestionListResp response) {
                // The count field, not questions.size(), decides whether the page is empty.
                if (response.count == 0) {
                    mListener.onNoMore(response.page);
                } else {
                    mListener.onReceived(response.questions, response.page);
                    // Example with capacity 20: count 7 calls onReceived and then onNoMore, while
                    // count 20 calls only onReceived, and the next call asks for the following
                    // page.
                    if (response.count < mCountPerPage) {
                    /* 收到的数据不足一页，则不需要继续再向服务器请求了*/
                        mListener.onNoMore(fCurrentPage);
                    }
                    mNextPage++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onError(ErrParser.parse(error).code, fCurrentPage);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("page", fCurrentPage);
                    tBodyJson.put("capacity", mCountPerPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<ScheduleQuestion> aListener) {
        mListener = aListener;
    }

    /**
     * Gson target for the reply, filled by matching the field names page, count, total and
     * questions to JSON keys.
     */
    class QuestionListResp implements Serializable {
        int page;
        int count;
        int total;
        ArrayList<ScheduleQuestion> questions;
    }
}
