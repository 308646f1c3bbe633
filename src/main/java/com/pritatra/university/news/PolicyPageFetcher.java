/*
 * Fetches numbered pages of policy entries for a pager: each getNextPage call queues one Volley
 * POST whose JSON body holds the page number and page size, and the Gson-parsed list goes to the
 * listener. The next page number is shared state that starts at 1, or at the value given to
 * setInitialPage, and advances only when a non-empty page arrives. The listener must be set before
 * the first fetch, because both callbacks call it.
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
import com.pritatra.university.common.entity.exam.PolicyInfo;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyPageFetcher implements PagerDataFetcher<PolicyInfo> {

    /**
     * Advanced in the response callback rather than when the request is queued, so two calls made
     * before a reply both ask for the same page.
     */
    private int mNextPage;
    private int mCountPerPage;
    private PagerFetcherListener<PolicyInfo> mListener;

    public PolicyPageFetcher() {
        mNextPage = 1;
        mCountPerPage = 10;
    }

    @Override
    public void setInitialPage(int startPage) {
        mNextPage = startPage;
    }

    public void setCountPerPage(int count) {
        mCountPerPage = count;
    }

    @Override
    public void getNextPage() {
        // Frozen copy so the body and both callbacks report the page this request asked for, even
        // if mNextPage moves before the reply.
        final int fCurrentPage = mNextPage;
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.campus-api.example/v2_1/client/" + fUser.getProvince() + "/newsV3/fillPolicList";
        Type fRespType = new TypeToken<ArrayList<PolicyInfo>>() {
        }.getType();
        ExtRequest<ArrayList<PolicyInfo>> tRequest = new ExtRequest<ArrayList<PolicyInfo>>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<ArrayList<PolicyInfo>>() {
            @Override
            public void onResponse(ArrayList<PolicyInfo> response) {
                // An empty list ends paging: onNoMore fires and the page is not advanced, so a
                // later call asks for that page again. Example: from page 1, a 10-item reply calls
                // onReceived(list, 1) and sets the next page to 2.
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
                mListener.onError(ErrParser.parse(error).code, fCurrentPage);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    // Read when Volley builds the body rather than when getNextPage runs, so a
                    // page size set after queueing still applies.
                    tBodyJson.put("pageSize", mCountPerPage);
                    tBodyJson.put("pageNo", fCurrentPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<PolicyInfo> listener) {
        mListener = listener;
    }

}
