/*
 * Drives the major test flow against the stub server: entering a test code, answering twelve
 * questions, reaching the result page and reading the history list. enterCode and answer are the
 * shared steps. enterCode goes from the start button to the code screen and submits a code. answer
 * taps option rows once a question text is showing. The tests add codes to StubServer's store
 * before they expect them to be accepted, so one test can show a refused code and then an accepted
 * one. The asserted answer strings follow from answer's option cycle. A test left part way is
 * checked through the shared preferences the activity writes.
 */
package com.pritatra.university.tzy.mtest;

import static com.pritatra.university.tzy.TzyJobsUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.AppTest;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.Store;

public class MajorTestJobsTest extends AppTest {
    /**
     * Number of questions in a full test, checked in the "1/12" index text and in the twelve-digit
     * answer strings.
     */
    private static final int QUESTIONS = 12;

    /**
     * The fragment in the content container tells the helpers and tests which step of the flow is
     * showing.
     */
    private static Fragment current(MajorTestActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_contentContainer);
    }

    /**
     * Returns the test fragment when the code is accepted, or null when a toast appeared instead,
     * so a caller can assert a refusal without a separate wait.
     */
    private static MajorTestFragment enterCode(MajorTestActivity activity, String code) {
        tap(activity.findViewById(R.id.bt_startTest));
        idleUntil(() -> current(activity) instanceof PayForTestResultFragment);
        ((EditText) activity.findViewById(R.id.et_testCode)).setText(code);
        // Clears any earlier toast so the wait below ends only on a toast raised by this submit; a
        // stale toast would end it at once and make an accepted code look refused.
        ShadowToast.reset();
        tap(activity.findViewById(R.id.bt_ok));
        idleUntil(() -> current(activity) instanceof MajorTestFragment || ShadowToast.getTextOfLatestToast() != null);
        // The same container is read again after the wait, because the condition may have ended on
        // a toast while the code screen stayed.
        return current(activity) instanceof MajorTestFragment ? (MajorTestFragment) current(activity) : null;
    }

    /** Answers the questions shown from now on with options 1..6 in turn, starting at the given option. */
    private static void answer(MajorTestActivity activity, int count, int firstOption) {
        // The six option rows in order, so an index from 0 to 5 picks option 1 to 6.
        int[] options = {R.id.ll_option_1, R.id.ll_option_2, R.id.ll_option_3, R.id.ll_option_4, R.id.ll_option_5, R.id.ll_option_6};
        // Taps only start once the first question text is non-empty; taps made before a question
        // has loaded would not count as answers.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_question)).getText().length() > 0);
        for (int i = 0; i < count; i++) {
            // The index wraps at six. From option 1 with twelve answers this taps 1 to 6 twice,
            // giving "123456123456". From option 6 with five answers it taps 6,1,2,3,4, giving
            // "61234".
            tap(activity.findViewById(options[(firstOption - 1 + i) % 6]));
        }
    }

    @Test
    public void aRefusedCodeThenAnAddedCodeRunsTheTestToItsResultAndHistory() {
        AccountUser user = signIn();
        MajorTestActivity activity = start(MajorTestActivity.class);
        // This code was never added to the store, so it is refused and the code screen stays.
        assertEquals(null, enterCode(activity, "NOPE-" + user.getUserId()));
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof PayForTestResultFragment);

        String code = "MT-" + user.getUserId();
        StubServer.store().addTestCode(code);
        // Leaves the code screen so that enterCode's first tap on the start button finds that
        // button again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        enterCode(activity, code);
        assertEquals("1/" + QUESTIONS, ((TextView) activity.findViewById(R.id.tv_question_index)).getText().toString());
        answer(activity, QUESTIONS, 1);
        // Once the last answer is given the activity starts another activity, and follow moves the
        // test into it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        FragmentHolderActivity result = follow(activity, FragmentHolderActivity.class);
        Fragment shown = result.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        assertTrue(shown instanceof MajorTestResultFragment);
        String page = shadowOf((WebView) result.findViewById(R.id.wv_page)).getLastLoadedUrl();
        // The result page URL carries the user id and the answer digits from the cycle in answer.
        assertTrue(page, page.endsWith("/mtest/result?userId=" + user.getUserId() + "&answer=123456123456"));
        Store.MajorTest stored = StubServer.store().majorTestsOf(user.getUserId()).get(0);
        assertEquals("123456123456", stored.answer);
        assertEquals(code, stored.code);

        // history, from the introduction
        idleUntil(() -> current(activity) instanceof MajorTestIntroductionFragment);
        // With one test stored for this user, the history list is expected to hold exactly one
        // row, and that row is then checked.
        tap(activity.findViewById(R.id.tv_historyTest));
        idleUntil(() -> current(activity) instanceof MajorTestHistoryFragment);
        ListView history = activity.findViewById(R.id.lv_majorTestHistory);
        idleUntil(() -> history.getAdapter().getCount() == 1);
        View item = row(history, 0);
        assertEquals("测试码: " + code, ((TextView) item.findViewById(R.id.tv_testCode)).getText().toString());
        tap(item.findViewById(R.id.tv_viewButn));
        FragmentHolderActivity again = follow(activity, FragmentHolderActivity.class);
        // Viewing a history row passes the stored answer string to the result fragment in its
        // arguments.
        assertEquals("123456123456", again.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder)
                .getArguments().getString(MajorTestResultFragment.ARG_KEY_ANSWER));
    }

    @Test
    public void aCodeAcceptedAfterTheUserWentBackStartsNoTest() {
        AccountUser user = signIn();
        String code = "MB-" + user.getUserId();
        StubServer.store().addTestCode(code);
        MajorTestActivity activity = start(MajorTestActivity.class);
        tap(activity.findViewById(R.id.bt_startTest));
        idleUntil(() -> current(activity) instanceof PayForTestResultFragment);
        ((EditText) activity.findViewById(R.id.et_testCode)).setText(code);
        // Both taps run inside repliesAfter. The back tap lands before the accepted-code reply is
        // handled, so the late reply must not open the test.
        repliesAfter(() -> {
            tap(activity.findViewById(R.id.bt_ok));
            tap(current(activity).getView().findViewById(R.id.titlebarBack));
        });
        assertTrue(current(activity) instanceof MajorTestIntroductionFragment);
    }

    @Test
    public void aTestLeftPartWayResumesWithItsAnswersAndCode() {
        AccountUser user = signIn();
        String code = "MR-" + user.getUserId();
        StubServer.store().addTestCode(code);
        // The activity is built with a controller so it can be paused, stopped and destroyed after
        // five answers, which leaves the test part way.
        ActivityController<MajorTestActivity> first = Robolectric.buildActivity(MajorTestActivity.class).setup();
        enterCode(first.get(), code);
        answer(first.get(), 5, 6);
        first.pause().stop().destroy();
        // Progress is kept in the "course_assess" preferences: the next question index, the
        // answers given so far and the code.
        SharedPreferences prefs = first.get().getSharedPreferences("course_assess", Context.MODE_PRIVATE);
        assertEquals(5, prefs.getInt("assess_index", -1));
        assertEquals("61234", prefs.getString("assess_answer", null));
        assertEquals(code, prefs.getString("assess_code", null));

        MajorTestActivity activity = start(MajorTestActivity.class);
        // The button offers question 6 because the saved index is 5 and the questions are counted
        // from 1.
        assertEquals("继续测试（从第6题开始）", ((Button) activity.findViewById(R.id.bt_startTest)).getText().toString());
        tap(activity.findViewById(R.id.bt_startTest));
        idleUntil(() -> current(activity) instanceof MajorTestFragment);
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_question_index)).getText().length() > 0);
        assertEquals("6/" + QUESTIONS, ((TextView) activity.findViewById(R.id.tv_question_index)).getText().toString());
        // The remaining seven answers start at option 1 and tap 1,2,3,4,5,6,1. Appended to the
        // saved "61234", this gives "612341234561".
        answer(activity, QUESTIONS - 5, 1);
        idleUntil(() -> StubServer.store().majorTestsOf(user.getUserId()).size() == 1);
        List<Store.MajorTest> tests = StubServer.store().majorTestsOf(user.getUserId());
        assertEquals("612341234561", tests.get(0).answer);
        assertEquals(code, tests.get(0).code);
        // After submitting, the saved index is removed, so a later start begins a new test rather
        // than resuming.
        idleUntil(() -> !prefs.contains("assess_index"));
    }
}
