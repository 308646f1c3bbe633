/*
 * Loads one college's majors page by page by POSTing a JSON filter to a college-specific endpoint
 * through the app's Volley queue. The filter covers province, year, batch, page, page size and an
 * optional sort order. The caller sets the college id and filters with setters before getNextPage.
 * The requested page is captured, and a non-empty reply goes to onReceived and advances the page
 * only if nothing changed it in the meantime. A null or empty majors list goes to onNoMore, and
 * errors go to onError with the requested page. The listener is not null-checked, so it must be
 * set before replies arrive.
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
import com.pritatra.university.common.entity.major.CollegeOpenMajor;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeMajorListPagerFetcher implements PagerDataFetcher<CollegeOpenMajor> {
    private final static int DEFAULT_INITIAL_PAGE = 1;
    private final static int DEFAULT_COUNT_PER_PAGE = 10;

    private PagerFetcherListener<CollegeOpenMajor> mListener;
    private int mNextPage = DEFAULT_INITIAL_PAGE;
    private int mCountPerPage = DEFAULT_COUNT_PER_PAGE;
    /**
     * Stored as a string but sent as a number, so it must hold digits only.
     */
    private String mProvince;
    /**
     * The year and batch start at 0 and are sent as 0 if their setters were never called.
     */
    private int mYear;
    private int mBatch;
    private String mOrderCondition;
    private String mCollegeId;

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public void setBatch(int batch) {
        mBatch = batch;
    }

    public void setCollegeId(String collegeId) {
        mCollegeId = collegeId;
    }

    public void setOrderCondition(String orderCondition) {
        mOrderCondition = orderCondition;
    }

    @Override
    public void getNextPage() {
        // The page is captured so the body and the callbacks refer to this request's page even if
        // reset runs before the reply.
        final int fCurrentPage = mNextPage;
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The college id is placed in the URL path and must be set first. The user's province also
        // appears in the path, apart from the province sent in the body.
        String fUrl = "https://www.api.example/v2_1/client/" + fUser.getProvince() + "/data/college/" + mCollegeId + "/majors";
        Type fRespType = new TypeToken<CollegeMajorListResp>() {
        }.getType();
        ExtRequest<CollegeMajorListResp> tRequest = new ExtRequest<CollegeMajorListResp>(
                Request.Method.POST,
                fUrl, true, fRespType,
                new Response.Listener<CollegeMajorListResp>() {
                    @Override
                    public void onResponse(CollegeMajorListResp aCollegeListResp) {
                        // A null list and an empty list both end paging, and neither advances the
                        // page.
                        if (aCollegeListResp.majors == null || aCollegeListResp.majors.size() == 0) {
                            mListener.onNoMore(aCollegeListResp.page);
                        } else {
                            mListener.onReceived(aCollegeListResp.majors, aCollegeListResp.page);
                            // The page advances only if nothing moved it. Example: page 3 is
                            // requested, reset sets mNextPage to 1, and the reply leaves it at 1
                            // because 1 != 3.
                            if (mNextPage == fCurrentPage) {
                                mNextPage = fCurrentPage + 1;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int errCode = ErrParser.parse(error).code;
                        mListener.onError(errCode, fCurrentPage);
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    // Integer.valueOf throws NumberFormatException for a null or non-numeric
                    // province. That exception is not a JSONException, so the catch below does not
                    // handle it.
                    tBodyJson.put("province", Integer.valueOf(mProvince));
                    tBodyJson.put("year", mYear);
                    tBodyJson.put("batch", mBatch);
                    tBodyJson.put("page", fCurrentPage);
                    tBodyJson.put("capacity", mCountPerPage);
                    // The order key is left out when the condition is null or empty, so the server
                    // applies its own ordering.
                    if (!TextUtils.isEmpty(mOrderCondition)) {
                        tBodyJson.put("orderCondition", mOrderCondition);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String str = tBodyJson.toString();
                // The full request body is logged at info level each time it is built.
                Logger.i("CollegeMajor", "college major list : reqStr : " + str);
                return str.getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<CollegeOpenMajor> aPagerFetcherListener) {
        mListener = aPagerFetcherListener;
    }

    /**
     * Only the page goes back to 1. The college id, filters and sort order stay for the next
     * request.
     */
    public void reset() {
        mNextPage = DEFAULT_INITIAL_PAGE;
    }
}
