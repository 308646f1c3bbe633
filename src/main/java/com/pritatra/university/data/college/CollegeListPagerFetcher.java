/*
 * Loads colleges one page at a time by POSTing a JSON filter to a per-province endpoint through
 * the app's Volley queue and passing the results to a PagerFetcherListener. Setters hold the
 * filter (page size, city code, level, batch, features). getNextPage records the page it asks for.
 * On success it reports onNoMore when the reply's count is zero, otherwise onReceived, and then
 * moves to the next page. Errors go to onError with the requested page. The listener is used
 * without a null check, so setPagerFetcherListener must be called before any reply arrives.
 */
package com.pritatra.university.data.college;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.college.CollegeFeature;
import com.pritatra.university.common.entity.college.CollegeLevel;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeListPagerFetcher implements PagerDataFetcher<College> {
    private final static int DEFAULT_INITIAL_PAGE = 1;
    private final static int DEFAULT_COUNT_PER_PAGE = 10;
    /**
     * Batch 0 means no batch filter: getBody leaves the "batch" key out while this default is in
     * place.
     */
    private final static int DEFAULT_BATCH = 0;
    /**
     * A city code of "0" means no province filter: getBody sends no "province" key for it.
     */
    private final static String DEFAULT_CITY_CODE = "0";
    private final static CollegeLevel DEFAULT_COLLEGE_LEVEL = CollegeLevel.NO_SET;

    private PagerFetcherListener<College> mListener;
    private int mNextPage = DEFAULT_INITIAL_PAGE;
    private int mCountPerPage = DEFAULT_COUNT_PER_PAGE;
    private String mCityCode = DEFAULT_CITY_CODE;
    private CollegeLevel mCollegeLevel = DEFAULT_COLLEGE_LEVEL;
    /**
     * The setter may replace this with null. getBody then sends an empty "feature" array.
     */
    private List<CollegeFeature> mCollegeFeatureArrayList = new ArrayList<>();
    private int mBatch = DEFAULT_BATCH;

    /**
     * Only the page size comes from the caller. City, level, batch and features keep their
     * defaults until their setters run.
     */
    public CollegeListPagerFetcher(int aCountPerPage) {
        mCountPerPage = aCountPerPage;
    }

    public void setCity(String aCityCode) {
        mCityCode = aCityCode;
    }

    public void setCollegeLevel(CollegeLevel level) {
        mCollegeLevel = level;
    }

    public void setCollegeFeature(List<CollegeFeature> featureList) {
        mCollegeFeatureArrayList = featureList;
    }

    public void setBatch(int aBatch) {
        // Only batches 1 to 3 are accepted. Any other value is ignored and the previous batch
        // stays, so this setter cannot clear a batch back to 0.
        if (aBatch > 0 && aBatch < 4) {
            mBatch = aBatch;
        }
    }

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }


    @Override
    public void getNextPage() {
        // The page is captured so the body and both callbacks use the page this request asked for,
        // even if reset or setInitialPage changes mNextPage while the request is in flight.
        final int fCurrentPage = mNextPage;
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The endpoint path uses the logged-in user's province. getAccountUser is dereferenced
        // directly, so an account user must exist.
        String fUrl = "https://www.api.example/v2_1/client/" + fUser.getProvince() + "/data/college";
        Type fRespType = new TypeToken<CollegeListResp>() {
        }.getType();
        ExtRequest<CollegeListResp> tRequest = new ExtRequest<CollegeListResp>(
                Request.Method.POST,
                fUrl, true, fRespType,
                new Response.Listener<CollegeListResp>() {
                    @Override
                    public void onResponse(CollegeListResp aCollegeListResp) {
                        // A zero count ends paging without advancing mNextPage, so a later call
                        // asks for the same page again.
                        if (aCollegeListResp.count == 0) {
                            mListener.onNoMore(aCollegeListResp.page);
                        } else {
                            mListener.onReceived(aCollegeListResp.colleges, aCollegeListResp.page);
                            // The page advances only if nothing moved it meanwhile. Example: page
                            // 2 is requested, reset sets mNextPage to 1 before the reply, and the
                            // reply finds 1 != 2, so the next call still starts at page 1.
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
                // Volley builds the body when it sends the request. Every filter field except the
                // page is therefore read at that moment, not when getNextPage was called.
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("capacity",
                            mCountPerPage);
                    if (!DEFAULT_CITY_CODE.equals(mCityCode)) {
                        tBodyJson.put("province",
                                mCityCode);
                    }
                    // The level goes out as its enum ordinal, so reordering the CollegeLevel
                    // constants changes the numbers the server receives.
                    tBodyJson.put("level",
                            mCollegeLevel.ordinal());
                    tBodyJson.put("page",
                            fCurrentPage);

                    if (mBatch != DEFAULT_BATCH) {
                        tBodyJson.put("batch",
                                mBatch);
                    }

                    JSONArray tFeatureArray = new JSONArray();

                    if (mCollegeFeatureArrayList != null) {
                        for (CollegeFeature tFeature : mCollegeFeatureArrayList) {
                            // Each feature is sent as its enum ordinal, so its declaration order
                            // in CollegeFeature matters here too.
                            tFeatureArray.put(tFeature.ordinal());
                        }
                    }

                    tBodyJson.put("feature",
                            tFeatureArray);
                } catch (JSONException e) {
                    // A JSON failure is only printed. The body is still sent with whatever keys
                    // were added before the failure.
                    e.printStackTrace();
                }
                // The string is encoded with the platform's default charset.
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    @Override
    public void setPagerFetcherListener(PagerFetcherListener<College> aPagerFetcherListener) {
        mListener = aPagerFetcherListener;
    }

    /**
     * Only the page goes back to 1. The city, level, batch and features stay as set.
     */
    public void reset() {
        mNextPage = DEFAULT_INITIAL_PAGE;
    }
}
