/*
 * Pages through the colleges that offer one major, POSTing majorId, province, year, batch, page,
 * capacity and an optional orderCondition to an endpoint whose path uses the account user's
 * province. Setters configure the query before getNextPage, which captures the page number for its
 * callbacks. A null or empty list reports no more data; otherwise the list is delivered and the
 * page counter advances only if nothing moved it meanwhile. The listener must be set before a
 * reply arrives, and reset returns to the first page.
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
import com.pritatra.university.common.entity.college.MajorCollege;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MajorCollegeListPagerFetcher implements PagerDataFetcher<MajorCollege> {


    /**
     * Starts at DEFAULT_INITIAL_PAGE (1) and moves forward only after a non-empty reply.
     */
    private int mNextPage = DEFAULT_INITIAL_PAGE;

    private int mCountPerPage = DEFAULT_COUNT_PER_PAGE;

    private PagerFetcherListener<MajorCollege> mListener;

    private String mMajorId;

    /**
     * Sent as the body's "province" field; this is separate from the province in the URL path,
     * which comes from the account user.
     */
    private int mProcince;

    private int mYear;

    /**
     * Always sent, as 0 if setBatch was never called.
     */
    private int mBatchId;

    /**
     * Sent only when non-empty, so null and "" both leave orderCondition out of the body.
     */
    private String mOrderCondition;

    private static final int DEFAULT_COUNT_PER_PAGE = 10;

    private static final int DEFAULT_INITIAL_PAGE = 1;

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }

    public void setMajorId(final String majorId) {
        mMajorId = majorId;
    }
    public void setProvince(final int code) {
        mProcince = code;
    }

    public void setYear(final int year) {
        mYear = year;
    }

    public void setBatch(final int batch) {
        mBatchId = batch;
    }
    public void setOrderCondition(final String orderCondition) {
        mOrderCondition = orderCondition;
    }



    @Override
    public void getNextPage() {

        // Only the page is captured; the other query fields are read when the body is built.
        final int fCurrentPage = mNextPage;

        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/data/major/college";
        Type fRespType = new TypeToken<MajorCollegeListResp>() {}.getType();
        ExtRequest<MajorCollegeListResp> tRequest = new ExtRequest<MajorCollegeListResp>(Request.Method.POST, fUrl, true,
                fRespType, new Response.Listener<MajorCollegeListResp>() {
            @Override
            public void onResponse(MajorCollegeListResp response) {
                // Emptiness is judged from the list alone; the reply's count and total fields are
                // not consulted.
                if (response.colleges == null || response.colleges.size() == 0) {
                    mListener.onNoMore(response.page);
                } else {
                    mListener.onReceived(response.colleges, response.page);
                    // Skip the advance if reset or setInitialPage ran during the request: asking
                    // for page 2 and then calling reset keeps mNextPage at 1 rather than 3.
                    if (mNextPage == fCurrentPage) {
                        mNextPage = fCurrentPage + 1;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failed page is reported and mNextPage is not changed, so the next call
                // retries that page.
                mListener.onError(ErrParser.parse(error).code, fCurrentPage);
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    // These fields are read at body-building time, so setter calls made after
                    // getNextPage but before the body is built change what is sent.
                    tBodyJson.put("majorId", mMajorId);
                    tBodyJson.put("province", mProcince);
                    tBodyJson.put("year", mYear);
                    tBodyJson.put("batch", mBatchId);
                    tBodyJson.put("page", fCurrentPage);
                    tBodyJson.put("capacity", mCountPerPage);
                    if (!TextUtils.isEmpty(mOrderCondition)) {
                        tBodyJson.put("orderCondition", mOrderCondition);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String reqStr = tBodyJson.toString();
                // Logs the full request body at info level before encoding it with the platform
                // default charset.
                Logger.i("CollegeMajor", "college major list : reqStr : " + reqStr);
                return reqStr.getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<MajorCollege> listener) {
        mListener = listener;
    }

    public void reset() {
        // Returns to page 1 without clearing the query fields or the listener.
        mNextPage = DEFAULT_INITIAL_PAGE;
    }
}
