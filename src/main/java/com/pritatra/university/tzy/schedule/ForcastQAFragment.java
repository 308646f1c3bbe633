/*
 * Lists upcoming schedules, each row showing a college name and a formatted time range.
 * onViewCreated builds the adapter over mDatas, hooks the loading view's error retry to loadData,
 * and then loads once. loadData drives the LoadingView through loading, hidden, empty or error
 * states depending on what ScheduleHelper.requestSchedulesForecast returns.
 */
package com.pritatra.university.tzy.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.Schedule;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.DateUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_qa)
public class ForcastQAFragment extends BaseFragment {

    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    @ViewInject(R.id.lv_schedules)
    private ListView mLvSchedules;
    private CommonAdapter<Schedule> mLvAdapter;
    /**
     * The adapter keeps this exact list, so it is refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<Schedule> mDatas = new ArrayList<>();

    public static ForcastQAFragment newInstance() {
        return new ForcastQAFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the error view retries the same request.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mLvAdapter = new CommonAdapter<Schedule>(getContext(), mDatas, R.layout.item_qa_forcast) {
            @Override
            public void convert(BaseViewHolder helper, Schedule item, int position) {
                helper.setText(R.id.tv_collegeName, item.getCollege().getCollegeName());
                // DateUtil.formatTimeRange builds the row's time text from the schedule's start
                // and end times.
                String tTimeText = DateUtil.formatTimeRange(item.getStartTime(), item.getEndTime());
                helper.setText(R.id.tv_time, tTimeText);
            }
        };


        mLvSchedules.setAdapter(mLvAdapter);
        loadData();
    }

    /**
     * Shows the loading state first; every callback path then replaces it with the list, the empty
     * view or the error view.
     */
    private void loadData() {
        mLoadingView.showLoading();
        ScheduleHelper.requestSchedulesForecast(new OnFinishListener<ArrayList<Schedule>>() {
            @Override
            public void onResultOk(ArrayList<Schedule> result) {
                // A null result shows the empty view.
                if (result != null) {
                    // An empty list shows the empty view and leaves any earlier rows in mDatas
                    // untouched.
                    if (result.size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(result);
                        mLvAdapter.notifyDataSetChanged();
                        mLoadingView.hide();
                    } else {
                        mLoadingView.showEmptyView();
                    }
                } else {
                    mLoadingView.showEmptyView();
                }
            }

            @Override
            public void onResultError(int code) {
                // The activity is checked because the error can arrive after the fragment is
                // detached; in that case nothing is shown.
                if (getActivity() != null) {
                    ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                    mLoadingView.showErrorView();
                }
            }
        });
    }
}
