/*
 * Fetches pages of MajorUnscramble items by POSTing a JSON body to an endpoint chosen by the
 * user's province, and reports each result to a PagerFetcherListener. Filters are set through
 * setParam or the single setters. Each getNextPage call captures the page number, queues the
 * request on the application's Volley queue and advances mNextPage only when the response is
 * non-empty. The listener must be set before any response arrives, because every callback goes
 * through mListener.
 */
package com.pritatra.university.news;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MajorUnscramblePageFetcher implements PagerDataFetcher<MajorUnscramble> {

    private PagerFetcherListener<MajorUnscramble> mListener;
    /**
     * Starts at 1 unless setInitialPage changes it. After an empty or failed response it stays the
     * same, so the next getNextPage call asks for the same page again.
     */
    private int mNextPage = 1;
    private int mCountPerPage = 10;

    private String majorId;
    private String universityId;
    /**
     * Default value; the body leaves out universityLevel while this holds the default or 0.
     */
    private int universityLevel = 100000000;

    /**
     * Sets all three filters at once. A null id, or a level of 0 or the default, leaves that
     * filter out of the request body.
     */
    public void setParam(String majorId, String universityId, int universityLevel) {
        this.majorId = majorId;
        this.universityId = universityId;
        this.universityLevel = universityLevel;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public void setUniversityId(String universityId) {
        this.universityId = universityId;
    }

    public void setUniversityLevel(int universityLevel) {
        this.universityLevel = universityLevel;
    }

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }

    public void setCountPerPage(int countPerPage) {
        this.mCountPerPage = countPerPage;
    }

    @Override
    public void getNextPage() {
        // Captured up front so that the body and every callback use the page that was requested,
        // even if mNextPage changes while the request is in flight.
        final int fCurrentPage = mNextPage;
        // The current account user's province selects the endpoint path, so an account user must
        // be available before paging.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince()
                + "/newsV3/majorUnscrambleList";

        Type fRespType = new TypeToken<ArrayList<MajorUnscramble>>() {
        }.getType();

        ExtRequest<ArrayList<MajorUnscramble>> tRequest = new ExtRequest<ArrayList<MajorUnscramble>>(
                Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<ArrayList<MajorUnscramble>>() {
                    @Override
                    public void onResponse(ArrayList<MajorUnscramble> response) {
                        // An empty list ends paging through onNoMore without advancing. Example:
                        // after pages 1 and 2 return items, mNextPage is 3, and an empty page 3
                        // reports onNoMore(3).
                        if (response.size() == 0) {
                            mListener.onNoMore(fCurrentPage);
                        } else {
                            mListener.onReceived(response, fCurrentPage);
                            mNextPage++;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the parsed error code with the requested page; mNextPage is not changed,
                // so a retry asks for the same page.
                mListener.onError(
                        ErrParser.parse(error).code,
                        fCurrentPage);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("pageSize", mCountPerPage);
                    tBodyJson.put("pageNo", fCurrentPage);
                    if (MajorUnscramblePageFetcher.this.majorId != null) {
                        tBodyJson.put("majorId", MajorUnscramblePageFetcher.this.majorId);
                    }
                    if (MajorUnscramblePageFetcher.this.universityId != null) {
                        tBodyJson.put("universityId", MajorUnscramblePageFetcher.this.universityId);
                    }
                    // Two values count as "no level filter": the default and 0. Any other value,
                    // including negatives, is sent.
                    if (MajorUnscramblePageFetcher.this.universityLevel != 100000000 && MajorUnscramblePageFetcher.this.universityLevel != 0) {
                        tBodyJson.put("universityLevel", MajorUnscramblePageFetcher.this.universityLevel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Encoded with the platform default charset.
                return tBodyJson.toString().getBytes();
            }
        };

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<MajorUnscramble> listener) {
        mListener = listener;
    }

}
