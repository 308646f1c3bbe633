/*
 * Exercises the Q&A schedule screens: the dashboard's today, upcoming and past lists, each
 * college's question list, asking a question (typed or from a template), the message badge for
 * answered questions, history search, and paging. open waits until each of the three dashboard
 * lists holds three seed rows. questionsIn waits until a college's list shows no loading footer,
 * so later reads see complete lists. tapRow and follow carry a test from a list row into the
 * FragmentHolderActivity hosting the next screen. Asked questions land in StubServer's store and
 * are read back per user.
 */
package com.pritatra.university.tzy.schedule;

import static com.pritatra.university.tzy.TzyJobsUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.AppTest;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.Schedule;
import com.pritatra.university.common.entity.schedule.ScheduleQuestion;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.profile.QuestionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.Store;

public class ScheduleJobsTest extends AppTest {
    /** The seed's all-day Q&A of today. */
    private static final String ALL_DAY = "浙江大学";

    /**
     * Each dashboard section holds its own lv_schedules list, so the lookup goes through the
     * section's container id to get the right one.
     */
    private static ListView listIn(ScheduleListActivity activity, int container) {
        return activity.findViewById(container).findViewById(R.id.lv_schedules);
    }

    /** Opens the Q&A dashboard once its three lists have loaded. */
    private static ScheduleListActivity open() {
        ScheduleListActivity activity = start(ScheduleListActivity.class);
        // All three lists must reach three rows before the dashboard is returned, so no list is
        // read while still empty.
        idleUntil(() -> listIn(activity, R.id.fl_todayQA).getAdapter().getCount() == 3
                && listIn(activity, R.id.fl_futureQA).getAdapter().getCount() == 3
                && listIn(activity, R.id.fl_historyQA).getAdapter().getCount() == 3);
        return activity;
    }

    /** The questions of a college, once every page has come (its loading footer is gone). */
    private static ListView questionsIn(FragmentHolderActivity holder) {
        ListView qas = holder.findViewById(R.id.lv_qas);
        // The adapter's last item is the loading footer. Once it is GONE no further page is being
        // fetched.
        idleUntil(() -> qas.getAdapter().getView(qas.getAdapter().getCount() - 1, null, qas)
                .findViewById(R.id.RelativeLayout_Loading).getVisibility() == View.GONE);
        return qas;
    }

