package com.pritatra.university.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.orm.SugarRecord;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.MyQuestion;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 常见问题: the questions stored as MyQuestion rows, newest first, each with its answer, college and
 * time.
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
        List<MyQuestion> questions = SugarRecord.listAll(MyQuestion.class, "time desc");
        if (questions.isEmpty()) {
            mLoadingView.showEmptyView();
        }
        mListView.setAdapter(new CommonAdapter<MyQuestion>(this, questions, R.layout.item_my_question) {
            @Override
            public void convert(BaseViewHolder helper, MyQuestion item, int position) {
                helper.setText(R.id.tv_q, item.getQ());
                helper.setText(R.id.tv_a, TextUtils.isEmpty(item.getA()) ? getString(R.string.profile_no_answer) : item.getA());
                helper.setText(R.id.tv_collegeName, item.getCollege() != null ? item.getCollege().getCollegeName() : "");
                helper.setText(R.id.tv_time, DateUtil.formatPlanTime(item.getTime()));
            }
        });
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
        }
    }
}
