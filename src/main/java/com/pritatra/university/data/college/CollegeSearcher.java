/*
 * Fetches pages of college search results for a keyword by POSTing a JSON body to an endpoint
 * whose path includes the current account user's province, and passes each reply to a
 * PagerFetcherListener. getNextPage captures the page and keyword at call time, and the callbacks
 * compare them with the searcher's current state when the reply arrives. Stale replies are
 * dropped, an empty count reports no more data, and a delivered page advances the page counter.
 * The listener must be set before the first reply or error arrives, and reset or setInitialPage
 * choose which page the next request asks for.
 */
package com.pritatra.university.data.college;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeSearcher implements PagerDataFetcher<College> {

    private String mKeyword;

    /**
     * Page that the next getNextPage call requests; it only moves forward after a reply with a
     * non-zero count.
     */
    private int mNextPage = 1;

    private int mCountPerPage;

    private PagerFetcherListener<College> mListener;

    /**
     * Zero means the body carries no batch field; setBatch can only store 1, 2 or 3.
     */
    private int mBatch = 0;

    public CollegeSearcher(int aCountPerPage) {
        mCountPerPage = aCountPerPage;
    }

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }

    public void setKeyword(final String keyword) {
        mKeyword = keyword;
    }

    public void setBatch(final int aBatch) {
        // Values outside 1 to 3 are ignored and keep the previous batch, e.g. setBatch(2) then
        // setBatch(5) still sends 2, and nothing here sets it back to 0.
        if (aBatch > 0 && aBatch < 4)
            mBatch = aBatch;
    }

    @Override
    public void getNextPage() {
        // Page and keyword are copied so that the callbacks and the body refer to this request
        // even if the searcher's fields change while it is in flight.
        final int tCurrentPage = mNextPage;
        final String fKeyword = mKeyword;
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/data/college/search";
        Type fRespType = new TypeToken<CollegeListResp>() {}.getType();
        ExtRequest<CollegeListResp> tRequest = new ExtRequest<CollegeListResp>(Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<CollegeListResp>() {
                    @Override
                    public void onResponse(CollegeListResp response) {
                        // A reply to an earlier keyword is dropped.
                        if (!TextUtils.equals(fKeyword, mKeyword)) {
                            return;
                        }
                        // Only count decides the end of results; the colleges list itself is not
                        // checked here.
                        if (response.count == 0) {
                            mListener.onNoMore(response.page);
                        } else {
                            mListener.onReceived(response.colleges, response.page);
                            // Advance only if no reset or setInitialPage happened meanwhile: a
                            // request for page 3 followed by reset() leaves mNextPage at 1 instead
                            // of 4.
                            if (mNextPage == tCurrentPage) {
                                mNextPage = tCurrentPage + 1;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failed page is reported and mNextPage is left unchanged, so the next
                        // call asks for the same page again.
                        mListener.onError(ErrParser.parse(error).code, tCurrentPage);
                    }
                }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("keyword", fKeyword);
                    // This sends the page captured when the request was created.
                    tBodyJson.put("page", tCurrentPage);
                    // Capacity and batch are read from the fields when the body is built, not
                    // captured with the page.
                    tBodyJson.put("capacity", mCountPerPage);
                    if(mBatch != 0)
                        tBodyJson.put("batch", mBatch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // String.getBytes uses the platform default charset.
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<College> listener) {
        mListener = listener;
    }

    public void reset() {
        mNextPage = 1;
    }
}