    /**
     * Linear search by college name. A missing name throws AssertionError, so the test fails on
     * the missing row itself rather than on a later index.
     */
    private static int position(ListView list, String collegeName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Schedule) list.getAdapter().getItem(i)).getCollege().getCollegeName().equals(collegeName)) {
                return i;
            }
        }
        throw new AssertionError("no row " + collegeName);
    }

    /** Taps a schedule row, as tap does a view. */
    private static FragmentHolderActivity tapRow(Activity from, ListView list, int position) {
        waitOutClickGuard();
        // The row's own view and its position, passed also as id, go to the list's item listener
        // as a real tap would send them.
        list.performItemClick(row(list, position), position, position);
        return follow(from, FragmentHolderActivity.class);
    }

    private static Fragment hosted(FragmentHolderActivity holder) {
        return holder.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
    }

    @Test
    public void todaysRunningQaTakesAQuestionWrittenFromATemplate() {
        AccountUser user = signIn();
        ScheduleListActivity activity = open();
        ListView today = listIn(activity, R.id.fl_todayQA);
        ListView forecast = listIn(activity, R.id.fl_futureQA);
        ListView history = listIn(activity, R.id.fl_historyQA);
        // The first upcoming and first past rows are fixed by the seed.
        assertEquals("杭州电子科技大学", ((TextView) row(forecast, 0).findViewById(R.id.tv_collegeName)).getText().toString());
        assertEquals("浙江工商大学", ((TextView) row(history, 0).findViewById(R.id.tv_collegeName)).getText().toString());
        int at = position(today, ALL_DAY);
        // Only a schedule running now is labelled as answering in progress.
        assertEquals("正在答疑", ((TextView) row(today, at).findViewById(R.id.tv_time)).getText().toString());

        FragmentHolderActivity questions = tapRow(activity, today, at);
        ListView qas = questionsIn(questions);
        assertTrue(qas.getAdapter().getCount() > 1);
        assertEquals(ALL_DAY, ((TextView) questions.findViewById(R.id.titlebarTitle)).getText().toString());
        // The new-question button shows for a running Q&A. The ended-history test expects it GONE.
        assertEquals(View.VISIBLE, questions.findViewById(R.id.iv_newQuestion).getVisibility());

        tap(questions.findViewById(R.id.iv_newQuestion));
        FragmentHolderActivity ask = follow(questions, FragmentHolderActivity.class);
        assertTrue(hosted(ask) instanceof AskQuestionFragment);
        assertEquals("当前院校: " + ALL_DAY, ((TextView) ask.findViewById(R.id.tv_collegeName)).getText().toString());
        tap(ask.findViewById(R.id.tv_chooseTemplates));
        // The starting intent is kept before follow, because receiveResult below needs it to
        // deliver the chosen template back to the ask screen.
        Intent toTemplates = shadowOf(ask).peekNextStartedActivity();
        ChooseTemplateActivity templates = follow(ask, ChooseTemplateActivity.class);
        String template = ((TextView) templates.findViewById(R.id.tv_temp2)).getText().toString();
        tap(templates.findViewById(R.id.tv_temp2));
        assertTrue(templates.isFinishing());
        shadowOf(ask).receiveResult(toTemplates, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        // The template text from the chosen row is copied into the question field unchanged.
        assertEquals(template, ((EditText) ask.findViewById(R.id.et_questionText)).getText().toString());

        tap(ask.findViewById(R.id.bt_submit));
        idleUntil(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Store.Question> asked = StubServer.store().questionsOf(user.getUserId());
        assertEquals(1, asked.size());
        assertEquals(template, asked.get(0).q);
        // The question is filed under college id 10335, the same id the paging test uses when it
        // asks at this college.
        assertEquals("10335", asked.get(0).collegeId);
    }

    /** Asks a question, typed, at a college's running Q&A. */
    private static void ask(ScheduleListActivity activity, String college, String text) {
        ListView today = listIn(activity, R.id.fl_todayQA);
        // Each call goes back through the dashboard's today list, so the college must have a row
        // there.
        FragmentHolderActivity questions = tapRow(activity, today, position(today, college));
        questionsIn(questions);
        tap(questions.findViewById(R.id.iv_newQuestion));
        FragmentHolderActivity ask = follow(questions, FragmentHolderActivity.class);
        ((EditText) ask.findViewById(R.id.et_questionText)).setText(text);
        tap(ask.findViewById(R.id.bt_submit));
        idleUntil(ask::isFinishing);
    }

    @Test
    public void theMessageRowListsMyQuestionsAtEveryCollegeWithTheirAnswers() {
        AccountUser user = signIn();
        // A controller is kept so the dashboard can be paused and resumed, which is when the badge
        // is refreshed below.
        ActivityController<ScheduleListActivity> controller = Robolectric.buildActivity(ScheduleListActivity.class).setup();
        ScheduleListActivity activity = controller.get();
        idleUntil(() -> listIn(activity, R.id.fl_todayQA).getAdapter().getCount() == 3);
        ask(activity, ALL_DAY, "三位一体招生什么时候报名？");
        ask(activity, "浙江工业大学", "计算机专业在浙江招多少人？");
        ask(activity, ALL_DAY, "学校有几个校区？");
        // Answers the question at index 1, the one asked at the other college. The row check below
        // expects that one to be the only answered question.
        StubServer.store().answerQuestion(StubServer.store().questionsOf(user.getUserId()).get(1).questionId, "今年计划招收120人。");
        TextView badge = activity.findViewById(R.id.tv_msg_count);
        controller.pause().resume();
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // One answered question makes the badge read "1".
        assertEquals("1", badge.getText().toString());

        tap(activity.findViewById(R.id.rl_msg));
        QuestionActivity mine = follow(activity, QuestionActivity.class);
        ListView list = mine.findViewById(R.id.lv_question);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, mine.findViewById(R.id.v_loading).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.tv_collegeName)).getText() + " " + ((TextView) row.findViewById(R.id.tv_q)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_a)).getText());
        }
        // Rows come newest first, so the third question asked leads and the first comes last. Only
        // the answered one shows its answer text.
        assertEquals(List.of(ALL_DAY + " 学校有几个校区？ 暂无回答", "浙江工业大学 计算机专业在浙江招多少人？ 今年计划招收120人。",
                ALL_DAY + " 三位一体招生什么时候报名？ 暂无回答"), rows);
        controller.pause().resume();
        // After the answers have been opened, a later resume hides the badge again.
        idleUntil(() -> badge.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void fullHistorySearchesByCollegeName() {
        signIn();
        ScheduleListActivity activity = open();
        tap(activity.findViewById(R.id.ll_historyQA));
        FragmentHolderActivity holder = follow(activity, FragmentHolderActivity.class);
        ListView list = holder.findViewById(R.id.lv_schedules);
        idleUntil(() -> list.getAdapter().getCount() == 3);

        EditText input = holder.findViewById(R.id.searchView_input_et);
        input.setText("北京");
        // The assertions follow with no wait, so a search filters the loaded rows at once.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京大学", ((TextView) row(list, 0).findViewById(R.id.tv_collegeName)).getText().toString());
        input.setText("师范");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("浙江师范大学", ((TextView) row(list, 0).findViewById(R.id.tv_collegeName)).getText().toString());
        // Clearing the search brings back all three history rows.
        tap(holder.findViewById(R.id.searchView_clear_ib));
        assertEquals(3, list.getAdapter().getCount());

        // a past Q&A: its questions, no asking
        FragmentHolderActivity questions = tapRow(holder, list, position(list, "北京大学"));
        ListView qas = questionsIn(questions);
        assertTrue(qas.getAdapter().getCount() > 1);
        // An ended Q&A lists its questions but offers no button to ask.
        assertEquals(View.GONE, questions.findViewById(R.id.iv_newQuestion).getVisibility());
        assertTrue(((TextView) row(qas, 0).findViewById(R.id.tv_question)).getText().toString().startsWith("问: 北京大学"));
    }

    @Test
    public void aCollegesQuestionsComeInPagesOfTwenty() {
        AccountUser user = signIn();
        // Counts successful replies through a final array, since the anonymous callbacks cannot
        // change a local.
        final int[] asked = {0};
        for (int i = 0; i < 20; i++) {
            // Each text carries the loop index and the user id, so the twenty are distinct and
            // recognisable among the seed's questions.
            ScheduleHelper.askQuestion("分页提问" + i + "-" + user.getUserId(), "10335", new OnFinishListener<ScheduleQuestion>() {
                @Override
                public void onResultOk(ScheduleQuestion result) {
                    asked[0]++;
                }

                @Override
                public void onResultError(int code) {
                }
            });
        }
        // All twenty must be stored before the list is opened, or the first page could miss some.
        idleUntil(() -> asked[0] == 20);
        ScheduleListActivity activity = open();
        ListView today = listIn(activity, R.id.fl_todayQA);
        FragmentHolderActivity holder = tapRow(activity, today, position(today, ALL_DAY));
        // the first page fills the list to its loading footer, which asks for the next page
        // (the adapter counts the footer too)
        ListView qas = questionsIn(holder);
        // Twenty new rows plus the footer make 21. More than that shows that at least one older
        // question came in on the next page.
        assertTrue("rows " + qas.getAdapter().getCount(), qas.getAdapter().getCount() > 21);
        List<String> texts = new ArrayList<>();
        // The loop stops before the last item, which is the footer and not a question.
        for (int i = 0; i < qas.getAdapter().getCount() - 1; i++) {
            texts.add(((ScheduleQuestion) qas.getAdapter().getItem(i)).getQ());
        }
        // newest first: the first page holds the twenty just asked, the next one the older questions
        assertTrue(texts.subList(0, 20).stream().allMatch(q -> q.endsWith("-" + user.getUserId())));
        // A question repeated across two pages would make the distinct count smaller than the
        // size.
        assertEquals(texts.size(), texts.stream().distinct().count());
        assertTrue(texts.contains("计算机专业需要选考哪些科目？"));
    }

    @Test
    public void askingIsOfferedOnlyWhileTheScheduleRuns() {
        AccountUser user = signIn();
        ScheduleListActivity activity = open();
        ListView today = listIn(activity, R.id.fl_todayQA);
        for (int i = 0; i < 3; i++) {
            Schedule s = (Schedule) today.getAdapter().getItem(i);
            long now = System.currentTimeMillis();
            // Rows within five seconds of their start or end are skipped, as the label and the
            // button could change between the two checks.
            if (Math.abs(now - s.getStartTime()) < 5000 || Math.abs(now - s.getEndTime()) < 5000) {
                continue; // the status may change while the row is checked
            }
            boolean running = s.getStartTime() < now && now < s.getEndTime();
            // Running shows the in-progress label, a past end the ended label, and otherwise the
            // not-started label.
            String expected = running ? "正在答疑" : now > s.getEndTime() ? "已经结束" : "还没开始";
            assertEquals(expected, ((TextView) row(today, i).findViewById(R.id.tv_time)).getText().toString());
            FragmentHolderActivity questions = tapRow(activity, today, i);
            questionsIn(questions);
            assertEquals(running ? View.VISIBLE : View.GONE, questions.findViewById(R.id.iv_newQuestion).getVisibility());
        }

        // empty text is not sent; the server takes no question for a Q&A that has ended
        Bundle args = new Bundle();
        // The ask screen is opened directly with schedule 10353, an ended Q&A whose question list
        // offers no ask button.
        args.putString(AskQuestionFragment.ARG_KEY_SCHEDULE_ID, "10353");
        args.putString(AskQuestionFragment.ARG_KEY_COLLEGE_NAME, "浙江工商大学");
        UiHelper.openFragmentInActivity(activity, AskQuestionFragment.class, args);
        FragmentHolderActivity ask = follow(activity, FragmentHolderActivity.class);
        tap(ask.findViewById(R.id.bt_submit));
        // An empty question is refused before any request, so the toast is there straight after
        // the tap.
        assertEquals("您还没有输入问题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_questionText)).setText("还能提问吗？");
        // Clears the empty-text toast so the wait below ends only on the server reply's toast.
        ShadowToast.reset();
        tap(ask.findViewById(R.id.bt_submit));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!ask.isFinishing());
        // The refused question is not stored, and the ask screen stays open.
        assertEquals(0, StubServer.store().questionsOf(user.getUserId()).size());
    }
}
