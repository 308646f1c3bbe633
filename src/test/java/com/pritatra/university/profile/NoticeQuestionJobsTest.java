package com.pritatra.university.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.MyQuestion;
import com.pritatra.university.common.util.DateUtil;
import com.pritatra.university.tzy.schedule.ScheduleListActivity;

import org.junit.Test;

/** System notices (read and unread) and the common-questions screen of the Q&A schedule. */
public class NoticeQuestionJobsTest extends AppTest {

    /** A tap on a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the last. */

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void noticesFromTheServerShowUnreadOnlyUntilSeen() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_profile).performClick();
        idleUntil(() -> main.findViewById(R.id.Option_Notice) != null);
        main.findViewById(R.id.Option_Notice).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_notice);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View welcome = row(list, 0);
        assertTrue(((TextView) welcome.findViewById(R.id.tv_msg)).getText().toString().startsWith("欢迎注册！"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_msg_reddot).getVisibility());

        // Listed once, the notice is read: opened again it has no red dot.
        main.findViewById(R.id.Option_Notice).performClick();
        NoticeActivity again = follow(main, NoticeActivity.class);
        ListView list2 = again.findViewById(R.id.lv_notice);
        idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
        assertEquals(View.GONE, row(list2, 0).findViewById(R.id.iv_msg_reddot).getVisibility());
    }

    @Test
    public void theMessageRowOfTheQaScheduleOpensTheStoredQuestions() {
        signIn();
        ScheduleListActivity schedules = start(ScheduleListActivity.class);
        tap(schedules.findViewById(R.id.rl_msg));
        QuestionActivity none = follow(schedules, QuestionActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.v_loading).getVisibility());
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_question)).getAdapter().getCount());

        long time = 1496800000000L;
        new Gson().fromJson("{questionId:'q1', q:'三位一体招生什么时候报名？', a:'', time:" + (time - 1000)
                + ", college:{collegeId:'10335', collegeName:'浙江大学'}}", MyQuestion.class).save();
        new Gson().fromJson("{questionId:'q2', q:'计算机专业在浙江招多少人？', a:'今年计划招收120人。', time:" + time
                + ", college:{collegeId:'10336', collegeName:'杭州电子科技大学'}}", MyQuestion.class).save();
        tap(schedules.findViewById(R.id.rl_msg));
        QuestionActivity questions = follow(schedules, QuestionActivity.class);
        ListView list = questions.findViewById(R.id.lv_question);
        assertEquals(View.GONE, questions.findViewById(R.id.v_loading).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("计算机专业在浙江招多少人？", ((TextView) newest.findViewById(R.id.tv_q)).getText().toString());
        assertEquals("今年计划招收120人。", ((TextView) newest.findViewById(R.id.tv_a)).getText().toString());
        assertEquals("杭州电子科技大学", ((TextView) newest.findViewById(R.id.tv_collegeName)).getText().toString());
        assertEquals(DateUtil.formatPlanTime(time), ((TextView) newest.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("暂无回答", ((TextView) row(list, 1).findViewById(R.id.tv_a)).getText().toString());
    }
}
