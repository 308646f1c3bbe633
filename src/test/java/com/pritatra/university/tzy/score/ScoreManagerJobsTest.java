/*
 * Covers the score manager screen: four exam cards from the stub server, the per-card score
 * editor, the subjects flagged for improvement, and the major test match entry. exams keeps only
 * card fragments whose views are attached, because a reload replaces the cards and old instances
 * can remain in the fragment manager. open waits until four such cards show. editor taps a card's
 * edit icon and returns the view of the single child fragment that appears, and type fills one of
 * its fields. Saved scores are checked in StubServer's store under the user, then an exam id, then
 * a subject key.
 */
package com.pritatra.university.tzy.score;

import static com.pritatra.university.tzy.TzyJobsUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.AppTest;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.mtest.MajorTestResult;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.data.SubjectActivity;
import com.pritatra.university.tzy.mtest.MajorTestActivity;
import com.pritatra.university.tzy.mtest.MajorTestHelper;
import com.pritatra.university.tzy.mtest.MajorTestResultFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class ScoreManagerJobsTest extends AppTest {

    /** The exam cards shown (a reload adds new cards in place of the old ones). */
    private static List<ScoreManagerActivity.ScoreItemFragment> exams(ScoreManagerActivity activity) {
        List<ScoreManagerActivity.ScoreItemFragment> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, or whose view is detached, are skipped so a card replaced
            // by a reload is not counted twice.
            if (f instanceof ScoreManagerActivity.ScoreItemFragment && f.getView() != null && f.getView().isAttachedToWindow()) {
                out.add((ScoreManagerActivity.ScoreItemFragment) f);
            }
        }
        return out;
    }

    /** The subject lines of an exam card. */
    private static List<String> lines(ScoreManagerActivity.ScoreItemFragment exam) {
        // Each adapter row gives one subject line, such as "语文: 120".
        ListView scores = exam.getView().findViewById(R.id.flv_scores);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < scores.getAdapter().getCount(); i++) {
            lines.add(((TextView) row(scores, i).findViewById(R.id.tv_subjectName)).getText().toString());
        }
        return lines;
    }

    private static ScoreManagerActivity open() {
        ScoreManagerActivity activity = start(ScoreManagerActivity.class);
        idleUntil(() -> exams(activity).size() == 4);
        return activity;
    }

    private static View editor(ScoreManagerActivity.ScoreItemFragment exam) {
        tap(exam.getView().findViewById(R.id.iv_editScore));
        // The edit icon adds one child fragment to the card, and its view is the editor.
        idleUntil(() -> exam.getChildFragmentManager().getFragments().size() == 1);
        return exam.getChildFragmentManager().getFragments().get(0).getView();
    }

    private static void type(View editor, int field, String score) {
        ((EditText) editor.findViewById(field)).setText(score);
    }

    @Test
    public void editAnExamsScoresThenFindMajorsAndTheTestMatch() {
        AccountUser user = signIn();
        ScoreManagerActivity activity = open();
        ScoreManagerActivity.ScoreItemFragment first = exams(activity).get(0);
        assertEquals("2017学年第一学期期中考试", ((TextView) first.getView().findViewById(R.id.tv_examName)).getText().toString());
        // The improvement section stays hidden until scores have been saved.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_promoteSubjects).getVisibility());
        String graph = shadowOf((WebView) activity.findViewById(R.id.wv_scoreGraph)).getLastLoadedUrl();
        // The score graph page is loaded with the signed-in user's id.
        assertTrue(graph, graph.endsWith("/profile/score/graph?userId=" + user.getUserId()));

        View editor = editor(first);
        assertEquals("新增成绩", ((TextView) editor.findViewById(R.id.titlebarTitle)).getText().toString());
        type(editor, R.id.et_chineseScore, "120");
        type(editor, R.id.et_mathScore, "140");
        type(editor, R.id.et_englishScore, "130");
        type(editor, R.id.et_physicsScore, "60");
        type(editor, R.id.et_chemistryScore, "95");
        tap(editor.findViewById(R.id.bt_submit));
        // The wait ends once the store holds any score for the user, meaning the editor's save
        // reached the server.
        idleUntil(() -> !StubServer.store().user(user.getUserId()).scores.isEmpty());
        // Scores are keyed by exam id. Keys "8" and "1" hold the values typed into the Chinese and
        // physics fields.
        Map<String, Integer> stored = StubServer.store().user(user.getUserId()).scores.get("E1701");
        assertEquals(Integer.valueOf(120), stored.get("8"));
        assertEquals(Integer.valueOf(60), stored.get("1"));

        // the screen reloads: the card lists the scores; physics and Chinese are below the student's average
        idleUntil(() -> activity.findViewById(R.id.ll_promoteSubjects).getVisibility() == View.VISIBLE);
        // Physics and Chinese are the two subjects listed for improvement after the reload.
        assertEquals("物理, 语文", ((TextView) activity.findViewById(R.id.tv_promoteSubjects)).getText().toString());
        List<String> lines = lines(exams(activity).get(0));
        // Five fields were filled, so the reloaded first card shows five subject lines.
        assertEquals(5, lines.size());
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("语文: 120", "物理: 60", "化学: 95")));

        tap(activity.findViewById(R.id.bt_findMajors));
        // getNextStartedActivity takes the intent off the queue, so the later check for the match
        // tap sees only its own start.
        Intent subjects = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), subjects.getComponent().getClassName());
        // The subjects passed on are 1 and 8, the same keys under which physics and Chinese were
        // stored.
        assertEquals(Arrays.asList(1, 8), subjects.getIntegerArrayListExtra("subject_type"));

        // no major test yet: the match starts one
        tap(activity.findViewById(R.id.ll_majorMatch));
        // Without a stored major test, tapping the match starts a new test.
        assertEquals(MajorTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedScreenShowsEachCardOnce() {
        signIn();
        ActivityController<ScoreManagerActivity> screen = Robolectric.buildActivity(ScoreManagerActivity.class).setup();
        idleUntil(() -> exams(screen.get()).size() == 4);
        repliesAfter(() -> {
            // Recreating inside repliesAfter lets the check below run before the reload's reply is
            // handled.
            screen.recreate();
            // the restored cards have lost their exams: none is kept until the reload
            assertEquals(0, screen.get().getSupportFragmentManager().getFragments().size());
        });
        idleUntil(() -> exams(screen.get()).size() == 4);
        // Four fragments in all after the reload means no restored card stayed beside a new one.
        assertEquals(4, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withATestTheMatchIsDescribedAndOpensItsResult() {
        AccountUser user = signIn();
        String code = "SM-" + user.getUserId();
        StubServer.store().addTestCode(code);
        final MajorTestResult[] done = new MajorTestResult[1];
        // The answer is submitted through the helper with a stored code, so the screen opens with
        // a test result already saved.
        MajorTestHelper.submitTestAnswer("654321654321", code, new OnFinishListener<MajorTestResult>() {
            @Override
            public void onResultOk(MajorTestResult result) {
                done[0] = result;
            }

            @Override
            public void onResultError(int code) {
            }
        });
        idleUntil(() -> done[0] != null);

        ScoreManagerActivity activity = open();
        String match = ((TextView) activity.findViewById(R.id.tv_majorMatch)).getText().toString();
        // With a result saved, the match line describes the interest type instead of offering a
        // test.
        assertTrue(match, match.startsWith("你的兴趣类型为"));
        tap(activity.findViewById(R.id.ll_majorMatch));
        FragmentHolderActivity result = follow(activity, FragmentHolderActivity.class);
        Fragment shown = result.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        assertTrue(shown instanceof MajorTestResultFragment);
        // The result fragment receives the answer string that was submitted.
        assertEquals("654321654321", shown.getArguments().getString(MajorTestResultFragment.ARG_KEY_ANSWER));
    }

    @Test
    public void theEditorsOwnScoreChecks() {
        AccountUser user = signIn();
        ScoreManagerActivity activity = open();
        View editor = editor(exams(activity).get(1));
        type(editor, R.id.et_chineseScore, "120");
        type(editor, R.id.et_mathScore, "140");
        type(editor, R.id.et_englishScore, "130");
        tap(editor.findViewById(R.id.bt_submit));
        // Three fields are fewer than the four the editor requires, so it refuses before sending.
        assertEquals("请至少输入四门课成绩", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_historyScore, "201");
        tap(editor.findViewById(R.id.bt_submit));
        // 201 is over the editor's limit of 200 and is also refused locally.
        assertEquals("录入分数不能超过200分", ShadowToast.getTextOfLatestToast());
        // within the editor's cap but over the subject's full marks: the server refuses, the editor stays
        type(editor, R.id.et_historyScore, "180");
        // Clears the local toasts so the wait below ends on the server's reply.
        ShadowToast.reset();
        tap(editor.findViewById(R.id.bt_submit));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The server refused the 180, so nothing was stored.
        assertTrue(StubServer.store().user(user.getUserId()).scores.isEmpty());
        type(editor, R.id.et_historyScore, "88");
        tap(editor.findViewById(R.id.bt_submit));
        idleUntil(() -> !StubServer.store().user(user.getUserId()).scores.isEmpty());

        // editing again: the saved four count, one changed field is enough
        idleUntil(() -> exams(activity).size() == 4 && lines(exams(activity).get(1)).size() == 4);
        // The store now has four subjects for this exam, so the reopened editor edits them.
        editor = editor(exams(activity).get(1));
        assertEquals("修改成绩", ((TextView) editor.findViewById(R.id.titlebarTitle)).getText().toString());
        // The editor is filled from the saved scores.
        assertEquals("88", ((EditText) editor.findViewById(R.id.et_historyScore)).getText().toString());
        type(editor, R.id.et_historyScore, "90");
        tap(editor.findViewById(R.id.bt_submit));
        // Only history changes. Under key "7" it becomes 90, and the exam still holds four
        // subjects.
        idleUntil(() -> Integer.valueOf(90).equals(StubServer.store().user(user.getUserId()).scores.get("E1702").get("7")));
        assertEquals(4, StubServer.store().user(user.getUserId()).scores.get("E1702").size());
        // the screen reloads
        idleUntil(() -> exams(activity).size() == 4 && lines(exams(activity).get(1)).contains("历史: 90"));

        // a cleared field is no score: three are left
        editor = editor(exams(activity).get(1));
        // An empty field counts as no score, so only three remain and the editor refuses.
        type(editor, R.id.et_historyScore, "");
        tap(editor.findViewById(R.id.bt_submit));
        assertEquals("请至少输入四门课成绩", ShadowToast.getTextOfLatestToast());
    }
}
