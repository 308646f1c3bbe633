/*
 * Fetches one page of schools at a time from an endpoint chosen by the account's province,
 * optionally filtered by keyword, and reports each page to a PagerFetcherListener. getNextPage
 * captures the current page and keyword and sends them with a fixed capacity in a POST JSON body.
 * The page advances only after a non-empty reply. reset and setKeyword let a caller restart paging
 * for a new keyword, and replies for an earlier keyword are dropped.
 */
package com.pritatra.university.profile.school;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.school.School;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPageFetcher implements PagerDataFetcher<School> {

    /**
     * Page size, sent as capacity in every request body.
     */
    private static final int DEFAULT_CAPACITY_PER_PAGE = 30;
    private static final int DEFAULT_INITIAL_PAGE = 0;

    private PagerFetcherListener<School> mListener;
    private int mNextPage = DEFAULT_INITIAL_PAGE;
    private String mKeyword;

    @Override
    public void setInitialPage(int page) {
        // Negative pages are ignored and leave the next page unchanged.
        if (page >= DEFAULT_INITIAL_PAGE) {
            mNextPage = page;
        }
    }

    public void setKeyword(String aKeyword) {
        mKeyword = aKeyword;
    }

    @Override
    public void getNextPage() {
        // Page and keyword are copied at send time. The body, the callbacks and the stale-reply
        // check therefore use these values even if the caller changes them before the reply.
        int fCurrentPage = mNextPage;
        final String fKeyword = mKeyword;
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The URL path includes the province of the current AccountUser.
        String fUrl = "http://api.school-service.example/v2_1/client/" + fUser.getProvince() + "/data/schools";
        Type fType = new TypeToken<SchoolListResp>() {
        }.getType();

        ExtRequest<SchoolListResp> tRequest = new ExtRequest<SchoolListResp>(Request.Method.POST, fUrl, true, fType,
                new Response.Listener<SchoolListResp>() {
                    @Override
                    public void onResponse(SchoolListResp response) {
                        // A reply to an earlier keyword is dropped.
                        if (!TextUtils.equals(fKeyword, mKeyword)) {
                            return;
                        }
                        // A reply with count 0 is reported as no more data and does not advance
                        // the page, so the next call asks for the same page.
                        if (response.count == 0) {
                            mListener.onNoMore(response.page);
                        } else {
                            mListener.onReceived(response.schools, response.page);
                            // Advances only if nothing moved the page since sending. For example,
                            // if page 2 was sent and reset then set the page to 0, the reset value
                            // stays instead of being overwritten with 3.
                            if (mNextPage == fCurrentPage) {
                                mNextPage = fCurrentPage + 1;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors report the requested page number taken at send time.
                mListener.onError(ErrParser.parse(error).code, fCurrentPage);
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("capacity", DEFAULT_CAPACITY_PER_PAGE);
                    tBodyJson.put("page", fCurrentPage);
                    // A null or empty keyword is left out, giving a body such as
                    // {"capacity":30,"page":1}; otherwise a keyword field is added.
                    if (!TextUtils.isEmpty(fKeyword)) {
                        tBodyJson.put("keyword", fKeyword);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Goes back to page 0 and clears the keyword, so replies still in flight for the old keyword
     * are dropped.
     */
    public void reset() {
        mNextPage = DEFAULT_INITIAL_PAGE;
        mKeyword = null;
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<School> listener) {
        mListener = listener;
    }

    /**
     * Reply shape parsed through the TypeToken: count 0 signals no more data, and page is passed
     * on to the listener.
     */
    class SchoolListResp implements Serializable {
        public ArrayList<School> schools;
        int total;
        public int count;
        public int page;
    }
}
