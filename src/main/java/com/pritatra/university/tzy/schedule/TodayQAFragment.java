/*
 * Lists today's schedules and marks each as underway, ended or not yet started by comparing its
 * start and end times with the current clock. Tapping a schedule opens its question list. loadData
 * moves a LoadingView through loading, content, empty and error states around
 * ScheduleHelper.requestSchedulesToday; it runs once from onViewCreated and again whenever the
 * error view is tapped. A tap recomputes the underway test and passes the result to
 * ScheduleQuestionListFragment, which uses it to show or hide its new-question button.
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
public class TodayQAFragment extends BaseFragment {
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    @ViewInject(R.id.lv_schedules)
    private ListView mLvSchedules;

    private CommonAdapter<Schedule> mLvAdapter;

    /**
     * Backing list of mLvAdapter; only a successful, non-empty loadData reply replaces its
     * contents.
     */
    ArrayList<Schedule> mDatas = new ArrayList<>();

    public static TodayQAFragment newInstance() {
        return new TodayQAFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the error view retries the whole request from the start.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mLvAdapter = new CommonAdapter<Schedule>(getContext(), mDatas, R.layout.item_qa_today) {
            @Override
            public void convert(BaseViewHolder helper, Schedule item, int position) {
                helper.setText(R.id.tv_collegeName, item.getCollege().getCollegeName());
                long tStartTime = item.getStartTime();
                long tEndTime = item.getEndTime();
                long tCurrentTime = System.currentTimeMillis();
                // Both bounds are strict: a row whose start equals the current time is not counted
                // as underway.
                if (tStartTime < tCurrentTime && tEndTime > tCurrentTime) {
                    String tTimeText = getString(R.string.underway);
                    helper.setText(R.id.tv_time, tTimeText);
                    // A blue arrow marks underway rows, a gray one all others.
                    helper.setImageDrawable(R.id.iv_arrow, getResources().getDrawable(R.drawable.next_blue));
                } else {
                    // A current time equal to the end is not after it, so such a row reads 还没开始
                    // rather than 已经结束.
                    helper.setText(R.id.tv_time, tCurrentTime > tEndTime ? "已经结束" : "还没开始");
                    helper.setImageDrawable(R.id.iv_arrow, getResources().getDrawable(R.drawable.next_gray));
                }
            }
        };
        mLvSchedules.setAdapter(mLvAdapter);

        loadData();
    }

    private void loadData() {
        mLoadingView.showLoading();
        ScheduleHelper.requestSchedulesToday(new OnFinishListener<ArrayList<Schedule>>() {
            @Override
            public void onResultOk(ArrayList<Schedule> result) {
                // A null or empty result shows the empty view and leaves mDatas and the adapter
                // unchanged.
                if (result != null) {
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
                // Replies can arrive after the fragment is detached; with no activity the toast
                // and error view are skipped.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                mLoadingView.showErrorView();
            }
        });
    }

    @Event(value = R.id.lv_schedules, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter, whose rows are the Schedule objects bound above,
        // so the cast holds.
        Schedule tSchedule = (Schedule) parent.getAdapter().getItem(position);

        long tStartTime = tSchedule.getStartTime();
        long tEndTime = tSchedule.getEndTime();
        long tCurrentTime = System.currentTimeMillis();
        // Status is computed again at tap time, so a schedule whose window opened or closed since
        // its row was drawn opens with its current state.
        if (tStartTime < tCurrentTime && tEndTime > tCurrentTime) {
            Bundle tArgs = new Bundle();
            // The college's id is passed under the schedule-id key; the list fragment builds its
            // page fetcher, and so its request path, from this value.
            tArgs.putString(ScheduleQuestionListFragment.ARG_KEY_SCHEDULE_ID, tSchedule.getCollege().getCollegeId());
            tArgs.putString(ScheduleQuestionListFragment.ARG_KEY_COLLEGE_NAME, tSchedule.getCollege().getCollegeName());
            tArgs.putBoolean(ScheduleQuestionListFragment.ARG_KEY_UNDERWAY, true);
            UiHelper.openFragmentInActivity(getContext(), ScheduleQuestionListFragment.class, tArgs);
        } else {
            Bundle tArgs = new Bundle();
            tArgs.putString(ScheduleQuestionListFragment.ARG_KEY_SCHEDULE_ID, tSchedule.getCollege().getCollegeId());
            tArgs.putString(ScheduleQuestionListFragment.ARG_KEY_COLLEGE_NAME, tSchedule.getCollege().getCollegeName());
            tArgs.putBoolean(ScheduleQuestionListFragment.ARG_KEY_UNDERWAY, false);
            UiHelper.openFragmentInActivity(getContext(), ScheduleQuestionListFragment.class, tArgs);
        }
    }
}
