/*
 * Loads the user's questions, replaces the local MyQuestion table with them, and then lists
 * whatever that table holds. onCreate shows the loading view and starts the request. Both the
 * success and the error callback end in showStoredQuestions, so the list is always drawn from the
 * database and never straight from the response. Before each question is saved, its college is
 * looked up by college_id among the stored College rows, so the save can reuse an existing row id.
 */
package com.pritatra.university.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.orm.SugarRecord;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.schedule.MyQuestion;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.DateUtil;
import com.pritatra.university.tzy.schedule.ScheduleHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 常见问题: the user's own questions from the server, kept as MyQuestion rows and listed newest
 * first, each with its answer, college and time. When the request fails, the rows stored last time
 * are shown.
 */
@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity {

    @ViewInject(R.id.lv_question)
    private ListView mListView;

    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingView.showLoading();
        ScheduleHelper.requestMyQuestions(new OnFinishListener<ArrayList<MyQuestion>>() {
            @Override
            public void onResultOk(ArrayList<MyQuestion> result) {
                // Only the MyQuestion table is emptied here, so College rows stored earlier remain
                // for the lookup below.
                SugarRecord.deleteAll(MyQuestion.class);
                for (MyQuestion question : result) {
                    // A college stored before keeps its row id, so the questions saved before this
                    // one still find their college.
                    List<College> stored = question.getCollege() == null ? new ArrayList<College>()
                            : College.find(College.class, "college_id = ?", question.getCollege().getCollegeId());
                    // A question without a college gets an empty list above and skips this step.
                    // When several stored colleges match, the first row's id is taken.
                    if (!stored.isEmpty()) {
                        question.getCollege().setId(stored.get(0).getId());
                    }
                    question.save();
                }
                // The list is read back from the database rather than from result, so both
                // callbacks show the data the same way.
                showStoredQuestions();
            }

            @Override
            public void onResultError(int errCode) {
                // On error the table is left untouched, so the rows of the last successful load
                // are listed, or the empty view shows if there were none.
                showStoredQuestions();
            }
        });
    }

    private void showStoredQuestions() {
        // "time desc" is the ordering clause, so the newest question comes first.
        List<MyQuestion> questions = SugarRecord.listAll(MyQuestion.class, "time desc");
        // The adapter is set even when the list is empty, so any earlier adapter is replaced
        // either way.
        if (questions.isEmpty()) {
            mLoadingView.showEmptyView();
        } else {
            mLoadingView.hide();
        }
        mListView.setAdapter(new CommonAdapter<MyQuestion>(this, questions, R.layout.item_my_question) {
            @Override
            public void convert(BaseViewHolder helper, MyQuestion item, int position) {
                helper.setText(R.id.tv_q, item.getQ());
                // TextUtils.isEmpty also covers a null answer, so both cases show the
                // profile_no_answer text.
                helper.setText(R.id.tv_a, TextUtils.isEmpty(item.getA()) ? getString(R.string.profile_no_answer) : item.getA());
                // A question without a college shows an empty name instead of failing on the null.
                helper.setText(R.id.tv_collegeName, item.getCollege() != null ? item.getCollege().getCollegeName() : "");
                helper.setText(R.id.tv_time, DateUtil.formatPlanTime(item.getTime()));
            }
        });
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        // Only the back arrow is bound through @Event, so any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
        }
    }
}
