/*
 * Fetches pages of colleges that match the chosen subject types through a Volley POST to a search
 * URL built from the user's province. getNextPage captures the page and the subject list, then
 * sends a JSON body with capacity, page and the subjects' ordinals. Replies go to the
 * PagerFetcherListener: onNoMore when count is zero, onReceived otherwise, and onError with the
 * parsed error code. mNextPage advances only if it still equals the page that was sent. The
 * listener is used without a null check, so it must be set before any reply arrives.
 */
package com.pritatra.university.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.data.college.CollegeListResp;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectSearcher implements PagerDataFetcher<College> {

    /**
     * The only constructor overwrites mCountPerPage, so this default is not used for requests.
     */
    private static final int DEFAULT_COUNT_PER_PAGE = 10;
    private static final int DEFAULT_INITIAL_PAGE = 1;

    private PagerFetcherListener<College> mListener;

    private int mNextPage = DEFAULT_INITIAL_PAGE;

    private int mCountPerPage = DEFAULT_COUNT_PER_PAGE;

    /**
     * setSubjectList copies into this list rather than keeping the caller's list.
     */
    ArrayList<SubjectType> mSubjectList = new ArrayList<>();

    public SubjectSearcher(int countPerPage) {
        mCountPerPage = countPerPage;
    }

    /**
     * 设置科目ID集合。
     */
    public void setSubjectList(ArrayList<SubjectType> aList)
    {
        // Passing null clears the filter, and the request then leaves out the subjectList field.
        mSubjectList.clear();
        if (null != aList)
        {
            mSubjectList.addAll(aList);
        }
    }

    @Override
    public void setInitialPage(int page) {
        mNextPage = page;
    }

    @Override
    public void getNextPage() {
        // getBody runs later, when Volley sends the request, so it reads these copies; changes to
        // the page or subjects after this call do not alter the request.
        final int fCurrentPage = mNextPage;
        final ArrayList<SubjectType> fSubjects = new ArrayList<>(mSubjectList);
        // The current account user's province becomes a path segment of the URL.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.app-host.example/v2_1/client/" + fUser.getProvince() + "/data/subject/search";
        Type fRespType = new TypeToken<CollegeListResp>()
        {
        }.getType();

        ExtRequest<CollegeListResp> tRequest = new ExtRequest<CollegeListResp>(Request.Method.POST,
                fUrl,
                true,
                fRespType,
                new Response.Listener<CollegeListResp>()
                {
                    @Override
                    public void onResponse(CollegeListResp aResponse)
                    {
                        // A zero count ends paging, and the page passed on is the one the server
                        // echoes back.
                        if (aResponse.count == 0)
                        {
                            mListener.onNoMore(aResponse.page);
                        }
                        else
                        {
                            mListener.onReceived(aResponse.colleges, aResponse.page);
                            // Skips the advance if reset or setInitialPage moved mNextPage while
                            // the request was in flight. Send page 3, then reset to 1, then the
                            // reply for 3 arrives: 1 != 3, so mNextPage stays 1.
                            if (mNextPage == fCurrentPage)
                            {
                                mNextPage = fCurrentPage + 1;
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError aError)
                    {
                        mListener.onError(ErrParser.parse(aError).code, fCurrentPage);
                    }
                }
        )
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try
                {
                    tBodyJson.put("capacity", mCountPerPage);
                    // This sends the page captured when the request was created.
                    tBodyJson.put("page", fCurrentPage);

                    if (fSubjects.size() > 0)
                    {
                        JSONArray tFeatureArray = new JSONArray();
                        for (SubjectType tType : fSubjects)
                        {
                            // Subjects are sent by enum ordinal, so reordering the SubjectType
                            // constants changes the values the server receives.
                            tFeatureArray.put(tType.ordinal());
                        }
                        tBodyJson.put("subjectList", tFeatureArray);
                    }
                }
                catch (JSONException e)
                {
                    // On a JSON error the trace is printed and the partly built object is still
                    // sent.
                    e.printStackTrace();
                }
                // The body holds only ASCII keys and numbers, so encoding with the default charset
                // gives the same bytes on any platform.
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
        // Resets only the page; the subject list and the listener are kept.
        mNextPage = DEFAULT_INITIAL_PAGE;
    }
}
