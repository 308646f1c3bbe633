/*
 * Shows a short list of past schedules, at most five, each with its college name and question
 * count, and opens that college's question list on tap. onViewCreated sets up the adapter over
 * mDatas and the retry hook, then loads once; loadData fills mDatas from
 * ScheduleHelper.requestScheduleHistory and switches the LoadingView between loading, list, empty
 * and error states. Row taps pass the college id and name to ScheduleQuestionListFragment with
 * "underway" set to false.
 */
package com.pritatra.university.tzy.schedule;

import android.os.Bundle;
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

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_qa)
public class HistoryQAFragment extends BaseFragment {

    @ViewInject(R.id.lv_schedules)
    private ListView mLvSchedules;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    private CommonAdapter<Schedule> mLvAdapter;
    ArrayList<Schedule> mDatas = new ArrayList<>();

    /**
     * Attaches an empty Bundle so getArguments() returns a non-null value.
     */
    public static HistoryQAFragment newInstance() {
        Bundle tArgs = new Bundle();

        HistoryQAFragment tFragment = new HistoryQAFragment();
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
        // Uses the same row layout as HistoryQAListFragment; getCount() fills the
        // totalQuestionCount format string.
        mLvAdapter = new CommonAdapter<Schedule>(getContext(), mDatas, R.layout.item_qa_history) {
            @Override
            public void convert(BaseViewHolder helper, Schedule item, int position) {
                helper.setText(R.id.tv_collegeName, item.getCollege().getCollegeName());
                // HistoryQAFragment.this is needed because getString would otherwise resolve
                // against the anonymous adapter.
                helper.setText(R.id.tv_questionCount, HistoryQAFragment.this.getString(R.string.totalQuestionCount, item.getCount()));
            }
        };
        mLvSchedules.setAdapter(mLvAdapter);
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
                        // Keeps only the first five results: with 8 returned, items 0 to 4 are
                        // shown; with 3, all three are shown.
                        if (result.size() > 5) {
                            mDatas.addAll(result.subList(0,5));
                        }else {
                            mDatas.addAll(result);
                        }
                        mLvAdapter.notifyDataSetChanged();
                        mLoadingView.hide();
                    } else {
                        // A null or empty result shows the empty view and leaves mDatas as it was.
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
        // Reads the row from the adapter, so the position matches the trimmed list in mDatas.
        Schedule tSchedule = (Schedule) parent.getAdapter().getItem(position);
        Bundle tArgs = new Bundle();
        // The college id is passed under "schedule_id", the key ScheduleQuestionListFragment is
        // given here, together with the college name.
        tArgs.putString("schedule_id", tSchedule.getCollege().getCollegeId());
        tArgs.putString("college_name",tSchedule.getCollege().getCollegeName());
        tArgs.putBoolean("underway", false);
        UiHelper.openFragmentInActivity(getContext(), ScheduleQuestionListFragment.class, tArgs);
    }
}
