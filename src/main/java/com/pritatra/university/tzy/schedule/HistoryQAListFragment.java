/*
 * Full history list of past schedules with a search box that filters rows by college name, and
 * taps that open that college's question list. mAllData keeps every loaded schedule while mDatas,
 * the adapter's list, holds what is on screen, so searching refills mDatas from mAllData without
 * another request. onViewCreated wires the adapter, the retry hook and the search listener before
 * the first loadData, so search callbacks always find the adapter set. Row taps pass the college
 * id and name with "underway" false, as in HistoryQAFragment.
 */
package com.pritatra.university.tzy.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.Schedule;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.ui.view.search.SearchEditView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_history_qa_list)
public class HistoryQAListFragment extends BaseFragment {

    @ViewInject(R.id.lv_schedules)
    private ListView mLvSchedules;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    @ViewInject(R.id.searchView)
    private SearchEditView mSearchView;
    private CommonAdapter<Schedule> mLvAdapter;
    /**
     * Unfiltered source list that every search runs against; loadData appends to it.
     */
    private ArrayList<Schedule> mAllData = new ArrayList<>();
    /**
     * Visible subset bound to the adapter; changed in place and then notified.
     */
    ArrayList<Schedule> mDatas = new ArrayList<>();

    public static HistoryQAListFragment newInstance() {
        Bundle tArgs = new Bundle();

        HistoryQAListFragment tFragment = new HistoryQAListFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mLvAdapter = new CommonAdapter<Schedule>(getContext(), mDatas, R.layout.item_qa_history) {
            @Override
            public void convert(BaseViewHolder helper, Schedule item, int position) {
                helper.setText(R.id.tv_collegeName, item.getCollege().getCollegeName());
                helper.setText(R.id.tv_questionCount, HistoryQAListFragment.this.getString(R.string.totalQuestionCount, item.getCount()));
            }
        };
        mLvSchedules.setAdapter(mLvAdapter);
        mSearchView.setOnSearchViewListener(new SearchEditView.OnSearchViewListener() {
            @Override
            public void onSearch(String aKeyword) {
                // An empty keyword first shows everything, and the filter below then runs anyway;
                // since every name contains the empty string, the list stays full.
                if (TextUtils.isEmpty(aKeyword)) {
                    showAllData();
                }
                // Before any data is loaded there is nothing to filter, so the current list is
                // left as it is.
                if (mAllData.size() == 0) {
                    return;
                }

                mDatas.clear();
                for (Schedule e : mAllData) {
                    // Case-sensitive substring match on the college name: keyword "Sci" matches
                    // "Science College" but not "science college".
                    if (e.getCollege().getCollegeName().contains(aKeyword)) {
                        mDatas.add(e);
                    }
                }
                mLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                showAllData();
            }

            // Restores the full list, used for cancel and for an empty keyword.
            private void showAllData() {
                mDatas.clear();
                mDatas.addAll(mAllData);
                mLvAdapter.notifyDataSetChanged();
            }
        });
        loadData();
    }

    private void loadData() {
        mLoadingView.showLoading();
        ScheduleHelper.requestScheduleHistory(new OnFinishListener<ArrayList<Schedule>>() {
            @Override
            public void onResultOk(ArrayList<Schedule> result) {
                if (result != null) {
                    if (result.size() > 0) {
                        mDatas.clear();
                        // The result is added to both lists so that search has the same rows to
                        // filter as are shown.
                        mAllData.addAll(result);
                        mDatas.addAll(result);
                        mLvAdapter.notifyDataSetChanged();
                        mLoadingView.hide();
                    } else {
                        // A null or empty result shows the empty view and changes neither list.
                        mLoadingView.showEmptyView();
                    }
                } else {
                    mLoadingView.showEmptyView();
                }
            }

            @Override
            public void onResultError(int code) {
                // Returns early when detached, so neither a toast nor the error view is shown.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                mLoadingView.showErrorView();
            }
        });
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_schedules)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken from the adapter, so the position refers to the filtered list currently shown, not
        // to mAllData.
        Schedule tSchedule = (Schedule) parent.getAdapter().getItem(position);
        Bundle tArgs = new Bundle();
        tArgs.putString("schedule_id", tSchedule.getCollege().getCollegeId());
        tArgs.putString("college_name",tSchedule.getCollege().getCollegeName());
        tArgs.putBoolean("underway", false);
        UiHelper.openFragmentInActivity(getContext(), ScheduleQuestionListFragment.class, tArgs);
    }

    /**
     * The title bar back button closes the host activity.
     */
    @Event(R.id.titlebarBack)
    private void onClick(View view) {
        getActivity().finish();
    }
}
