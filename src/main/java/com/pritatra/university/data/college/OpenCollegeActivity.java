/*
 * Shows the colleges that offer one major, filtered by province, year and admission batch, and
 * loads them page by page. onCreate reads the major from the intent or the saved state, builds
 * three dropdown lists and the college list, then creates one MajorCollegeListPagerFetcher with
 * default filters and requests its first page. Each dropdown choice, sort order change or
 * pull-to-refresh sets a value on that shared fetcher, resets it and asks for the next page. Its
 * listener clears the adapter on page 1 and appends each page it receives. Tapping a college opens
 * its detail screen.
 */
package com.pritatra.university.data.college;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.college.MajorCollege;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;
import com.pritatra.university.common.ui.view.SpinnerHeadView;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.data.SortingDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专业开设大学
 */
@ContentView(R.layout.activity_open_college)
public class OpenCollegeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = "OpenCollegeActivity";

    /**
     * These tags are set on each ListView so the single onItemClick can tell which list was
     * tapped.
     */
    private static final String TAG_COLLEGE = "college";
    private static final String TAG_PROVINCE = "tag_province";
    private static final String TAG_YEAR = "tag_year";
    private static final String TAG_BATCH = "tag_batch";
    /**
     * The defaults must agree with the first dropdown labels: 2016 is mYearArr[0], shown as
     * "2016年"; batch 1 is "第一批"; province "0" parses to 0, the same value the "全部区域" row sends.
     */
    private static int DEFAULT_YEAR = 2016;
    private static String DEFAULT_PROVINCE = "0";
    private static int DEFAULT_BATCH = 1;

    @ViewInject(R.id.shv_province)
    private SpinnerHeadView mShvProvince;

    @ViewInject(R.id.shv_year)
    private SpinnerHeadView mShvYear;

    @ViewInject(R.id.shv_batch)
    private SpinnerHeadView mShvBatch;

    @ViewInject(R.id.tv_major_name)
    private TextView mTvMajorName;

    @ViewInject(R.id.srl_college_major)
    private SlideRefreshLayout mRefreshLayout;

    @ViewInject(R.id.lv_colleges)
    private ListView mListView;

    private MajorCollegeListPagerFetcher mListFetcher;
    private CommonAdapter<MajorCollege> mCollegeAdapter;
    private SortingDialog mSortDialog;

    /**
     * Indexed by the year dropdown's row position, so it must stay parallel to the year label
     * array in initSpinnerHeadViews; row 1 sends 2017.
     */
    private int[] mYearArr = {2016,2017};
    /**
     * Provinces in dropdown order, one row down: row n of the province dropdown maps to
     * mProvList.get(n - 1) because row 0 is the added "全部区域" entry.
     */
    private List<Province> mProvList;

    private String mMajorId;
    private String mMajorName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras come first; the saved state is read only when the intent carries no major
        // id, so a recreated screen can rebuild the same query.
        mMajorId = getIntent().getStringExtra("major_id");
        mMajorName = getIntent().getStringExtra("major_name");
        if(mMajorId == null && savedInstanceState != null) {
            mMajorId = savedInstanceState.getString("major_id");
            mMajorName = savedInstanceState.getString("major_name");
        }
        mTvMajorName.setText(mMajorName);

        initSpinnerHeadViews();
        initCollegeList();

        // This runs after initCollegeList because the fetcher's onNoMore callback uses
        // mCollegeAdapter without a null check.
        getMajorCollegeList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same keys that onCreate reads back when the intent has no major id.
        outState.putString("major_id", mMajorId);
        outState.putString("major_name", mMajorName);
    }

    private void initSpinnerHeadViews() {
        LayoutInflater inflater = getLayoutInflater();
        // Each SpinnerHeadView gets its own inflated dropdown, holding its own ListView, so the
        // layout is inflated three times.
        View provinceLayout = inflater.inflate(R.layout.pop_window_single_item, null);
        View yearLayout = inflater.inflate(R.layout.pop_window_single_item, null);
        View batchLayout = inflater.inflate(R.layout.pop_window_single_item, null);

        //省级信息从数据字典 获取
        mProvList = DataHelper.rqtProvinceList();
        List<String> provNameList = new ArrayList<>();
        // If the province list is null, the dropdown stays empty, without even the "全部区域" row,
        // while the label still shows that text.
        if(mProvList != null){
            for (Province prov : mProvList) {
                provNameList.add(prov.getName());
            }
            // Inserted after the loop at index 0, which shifts every province one row down.
            provNameList.add(0, "全部区域");
        }
        ArrayAdapter<String> provAdapter = new ArrayAdapter<>(this, R.layout.list_item_single_text, R.id.tv_single_item, provNameList);
        ListView areaListView = (ListView) provinceLayout.findViewById(R.id.lv_popwindow_single_item);
        areaListView.setAdapter(provAdapter);
        mShvProvince.setDropdownView(provinceLayout);
        // This activity is the click listener for all three dropdowns and the college list; the
        // tag set on the next line is what tells them apart.
        areaListView.setOnItemClickListener(this);
        areaListView.setTag(TAG_PROVINCE);
        mShvProvince.setLabel("全部区域");

        String[] yearArr = {"2016年", "2017年"};
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.list_item_single_text, R.id.tv_single_item, yearArr);
        ListView yearListView = (ListView) yearLayout.findViewById(R.id.lv_popwindow_single_item);
        yearListView.setAdapter(yearAdapter);
        mShvYear.setDropdownView(yearLayout);
        yearListView.setOnItemClickListener(this);
        yearListView.setTag(TAG_YEAR);
        mShvYear.setLabel("2016年");

        String[] batchArr = {"第一批", "第二批", "第三批"};
        ArrayAdapter<String> batchAdapter = new ArrayAdapter<>(this, R.layout.list_item_single_text, R.id.tv_single_item, batchArr);
        ListView batchListView = (ListView) batchLayout.findViewById(R.id.lv_popwindow_single_item);
        batchListView.setAdapter(batchAdapter);
        mShvBatch.setDropdownView(batchLayout);
        batchListView.setOnItemClickListener(this);
        batchListView.setTag(TAG_BATCH);
        mShvBatch.setLabel("第一批");

    }

    private void initCollegeList(){
        // The adapter starts with no data; rows arrive only through the fetcher listener set up in
        // getMajorCollegeList.
        mCollegeAdapter = new MajorOpenCollegeAdapter(this, null);
        mListView.setAdapter(mCollegeAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setTag(TAG_COLLEGE);
    }

    @Event({R.id.titlebarBack ,R.id.iv_sorting})
    private void onClick(View v) {
        Log.d(TAG, "onClick : " + v.getId());

        if (v.getId() == R.id.titlebarBack) {
            finish();
        } else if (v.getId() == R.id.iv_sorting) {
            // The dialog and its listener are built on the first tap and reused on later taps.
            if (mSortDialog == null) {
                mSortDialog = SortingDialog.newInstance();
                mSortDialog.setOnOrderConditionChangedListener(new SortingDialog.OnOrderConditionChangedListener() {
                    @Override
                    public void onOrderChanged(String order) {
                        // A new order is applied to the shared fetcher, which is then reset and
                        // asked for a page, so the list reloads under the new order instead of
                        // growing.
                        mListFetcher.setOrderCondition(order);
                        mListFetcher.reset();
                        mListFetcher.getNextPage();
                    }
                });
            }
            mSortDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a college list tap, the row item is the MajorCollege and its id opens the detail
        // screen; a null item is ignored.
        if (TAG_COLLEGE.equals(parent.getTag())) {
            MajorCollege college = (MajorCollege) parent.getItemAtPosition(position);
            if(college != null){
                UiHelper.toCollegeDetailActivity(this, college.getCollegeId());
            }
        } else {

            if (TAG_PROVINCE.equals(parent.getTag())) {

                mShvProvince.setLabel(parent.getItemAtPosition(position).toString());
                mShvProvince.dismissPopWindow();
                // Row 0 is "全部区域" and sends 0. Other rows skip that entry: for example, row 3
                // sends the code of mProvList.get(2), which must parse as an int.
                if (position == 0) {
                    mListFetcher.setProvince(0);
                } else if (mProvList != null & position - 1 < mProvList.size() ) {
                    String provinceCode = mProvList.get(position - 1).getCode();
                    mListFetcher.setProvince(Integer.valueOf(provinceCode));
                }

            }else if (TAG_YEAR.equals(parent.getTag())) {

                String yearStr = (String) parent.getItemAtPosition(position);
                mShvYear.setLabel(yearStr);
                mShvYear.dismissPopWindow();
                // The position indexes mYearArr directly, so row 0, "2016年", sends 2016.
                mListFetcher.setYear(mYearArr[position]);
            }else if (TAG_BATCH.equals(parent.getTag())) {
                mShvBatch.setLabel((String) parent.getItemAtPosition(position));
                mShvBatch.dismissPopWindow();
                // Batches are numbered from 1, so row 1, "第二批", sends 2.
                mListFetcher.setBatch(position + 1);
            }

            // Reached for every non-college list after its filter is set, so each filter change
            // reloads through the fetcher.
            mListFetcher.reset();
            mListFetcher.getNextPage();
        }
    }

    private void getMajorCollegeList() {

        // The filters are set before the listeners and the first request, so the first page
        // already uses the defaults.
        mListFetcher = new MajorCollegeListPagerFetcher();
        mListFetcher.setProvince(Integer.valueOf(DEFAULT_PROVINCE));
        mListFetcher.setYear(DEFAULT_YEAR);
        mListFetcher.setBatch(DEFAULT_BATCH);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current filters and order and only restarts paging.
                mListFetcher.reset();
                mRefreshLayout.initLoadingState();
                mListFetcher.getNextPage();
            }
        });

        mRefreshLayout.setLoading(true);
        mRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page without a reset, so onReceived appends it to
                // the rows already shown.
                mListFetcher.getNextPage();
            }
        });

        mListFetcher.setPagerFetcherListener(new PagerFetcherListener<MajorCollege>() {
            @Override
            public void onError(int error, int page) {
                // Errors stop the refresh spinner, turn loading off and show the network message
                // through the refresh layout.
                hideRefreshState();
                mRefreshLayout.setLoading(false);
                mRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
            }

            @Override
            public void onReceived(ArrayList<MajorCollege> data, int page) {
                hideRefreshState();
                if (mCollegeAdapter != null) {

                    // Page 1 replaces the list and later pages append to it, so a reset followed
                    // by a fetch shows only the new results.
                    if (page == 1) {
                        mCollegeAdapter.clear(true);
                    }

                    mCollegeAdapter.addEndItems(data, true);
                }
            }

            @Override
            public void onNoMore(int page) {
                hideRefreshState();
                // When this comes on page 1, the old rows are cleared so results from earlier
                // filters do not stay on screen.
                mRefreshLayout.setLoadComplete();

                if (page == 1) {
                    mCollegeAdapter.clear(true);
                }
            }
        });
        // The major id is set last, just before the first request.
        mListFetcher.setMajorId(mMajorId);
        mListFetcher.getNextPage();

    }

    /**
     * Shared by the fetcher callbacks: it stops the swipe spinner only if it is running, then
     * resets the layout's loading state.
     */
    private void hideRefreshState() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mRefreshLayout.initLoadingState();
    }
}
