/*
 * Shows the majors one college offers, as a paged list with dropdowns for province, year and batch
 * plus a sorting dialog. The college id and name come from the launching intent, or from saved
 * state when the intent lacks the id. onCreate builds the dropdowns and the list adapter, then
 * creates the fetcher and requests page 1 with the default filters. Changing a dropdown or the
 * sort order resets the fetcher to page 1 and fetches again. A reply for page 1 clears the list
 * before adding rows, while load-more replies are appended. One onItemClick serves both the major
 * list and the three dropdown lists, which it tells apart by the tag set on each ListView.
 */
package com.pritatra.university.data.college;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.college.ScoreInfo;
import com.pritatra.university.common.entity.college.SubjectInfo;
import com.pritatra.university.common.entity.major.CollegeOpenMajor;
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

@ContentView(R.layout.activity_college_major_list)
public class CollegeMajorListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * These tags are attached to the ListViews so onItemClick can tell which list was tapped.
     */
    private static final String TAG_PROVINCE = "tag_province";
    private static final String TAG_YEAR = "tag_year";
    private static final String TAG_BATCH = "tag_batch";
    private static final String TAG_MAJOR = "tag_majorp";

    /**
     * getCollegeMajorList sends these defaults with the first request. They match the labels
     * initSpinnerHeadViews sets first: the first year, the first batch and the fixed province
     * label.
     */
    private static int DEFAULT_YEAR = 2016;
    /**
     * The fetcher turns this code into an integer, so it must stay a numeric string.
     */
    private static String DEFAULT_PROVINCE = "330000";
    private static int DEFAULT_BATCH = 1;

    @ViewInject(R.id.tv_college_name)
    private TextView mTvCollegeName;
    @ViewInject(R.id.shv_province)
    private SpinnerHeadView mShvProvince;
    @ViewInject(R.id.shv_year)
    private SpinnerHeadView mShvYear;
    @ViewInject(R.id.shv_subject)
    private SpinnerHeadView mShvBatch;
    @ViewInject(R.id.lv_college_major)
    private ListView mListViewMajor;
    @ViewInject(R.id.srl_college_major)
    private SlideRefreshLayout mRefreshLayout;

    private CommonAdapter<CollegeOpenMajor> mMajorAdapter;

    private String mCollegeId;
    private String mCollegeName;
    private List<Province> mProvList;
    /**
     * Indices line up with the year labels in initSpinnerHeadViews, and a tapped year's position
     * selects the value here: position 1 gives 2017.
     */
    private int[] mYearArr = {2016, 2017};
    private CollegeMajorListPagerFetcher mListFetcher;
    private SortingDialog mSortDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCollegeId = getIntent().getStringExtra("college_id");
        mCollegeName = getIntent().getStringExtra("college_name");

        // Saved state is read only when the intent has no college id, and then both the id and the
        // name come from it.
        if (mCollegeId == null && savedInstanceState != null) {
            mCollegeId = savedInstanceState.getString("college_id");
            mCollegeName = savedInstanceState.getString("college_name");
        }

        mTvCollegeName.setText(mCollegeName);

        initSpinnerHeadViews();
        initMajorListView();
        // The adapter is created before the first request, so the page-1 reply has somewhere to
        // put its rows.
        getCollegeMajorList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("college_id", mCollegeId);
        outState.putString("college_name", mCollegeName);
    }

    private void initSpinnerHeadViews() {
        LayoutInflater inflater = getLayoutInflater();
        View provinceLayout = inflater.inflate(R.layout.pop_window_single_item, null);
        View yearLayout = inflater.inflate(R.layout.pop_window_single_item, null);
        View batchLayout = inflater.inflate(R.layout.pop_window_single_item, null);

        // Province names are added in list order, so a tapped position in the dropdown is also the
        // index of that province's code in mProvList. A null list leaves the dropdown empty.
        mProvList = DataHelper.rqtProvinceList();
        List<String> provNameList = new ArrayList<>();
        if (mProvList != null) {
            for (Province prov : mProvList) {
                provNameList.add(prov.getName());
            }
        }
        ArrayAdapter<String> provAdapter = new ArrayAdapter<>(this, R.layout.list_item_single_text,
                R.id.tv_single_item, provNameList);
        ListView areaListView = (ListView) provinceLayout.findViewById(R.id.lv_popwindow_single_item);
        areaListView.setAdapter(provAdapter);
        mShvProvince.setDropdownView(provinceLayout);
        areaListView.setOnItemClickListener(this);
        areaListView.setTag(TAG_PROVINCE);
        // This label is fixed text, not taken from mProvList.
        mShvProvince.setLabel("浙江省");

        String[] yearArr = new String[]{"2016年", "2017年"};
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, R.layout.list_item_single_text,
                R.id.tv_single_item, yearArr);
        ListView yearListView = (ListView) yearLayout.findViewById(R.id.lv_popwindow_single_item);
        yearListView.setAdapter(yearAdapter);
        mShvYear.setDropdownView(yearLayout);
        yearListView.setOnItemClickListener(this);
        yearListView.setTag(TAG_YEAR);
        mShvYear.setLabel(yearArr[0]);

        String[] batchArr = new String[]{"第一批", "第二批", "第三批"};
        ArrayAdapter<String> batchAdapter = new ArrayAdapter<>(this, R.layout.list_item_single_text, R.id.tv_single_item, batchArr);
        ListView batchListView = (ListView) batchLayout.findViewById(R.id.lv_popwindow_single_item);
        batchListView.setAdapter(batchAdapter);
        mShvBatch.setDropdownView(batchLayout);
        batchListView.setOnItemClickListener(this);
        batchListView.setTag(TAG_BATCH);
        mShvBatch.setLabel("第一批");
    }

    private void initMajorListView() {
        mMajorAdapter = new CommonAdapter<CollegeOpenMajor>(this, null, R.layout.list_item_open_major) {
            // Batches 1 to 3 get their labels. Any other value, including 0, gives an empty
            // string.
            private String formatBatchString(int batch) {
                String batchStr;

                if (batch == 1) {
                    batchStr = "第一批";
                } else if (batch == 2) {
                    batchStr = "第二批";
                } else if (batch == 3) {
                    batchStr = "第三批";
                } else {
                    batchStr = "";
                }

                return batchStr;
            }

            @Override
            public void convert(BaseViewHolder helper, CollegeOpenMajor item, int position) {
                helper.setText(R.id.tv_college_name, item.getMajorName());

                // The batch line is hidden only when there is neither a batch nor a field.
                // Otherwise it shows the batch label with the field in full-width brackets.
                // Example: batch 2 with field F shows "第二批（F）", while batch 0 with field F shows
                // just "（F）".
                if (item.getBatch() == 0 && TextUtils.isEmpty(item.getField())) {
                    helper.setVisible(R.id.tv_batch, false);
                } else {
                    helper.setVisible(R.id.tv_batch, true);
                    helper.setText(R.id.tv_batch, formatBatchString(item.getBatch()) +
                            (!TextUtils.isEmpty(item.getField()) ? String.format("（%s）", item.getField()) : ""));
                }

                List<ScoreInfo> scoreList = item.getScores();
                if (scoreList == null || scoreList.size() == 0) {
                    helper.setVisible(R.id.ll_title, false);
                    helper.setVisible(R.id.ll_literal, false);
                    helper.setVisible(R.id.ll_science, false);
                } else {
                    helper.setVisible(R.id.ll_title, true);
                    LinearLayout layoutLiteral = (LinearLayout) helper.getView(R.id.ll_literal);
                    LinearLayout layoutScience = (LinearLayout) helper.getView(R.id.ll_science);
                    // Both score rows start hidden because row views are reused. Only a row that
                    // gets a score entry below is shown again.
                    layoutLiteral.setVisibility(View.GONE);
                    layoutScience.setVisibility(View.GONE);

                    // Course type 1 fills the literal row and every other type fills the science
                    // row. If two entries share a row, the later one overwrites it. Children 1 to
                    // 4 of the row get the score, difference, length of study and intake, each
                    // with its unit, and child 0 is left as it is.
                    for (ScoreInfo scoreInfo : scoreList) {
                        LinearLayout layout;
                        if (scoreInfo.getCourseType() == 1) {
                            layout = layoutLiteral;
                            layoutLiteral.setVisibility(View.VISIBLE);
                        } else {
                            layout = layoutScience;
                            layoutScience.setVisibility(View.VISIBLE);
                        }

                        ((TextView) layout.getChildAt(1)).setText(scoreInfo.getAdmittedScore() + "分");
                        ((TextView) layout.getChildAt(2)).setText(scoreInfo.getDiffScore() + "分");
                        ((TextView) layout.getChildAt(3)).setText(scoreInfo.getEductionalSystme() + "年");
                        ((TextView) layout.getChildAt(4)).setText(scoreInfo.getRecruitCount() + "人");
                    }
                }

                // A null subject list is treated the same as an empty one.
                List<SubjectInfo> subjectList = item.getSubjects();
                int size;
                if (subjectList != null) {
                    size = subjectList.size();
                } else {
                    size = 0;
                }
                TextView[] tvSubjectArr = new TextView[]{
                        (TextView) helper.getView(R.id.tv_subject1),
                        (TextView) helper.getView(R.id.tv_subject2),
                        (TextView) helper.getView(R.id.tv_subject3)
                };
                // Seven subjects are shown as a single "unrestricted" label
                if (size == 7) {
                    tvSubjectArr[0].setVisibility(View.VISIBLE);
                    // Slots 2 and 3 become INVISIBLE rather than GONE here, so they keep their
                    // space beside the single label.
                    tvSubjectArr[1].setVisibility(View.INVISIBLE);
                    tvSubjectArr[2].setVisibility(View.INVISIBLE);
                    tvSubjectArr[0].setText("不限");
                } else {
                    // Up to the first three subjects are shown, and unused slots are GONE.
                    // Example: with two subjects, slots 1 and 2 show them and slot 3 collapses.
                    // Any count other than 7 that is above three shows only the first three.
                    for (int i = 0; i < 3; i++) {
                        if (i < size) {
                            tvSubjectArr[i].setVisibility(View.VISIBLE);
                            tvSubjectArr[i].setText(subjectList.get(i).getSubjectName());
                        } else {
                            tvSubjectArr[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        mListViewMajor.setAdapter(mMajorAdapter);
        mListViewMajor.setOnItemClickListener(this);
        // The tag routes taps on this list to the major-detail branch of onItemClick.
        mListViewMajor.setTag(TAG_MAJOR);
    }

    @Event({R.id.titlebarBack, R.id.iv_sorting})
    private void onClick(View v) {
        if (v.getId() == R.id.titlebarBack) {
            finish();
        } else if (v.getId() == R.id.iv_sorting) {
            // The dialog is built once and reused. Its listener stores the new order, resets to
            // page 1 and fetches, so the reply replaces the list.
            if (mSortDialog == null) {
                mSortDialog = SortingDialog.newInstance();
                mSortDialog.setOnOrderConditionChangedListener(new SortingDialog.OnOrderConditionChangedListener() {
                    @Override
                    public void onOrderChanged(String orderCondition) {
                        mListFetcher.setOrderCondition(orderCondition);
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
        // Only the major list carries TAG_MAJOR. Every other tapped list is one of the three
        // dropdowns.
        if (TAG_MAJOR.equals(parent.getTag())) {
            CollegeOpenMajor major = (CollegeOpenMajor) parent.getItemAtPosition(position);
            if (major != null) {
                UiHelper.toMajorDetailActivity(this, major.getMajorId());
            }
        } else {
            // Any dropdown choice resets the loading state and the fetcher page before the filter
            // changes, so the request below asks for page 1 and its reply clears the old rows.
            mRefreshLayout.initLoadingState();
            mListFetcher.reset();
            mRefreshLayout.setRefreshing(true);
            mListViewMajor.setSelection(0);

            if (TAG_PROVINCE.equals(parent.getTag())) {
                mShvProvince.setLabel(parent.getItemAtPosition(position).toString());
                mShvProvince.dismissPopWindow();
                if (mProvList != null & position < mProvList.size()) {
                    // The province code comes from mProvList at the same position as the tapped
                    // name.
                    mListFetcher.setProvince(mProvList.get(position).getCode());
                }
            } else if (TAG_YEAR.equals(parent.getTag())) {
                String yearStr = (String) parent.getItemAtPosition(position);
                mShvYear.setLabel(yearStr);
                mShvYear.dismissPopWindow();
                // The tapped position indexes mYearArr, which matches the label order.
                mListFetcher.setYear(mYearArr[position]);
            } else if (TAG_BATCH.equals(parent.getTag())) {
                mShvBatch.setLabel((String) parent.getItemAtPosition(position));
                mShvBatch.dismissPopWindow();
                // Positions 0 to 2 map to batches 1 to 3.
                mListFetcher.setBatch(position + 1);
            }

            // One request is sent per dropdown choice. Because of the reset above, it is for page
            // 1.
            mListFetcher.getNextPage();
        }
    }

    private void getCollegeMajorList() {
        // The sort dialog and the dropdown handlers both use mListFetcher, so they depend on this
        // method having run in onCreate.
        mListFetcher = new CollegeMajorListPagerFetcher();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1, so its reply clears and refills the list.
                mListFetcher.reset();
                mRefreshLayout.initLoadingState();
                mListFetcher.getNextPage();
            }
        });
        mRefreshLayout.setLoading(true);
        mRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests mNextPage, which the fetcher advances only after a non-empty
                // page.
                mListFetcher.getNextPage();
            }
        });

        mListFetcher.setPagerFetcherListener(new PagerFetcherListener<CollegeOpenMajor>() {
            @Override
            public void onError(int errCode, int errPage) {
                // Every error code gets the same network-unavailable message, and the loading
                // indicators are stopped.
                hideRefreshState();
                mRefreshLayout.setLoading(false);
                mRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
            }

            @Override
            public void onReceived(ArrayList<CollegeOpenMajor> aCollegeArrayList, int recPage) {
                hideRefreshState();

                if (mMajorAdapter != null) {
                    // This uses the page number from the reply. Page 1 replaces the list, and any
                    // later page is appended.
                    if (recPage == 1) {
                        mMajorAdapter.clear(true);
                    }
                    mMajorAdapter.addEndItems(aCollegeArrayList, true);
                }
            }

            @Override
            public void onNoMore(int recPage) {
                hideRefreshState();
                // An empty reply marks loading as complete. On page 1 it also clears the list, so
                // rows from the old filter disappear.
                mRefreshLayout.setLoadComplete();

                if (recPage == 1) {
                    mMajorAdapter.clear(true);
                }
            }
        });

        // The college id forms part of the request path. It and all three filters are set before
        // the first getNextPage.
        mListFetcher.setCollegeId(mCollegeId);
        mListFetcher.setProvince(DEFAULT_PROVINCE);
        mListFetcher.setYear(DEFAULT_YEAR);
        mListFetcher.setBatch(DEFAULT_BATCH);
        mListFetcher.getNextPage();
    }

    private void hideRefreshState() {
        // The refresh spinner is stopped only if it is showing, but the load-more state is reset
        // every time.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mRefreshLayout.initLoadingState();
    }
}
