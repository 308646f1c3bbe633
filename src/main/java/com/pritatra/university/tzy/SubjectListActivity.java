/*
 * Shows a paged list of major-interpretation items and lets the user filter it by university
 * level, university and major through three dropdown headers. On creation, initHeadViews wires
 * each dropdown to its own adapter and fires one POST request per dropdown to fill it, and
 * initMajorUnscramble binds the main list to a page fetcher and requests page 1. Picking a
 * dropdown entry goes through the shared onItemClick, which sets one filter on the fetcher, resets
 * it to page 1 and refetches. Swipe-to-refresh restarts at page 1, and scrolling to the end loads
 * the next page; the fetcher listener merges results into the list adapter and ends the refresh or
 * load state.
 */
package com.pritatra.university.tzy;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.MajorInfo;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;
import com.pritatra.university.common.ui.view.SpinnerHeadView;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.data.university.LevelAdapter;
import com.pritatra.university.data.university.MajorInfoAdapter;
import com.pritatra.university.data.university.University;
import com.pritatra.university.data.university.UniversityAdapter;
import com.pritatra.university.news.MajorListAdapter;
import com.pritatra.university.news.MajorUnscramblePageFetcher;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专业解读列表界面
 */
@ContentView(R.layout.activity_subject_list)
public class SubjectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * These tags tell apart the three dropdown ListViews, which all report clicks to the single
     * onItemClick of this activity.
     */
    private static final String TAG_LEVEL = "level";
    private static final String TAG_COLLEGE = "college";
    private static final String TAG_MAJOR = "major";
    @ViewInject(R.id.ll_spinner_head)
    private View mLayoutHead;
    @ViewInject(R.id.shv_level)
    private SpinnerHeadView mShaLevel;
    @ViewInject(R.id.shv_collage)
    private SpinnerHeadView mShaCollage;
    @ViewInject(R.id.shv_major)
    private SpinnerHeadView mShaMajor;

    @ViewInject(R.id.SlideRefreshLayout)
    private SlideRefreshLayout mSlideRefreshLayout;
    @ViewInject(R.id.ListView)
    private ListView mListView;

    private MajorListAdapter mAdapter;

    private LevelAdapter mLevelAdapter;
    private UniversityAdapter mUniversityAdapter;
    private MajorInfoAdapter mMajorInfoAdapter;

    private MajorUnscramblePageFetcher mMajorUnscrambleFetcher;

    /**
     * These fields are read only when a request body is built in getBody, so a request always
     * sends their values at send time.
     */
    private String mUniversityLevel;
    private String mUniversityName;
    private String mUniversityId;
    private String mMajorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeadViews();
        initMajorUnscramble();
    }

    /**
     * Stops the swipe spinner only when it is running, then calls initLoadingState on the layout;
     * every fetcher callback except a later-page onReceived goes through here.
     */
    private void hideRefreshState() {
        if (mSlideRefreshLayout.isRefreshing()) {
            mSlideRefreshLayout.setRefreshing(false);
        }
        mSlideRefreshLayout.initLoadingState();
    }

    /**
     * xUtils binds this handler to clicks on the title bar back view, which just closes the
     * activity.
     */
    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                this.finish();
                break;
        }
    }

    /**
     * The same popup layout is inflated three times because each dropdown needs its own view and
     * ListView instance. Every adapter starts with null data and is filled once its request
     * answers.
     */
    private void initHeadViews() {
        LayoutInflater inflater = getLayoutInflater();
        View levelLayout = inflater.inflate(R.layout.pop_window_single_item, null);
        View collageLayout = inflater.inflate(R.layout.pop_window_single_item, null);
        View majorLayout = inflater.inflate(R.layout.pop_window_single_item, null);

        mLevelAdapter = new LevelAdapter(SubjectListActivity.this, null, 0);
        ListView lvLevel = (ListView) levelLayout.findViewById(R.id.lv_popwindow_single_item);
        lvLevel.setAdapter(mLevelAdapter);
        mShaLevel.setDropdownView(levelLayout);
        lvLevel.setOnItemClickListener(this);
        // The tag is what onItemClick compares against TAG_LEVEL, so it must match that constant.
        lvLevel.setTag(TAG_LEVEL);


        mUniversityAdapter = new UniversityAdapter(SubjectListActivity.this, null, 0);
        ListView lvCollege = (ListView) collageLayout.findViewById(R.id.lv_popwindow_single_item);
        lvCollege.setAdapter(mUniversityAdapter);
        mShaCollage.setDropdownView(collageLayout);
        lvCollege.setOnItemClickListener(this);
        lvCollege.setTag(TAG_COLLEGE);

        mMajorInfoAdapter = new MajorInfoAdapter(SubjectListActivity.this, null, 0);
        ListView lvMajor = (ListView) majorLayout.findViewById(R.id.lv_popwindow_single_item);
        lvMajor.setAdapter(mMajorInfoAdapter);
        mShaMajor.setDropdownView(majorLayout);
        lvMajor.setOnItemClickListener(this);
        lvMajor.setTag(TAG_MAJOR);

        // The three requests are queued independently and their responses can arrive in any order;
        // each only touches its own adapter.
        findLevels();
        findMajors();
        findUniversitys();
    }

    /**
     * Fetches the level codes for the user's province; the province from the account user is part
     * of the request path.
     */
    private void findLevels(){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service-host.example/v2_1/client/" + fUser.getProvince() + "/newsV3/findLevelList";
        Type fRespType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ExtRequest<ArrayList<Integer>> tRequest = new ExtRequest<ArrayList<Integer>>(
                Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<ArrayList<Integer>>() {
                    @Override
                    public void onResponse(ArrayList<Integer> response) {
                        // An empty reply returns early, so the dropdown keeps whatever it showed
                        // before.
                        if (response.size() == 0) {
                            return;
                        }
                        // Makes sure codes 0, 1 and 2 exist at the front. For a reply of [2]: 0 is
                        // inserted at index 0 giving [0,2], then 1 at index 1 giving [0,1,2], and
                        // 2 is already present. For [1,3]: [0,1,3], then 2 at index 2 gives
                        // [0,1,2,3].
                        if (!response.contains(0)){
                            response.add(0, 0);
                        }
                        if (!response.contains(1)) {
                            response.add(1, 1);
                        }
                        if (!response.contains(2)){
                            response.add(2, 2);
                        }
                        // Existing entries are cleared before the new list is appended, so
                        // repeated calls replace rather than stack.
                        mLevelAdapter.clear(false);
                        mLevelAdapter.addEndItems(response, true);
                    }
                }, new Response.ErrorListener() {
            // Failures are ignored; the dropdown stays as it was and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls getBody when the request is sent, so the JSON is built from the field
            // values at that moment, encoded with the platform default charset.
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("universityName", mUniversityName);
                    tBodyJson.put("majorId", mMajorId);
                    tBodyJson.put("universityLevel", mUniversityLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    private void findUniversitys(){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service-host.example/v2_1/client/" + fUser.getProvince() + "/newsV3/findUniversityList";
        Type fRespType = new TypeToken<ArrayList<University>>() {
        }.getType();
        ExtRequest<ArrayList<University>> tRequest = new ExtRequest<ArrayList<University>>(
                Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<ArrayList<University>>() {
                    @Override
                    public void onResponse(ArrayList<University> response) {
                        if (response.size() == 0) {
                            return;
                        }
                        // A catch-all first entry with a null id is prepended. Picking it passes
                        // null to setUniversityId, which is how the university filter is cleared.
                        University university = new University();
                        university.setUniversityName("全部学校");
                        university.setUniversityId(null);
                        response.add(0,university);

                        mUniversityAdapter.clear(false);
                        mUniversityAdapter.addEndItems(response, true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("universityId", mUniversityId);
                    tBodyJson.put("majorId", mMajorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    private void findMajors(){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service-host.example/v2_1/client/" + fUser.getProvince() + "/newsV3/findMajorList";
        Type fRespType = new TypeToken<ArrayList<MajorInfo>>() {
        }.getType();
        ExtRequest<ArrayList<MajorInfo>> tRequest = new ExtRequest<ArrayList<MajorInfo>>(
                Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<ArrayList<MajorInfo>>() {
                    @Override
                    public void onResponse(ArrayList<MajorInfo> response) {
                        if (response.size() == 0) {
                            return;
                        }
                        // Same catch-all entry as for universities: index 0 carries a null id, so
                        // choosing it clears the major filter on the fetcher.
                        MajorInfo majorInfo = new MajorInfo();
                        majorInfo.setId(null);
                        majorInfo.setName("全部专业");
                        response.add(0, majorInfo);
                        mMajorInfoAdapter.clear(false);
                        mMajorInfoAdapter.addEndItems(response, true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                   tBodyJson.put("universityId", mUniversityId);
                    tBodyJson.put("majorId", mMajorId);
                    tBodyJson.put("universityLevel", mUniversityLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * The fetcher starts at page 1 with 20 items per page; its listener below is the only place
     * the main list adapter is filled.
     */
    private void initMajorUnscramble() {
        mAdapter = new MajorListAdapter(this, null);
        mListView.setAdapter(mAdapter);

        mMajorUnscrambleFetcher = new MajorUnscramblePageFetcher();
        mMajorUnscrambleFetcher.setInitialPage(1);
        mMajorUnscrambleFetcher.setCountPerPage(20);

        mMajorUnscrambleFetcher.setPagerFetcherListener(new PagerFetcherListener<MajorUnscramble>() {
            @Override
            public void onReceived(ArrayList<MajorUnscramble> data, int page) {
                // Page 1 means a fresh query from a refresh or a filter change, so old rows are
                // dropped before adding. Later pages are appended and only the load-more footer is
                // finished.
                if (page == 1) {
                    hideRefreshState();
                    mAdapter.clear(false);
                    mAdapter.addEndItems(data, true);
                    mSlideRefreshLayout.setRefreshing(false);
                } else {
                    mAdapter.addEndItems(data, true);
                    mSlideRefreshLayout.setLoadComplete();
                }
            }

            @Override
            public void onNoMore(int page) {
                // An empty first page empties the list. For any page, the load-more state is
                // marked complete so the footer stops loading.
                if (page == 1) {
                    hideRefreshState();
                    mAdapter.clear(true);
                    mSlideRefreshLayout.setRefreshing(false);
                }
                mSlideRefreshLayout.setLoadComplete();
            }

            @Override
            public void onError(int error, int page) {
                hideRefreshState();
                mSlideRefreshLayout.setLoading(false);
                // The error text is shown only while the activity is not finishing, so a reply
                // that arrives after the user leaves changes no message.
                if(!isFinishing()){
                    mSlideRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly as the adapter index, and the chosen item is handed
                // to the detail screen.
                MajorUnscramble majorUnscramble = mAdapter.getItem(i);
                UiHelper.toSubjectDetailActivity(SubjectListActivity.this, majorUnscramble);
            }
        });

        mSlideRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before getNextPage makes a pull-to-refresh load the first
                // page again, which onReceived then treats as a replacement.
                mMajorUnscrambleFetcher.setInitialPage(1);
                mMajorUnscrambleFetcher.getNextPage();
            }
        });

        mSlideRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Without a reset, each load-more asks the fetcher for the page after the last one
                // it delivered.
                mMajorUnscrambleFetcher.getNextPage();
            }
        });

        // Loads the first page when the screen opens; onCreate runs this after initHeadViews, so
        // the dropdown requests are queued first.
        mMajorUnscrambleFetcher.getNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(TAG_MAJOR.equals(adapterView.getTag())){
            mShaMajor.dismissPopWindow();

            MajorInfo majorInfo = mMajorInfoAdapter.getItem(i);
            mMajorUnscrambleFetcher.setMajorId(majorInfo.getId());
            mMajorUnscrambleFetcher.setInitialPage(1);
            mMajorUnscrambleFetcher.getNextPage();
            mSlideRefreshLayout.setRefreshing(true);
            mShaMajor.setLabel(majorInfo.getName());
        }else if (TAG_LEVEL.equals(adapterView.getTag())){
            mShaLevel.dismissPopWindow();
            // The level adapter yields an int code here, while the label text comes separately
            // from getLevel for the same position.
            int universityLevel = mLevelAdapter.getItem(i);
            mMajorUnscrambleFetcher.setUniversityLevel(universityLevel);
            mMajorUnscrambleFetcher.setInitialPage(1);
            mMajorUnscrambleFetcher.getNextPage();
            mSlideRefreshLayout.setRefreshing(true);
            mShaLevel.setLabel(mLevelAdapter.getLevel(i));
        }else if (TAG_COLLEGE.equals(adapterView.getTag())){
            mShaCollage.dismissPopWindow();
            University university = mUniversityAdapter.getItem(i);
            mMajorUnscrambleFetcher.setUniversityId(university.getUniversityId());
            mMajorUnscrambleFetcher.setInitialPage(1);
            mMajorUnscrambleFetcher.getNextPage();
            mSlideRefreshLayout.setRefreshing(true);
            mShaCollage.setLabel(university.getUniversityName());
        }
    }
}
