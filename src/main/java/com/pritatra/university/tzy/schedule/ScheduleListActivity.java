package com.pritatra.university.tzy.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.unread.UnreadCount;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.tzy.UnreadMsgHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Hosts the today, forecast and history Q&A fragments, each in its own fixed container, and shows
 * an unread-message badge.
 */
@ContentView(R.layout.activity_schedule_list)
public class ScheduleListActivity extends BaseActivity {
    @ViewInject(R.id.tv_msg_count)
    private TextView mTvMsgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        TodayQAFragment tTodayFragment = TodayQAFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_todayQA, tTodayFragment).commit();

        ForcastQAFragment tForcastFragment = ForcastQAFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_futureQA, tForcastFragment).commit();

        HistoryQAFragment tHistoryQAFragment = HistoryQAFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_historyQA, tHistoryQAFragment).commit();
    }

    /**
     * xUtils binds these ids to this handler. The history row opens the full history list, not the
     * embedded HistoryQAFragment.
     */
    @Event({R.id.titlebarBack, R.id.rl_msg, R.id.ll_historyQA})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.rl_msg:
                UiHelper.toQuestionActivity(this);
                break;
            case R.id.ll_historyQA:
                UiHelper.openFragmentInActivity(ScheduleListActivity.this, HistoryQAListFragment.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The count is fetched on every resume, so the badge also reflects messages read on other
        // screens.
        super.onResume();
        UnreadMsgHelper.getUnreadMsgCount(1, new OnFinishListener<UnreadCount>() {
            @Override
            public void onResultOk(UnreadCount result) {
                Logger.d("TAOZHIYUAN", "unread count :" + result);
                if (result.getCount() > 0) {
                    mTvMsgCount.setVisibility(View.VISIBLE);
                    // The + "" turns the count into a String. An int passed to setText would be
                    // read as a string resource id.
                    mTvMsgCount.setText(result.getCount() + "");
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout.
                    mTvMsgCount.setVisibility(View.INVISIBLE);
                }
            }

            // On error the badge keeps whatever state it last had.
            @Override
            public void onResultError(int code) {

            }
        });

    }

}
