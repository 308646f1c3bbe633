/*
 * Shows a paged college list filtered by area, level and feature, plus a separate keyword search
 * list, and switches between the two by changing view visibility. Three dropdown lists and both
 * college ListViews share one onItemClick, which picks its branch from the tag each view was
 * given. A filter pick resets mListFetcher, sets one criterion and requests the first page. Search
 * text does the same with mSearcher. Results come back through two PagerFetcherListener fields,
 * which clear their adapter on page 1 and append on later pages, then reset the matching
 * SlideRefreshLayout.
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.college.CollegeFeature;
import com.pritatra.university.common.entity.college.CollegeLevel;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SearchView;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;
import com.pritatra.university.common.ui.view.SpinnerHeadView;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.data.college.CollegeAdapter;
import com.pritatra.university.data.college.CollegeListPagerFetcher;
import com.pritatra.university.data.college.CollegeSearcher;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_college_data_tab)
public class CollegeDataTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "CollegeDataTabFragment";
    /**
     * Tags are set on each ListView so the shared onItemClick can tell which list was clicked.
     * Both college lists share TAG_COLLEGE.
     */
    private final static String TAG_AREA = "area";
    private final static String TAG_LEVEL = "level";
    private final static String TAG_FEATURE = "feature";
    private final static String TAG_COLLEGE = "college";

    @ViewInject(R.id.srl_college)
    private SlideRefreshLayout mRefreshLayout;

    @ViewInject(R.id.srl_college_search)
    private SlideRefreshLayout mRefreshLayoutSearch;

    @ViewInject(R.id.lv_colleges)
    private ListView mListView;

    @ViewInject(R.id.lv_colleges_search)
    private ListView mLvSearch;

    @ViewInject(R.id.shv_area)
    private SpinnerHeadView mShvArea;

    @ViewInject(R.id.shv_level)
    private SpinnerHeadView mShaLevel;

    @ViewInject(R.id.shv_feature)
    private SpinnerHeadView mShaFeature;

    @ViewInject(R.id.ll_spinner_head)
    private View mLayoutHead;

    @ViewInject(R.id.searchview_college)
    private SearchView mSearchView;

    @ViewInject(R.id.img_college_search)
    private ImageView mImgSearch;

    private CollegeListPagerFetcher mListFetcher;

    private CollegeSearcher mSearcher;

    private CommonAdapter<College> mCollegeAdapter;

    private CommonAdapter<College> mSearchAdapter;

    /**
     * Backs the area dropdown. Entry i of this list sits at dropdown position i + 1, because
     * position 0 is the all-areas item. May be null.
     */
    private List<Province> mProvList;

    public static CollegeDataTabFragment newInstance() {
        CollegeDataTabFragment tFragment = new CollegeDataTabFragment();
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DataHelper.rqtProvinceList();

        // Order matters: initHeadViews fills mProvList before any area pick can happen, and
        // initCollegeList creates mListFetcher and sends the first request.
        initHeadViews();

        initSearchView();

        initCollegeList();
    }

    private void initHeadViews() {
        LayoutInflater tInflater = getActivity().getLayoutInflater();
        View tAreaView = tInflater.inflate(R.layout.pop_window_single_item, null);
        View tLevelView = tInflater.inflate(R.layout.pop_window_single_item, null);
        View tFeatureView = tInflater.inflate(R.layout.layout_college_feature_filter, null);

        ListView tListView;
        String[] tStrs;
        ArrayAdapter<String> tAdapter;

        // If this is null, the dropdown holds only the all-areas entry and no province can be
        // chosen.
        mProvList = DataHelper.rqtProvinceList();
        List<String> tProvList = new ArrayList<String>();
        tProvList.add(getString(R.string.allArea));
        if (mProvList != null) {
            for (Province prov : mProvList) {
                tProvList.add(prov.getName());
            }
        }
        tAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_single_text, R.id.tv_single_item, tProvList);
        tListView = (ListView) tAreaView.findViewById(R.id.lv_popwindow_single_item);

        // The cast assumes the list's parent in that layout is a LinearLayout. Height is fixed at
        // 200 dp in pixels, e.g. density 2.0 gives 400 px, so a long province list scrolls inside
        // the popup.
        LinearLayout.LayoutParams tLayoutParams = (LinearLayout.LayoutParams) tListView.getLayoutParams();
        float tDensity = getResources().getDisplayMetrics().density;
        tLayoutParams.height = (int) (200 * tDensity);
        tListView.setLayoutParams(tLayoutParams);

        tListView.setAdapter(tAdapter);
        mShvArea.setDropdownView(tAreaView);
        tListView.setOnItemClickListener(this);
        tListView.setTag(TAG_AREA);

        //level setup
        tStrs = getActivity().getResources().getStringArray(R.array.college_level_arr);
        // onItemClick maps level positions as 0 no level, 1 BACHELOR and 2 TECHNICAL, so the array
        // order must match.
        tAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_single_text, R.id.tv_single_item, tStrs);
        tListView = (ListView) tLevelView.findViewById(R.id.lv_popwindow_single_item);
        tListView.setAdapter(tAdapter);
        mShaLevel.setDropdownView(tLevelView);
        tListView.setOnItemClickListener(this);
        tListView.setTag(TAG_LEVEL);

        //feature setup
        tListView = (ListView) tFeatureView.findViewById(R.id.lv_popwindow_single_item);
        // onItemClick maps feature positions as 1 F_985, 2 F_211 and 3 F_MINISTRY_EDU, so the
        // array order must match.
        tStrs = getActivity().getResources().getStringArray(R.array.college_feature_arr);
        tAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_single_text, R.id.tv_single_item, tStrs);
        tListView.setAdapter(tAdapter);
        mShaFeature.setDropdownView(tFeatureView);
        tListView.setOnItemClickListener(this);
        tListView.setTag(TAG_FEATURE);
    }

    private void initSearchView() {
        mSearcher = new CollegeSearcher(10);
        mSearcher.setPagerFetcherListener(mSearchFetcherListener);

        // Starts in list mode, with the search box hidden and the filter header shown.
        mSearchView.setVisibility(View.GONE);
        mLayoutHead.setVisibility(View.VISIBLE);

        mSearchAdapter = new CollegeAdapter(getActivity(), null);
        mLvSearch.setAdapter(mSearchAdapter);
        mLvSearch.setOnItemClickListener(this);
        mLvSearch.setTag(TAG_COLLEGE);

        // Pull-to-refresh repeats the current keyword from the first page. Old rows are dropped
        // when page 1 arrives, not here.
        mRefreshLayoutSearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("College", "search refresh...");
                mSearcher.reset();
                mRefreshLayoutSearch.initLoadingState();
                mSearcher.getNextPage();
            }
        });
        // Search starts with load-more finished, since nothing is fetched until text is entered.
        mRefreshLayoutSearch.setLoadComplete();
        mRefreshLayoutSearch.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Logger.d("College", "search load more...");
                mSearcher.getNextPage();
            }
        });

        mSearchView.setOnSearchContentChangedListener(new SearchView.OnSearchContentChangedListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onContentChanged(String content) {
                searchCollege(content);
            }

            // Returns to list mode, the reverse of the search-icon branch in onClick. It also
            // stops the search spinner and empties the search results so the next search starts
            // blank.
            @Override
            public void onCancelled() {
                mSearchView.setVisibility(View.GONE);
                mLayoutHead.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                mRefreshLayoutSearch.setVisibility(View.GONE);
                mRefreshLayoutSearch.setRefreshing(false);
                mRefreshLayoutSearch.setLoadComplete();
                if (mSearchAdapter != null) {
                    mSearchAdapter.clear(true);
                }
            }
        });
    }

    private void initCollegeList() {
        mCollegeAdapter = new CollegeAdapter(getActivity(), null);
        mListView.setAdapter(mCollegeAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setTag(TAG_COLLEGE);

        // Pull-to-refresh restarts paging from the first page. The listener clears the old rows
        // when page 1 arrives.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("College", "refresh...");
                mListFetcher.reset();
                mRefreshLayout.initLoadingState();
                mListFetcher.getNextPage();
            }
        });
        // The list is marked as loading at the start because the first page is requested at the
        // end of this method.
        mRefreshLayout.setLoading(true);
        mRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Logger.d("College", "load more...");
                mListFetcher.getNextPage();
            }
        });

        // Created after the refresh and load listeners above are registered. This works because
        // those listeners only use it on user gestures, which come after this method returns.
        mListFetcher = new CollegeListPagerFetcher(10);
        mListFetcher.setPagerFetcherListener(mListFetcherListener);
        // "0" selects all areas
        mListFetcher.setCity("0");
        mListFetcher.getNextPage();
        Logger.d("College", "load first page...");
    }

    /**
     * Each content change restarts the search: reset paging, set the keyword, show the spinner,
     * scroll to the top and request page 1, whose arrival replaces the old rows.
     */
    private void searchCollege(String college) {
        mSearcher.reset();
        mSearcher.setKeyword(college);
        mRefreshLayoutSearch.setRefreshing(true);
        mLvSearch.setSelection(0);
        mSearcher.getNextPage();
    }

    /**
     * Page 1 means a new query, so the old rows are dropped before the new ones are appended.
     * Later pages only append. E.g. after a new area pick, page 1 leaves only that area's
     * colleges.
     */
    private PagerFetcherListener<College> mListFetcherListener = new PagerFetcherListener<College>() {

        @Override
        public void onReceived(ArrayList<College> data, int page) {
            Logger.i("College", "onReceive...page = " + page + ", dataSize = " + (data != null ? data.size() : 0));
            hideRefreshState();
            if (mCollegeAdapter != null) {
                if (page == 1) {
                    mCollegeAdapter.clear(true);
                }
                mCollegeAdapter.addEndItems(data, true);
            }
        }

        @Override
        public void onNoMore(int page) {
            Logger.i("College", "onNoMore : " + page);
            hideRefreshState();
            // This marks the load-more footer finished. On page 1 it means the query found
            // nothing, so the list is emptied.
            mRefreshLayout.setLoadComplete();
            if (page == 1) {
                mCollegeAdapter.clear(true);
            }
        }

        @Override
        public void onError(int error, int page) {
            Logger.i("College", "error ..." + page);
            hideRefreshState();
            mRefreshLayout.setLoading(false);
            // getString needs the fragment attached to an activity, so the message is skipped when
            // the response arrives after detach.
            if (getActivity() != null) {
                mRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
            }
        }
    };

    /**
     * Same handling as mListFetcherListener, applied to the search adapter and its refresh layout.
     */
    private PagerFetcherListener<College> mSearchFetcherListener = new PagerFetcherListener<College>() {

        @Override
        public void onReceived(ArrayList<College> data, int page) {
            Logger.d("College", "search onReceive...page = " + page + ", dataSize = " + (data != null ? data.size() : 0));
            hideSearchRefreshState();
            if (mSearchAdapter != null) {
                if (page == 1) {
                    mSearchAdapter.clear(true);
                }
                mSearchAdapter.addEndItems(data, true);
            }
        }

        @Override
        public void onNoMore(int page) {
            Logger.d("College", "search onNoMore : " + page);
            hideSearchRefreshState();
            mRefreshLayoutSearch.setLoadComplete();
            if (mSearchAdapter != null) {
                if (page == 1) {
                    mSearchAdapter.clear(true);
                }
            }
        }

        @Override
        public void onError(int error, int page) {
            Logger.d("College", "search error ..." + page);
            hideSearchRefreshState();
            mRefreshLayoutSearch.setLoading(false);
            if (getActivity() != null) {
                mRefreshLayoutSearch.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
            }
        }
    };

    /**
     * Runs at the start of each list fetch callback. It stops the pull spinner if shown and resets
     * the load-more footer, which the callback may then mark complete or failed.
     */
    private void hideRefreshState() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        mRefreshLayout.initLoadingState();
    }

    private void hideSearchRefreshState() {
        if (mRefreshLayoutSearch.isRefreshing()) {
            mRefreshLayoutSearch.setRefreshing(false);
        }

        mRefreshLayoutSearch.initLoadingState();
    }

    /**
     * Only the search icon and the bottom bar act here. The other listed ids are only logged.
     */
    @Event({R.id.img_college_search, R.id.college_tab_event_2, R.id.college_tab_event_3, R.id.college_tab_event_4, R.id.rl_bottom})
    private void onClick(View v) {
        Log.d(TAG, "onClick : " + v.getId());
        // Switches to search mode. The filtered list keeps its rows while it is hidden.
        if (v.getId() == R.id.img_college_search) {
            mSearchView.setVisibility(View.VISIBLE);
            mLayoutHead.setVisibility(View.GONE);
            mSearchView.showSearchInputBox();
            mRefreshLayout.setVisibility(View.GONE);
            mRefreshLayoutSearch.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.rl_bottom) {
            UiHelper.toScoreConvertActivity(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Area pick: position 0 is the all-areas entry, and any other position maps to
        // mProvList.get(position - 1), e.g. position 3 uses the code of the province at index 2.
        // If that index is out of range, no city is set, but the fetch still runs.
        if (TAG_AREA.equals(parent.getTag())) {
            mShvArea.dismissPopWindow();
            String tText = (String) parent.getItemAtPosition(position);
            mShvArea.setLabel(tText);

            mRefreshLayout.initLoadingState();
            mListFetcher.reset();
            if (position == 0) {
                mListFetcher.setCity("0");
            } else {
                int p = position - 1;
                if(mProvList != null && p < mProvList.size()){
                    mListFetcher.setCity(mProvList.get(p).getCode());
                }
            }
            mRefreshLayout.setRefreshing(true);
            mListView.setSelection(0);
            mListFetcher.getNextPage();
        } else if (TAG_LEVEL.equals(parent.getTag())) {
            mShaLevel.dismissPopWindow();
            String tText = (String) parent.getItemAtPosition(position);
            mShaLevel.setLabel(tText);

            // Level pick: positions above 2 set no level here.
            mRefreshLayout.initLoadingState();
            mListFetcher.reset();
            if (position == 0) {
                mListFetcher.setCollegeLevel(CollegeLevel.NO_SET);
            } else if (position == 1) {
                mListFetcher.setCollegeLevel(CollegeLevel.BACHELOR);
            } else if (position == 2) {
                mListFetcher.setCollegeLevel(CollegeLevel.TECHNICAL);
            }
            mRefreshLayout.setRefreshing(true);
            mListView.setSelection(0);
            mListFetcher.getNextPage();
        } else if (TAG_FEATURE.equals(parent.getTag())) {
            mShaFeature.dismissPopWindow();
            String tText = (String) parent.getItemAtPosition(position);
            mShaFeature.setLabel(tText);

            // Feature pick: at most one feature is sent. Position 0, or any position above 3,
            // sends an empty list.
            List<CollegeFeature> feaList = new ArrayList<CollegeFeature>();
            feaList.clear();
            if (position == 1) {
                feaList.add(CollegeFeature.F_985);
            } else if (position == 2) {
                feaList.add(CollegeFeature.F_211);
            }

            if (position == 3) {
                feaList.add(CollegeFeature.F_MINISTRY_EDU);
            }

            mRefreshLayout.initLoadingState();
            mListFetcher.reset();
            mListFetcher.setCollegeFeature(feaList);
            mRefreshLayout.setRefreshing(true);
            mListView.setSelection(0);
            mListFetcher.getNextPage();
        } else if (TAG_COLLEGE.equals(parent.getTag())) {
            // Reached from both the filtered list and the search list, since both carry
            // TAG_COLLEGE.
            College college = (College) parent.getItemAtPosition(position);
            if(college != null){
                UiHelper.toCollegeDetailActivity(getActivity(), college.getCollegeId());
            }
        }
    }
}
