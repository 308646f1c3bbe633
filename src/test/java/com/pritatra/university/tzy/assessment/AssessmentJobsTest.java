/*
 * Walks the assessment plan flow of CreatePlanActivity against the stub server. A navigation
 * fragment leads to the basic-info, wish and confirm steps. The confirm step submits the plan, and
 * the result is then opened both as a web page and as the native detail fragment. The step helper
 * returns to the navigation tiles for each step, and the tests rely on the activity keeping the
 * score, subjects and wishes across those visits, since later steps check what earlier ones
 * entered. pickWish drives the wish step's child pickers through a search. The plan saved in the
 * stub store is read back to match the screens against what the server holds.
 */
package com.pritatra.university.tzy.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.data.college.PickCollegeFragment;
import com.pritatra.university.tzy.CollegeThresholdDialogFragment;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.MajorThresholdDialogFragment;
import com.pritatra.university.tzy.TzyJobTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

public class AssessmentJobsTest extends TzyJobTest {

    /**
     * Taps a tile on the navigation fragment, which must be the one showing, and returns the view
     * of the step fragment that replaces it; callers go back with the title bar before the next
     * call.
     */
    private static View step(CreatePlanActivity create, int navTile, Class<? extends Fragment> type) {
        tap(shown(create, R.id.fl_contentContainer, AssessmentNavFragment.class).getView().findViewById(navTile));
        return shown(create, R.id.fl_contentContainer, type).getView();
    }

    /**
     * Two overloads read a TextView's text: one looks under a view root, the other in an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks, on the wish step, the first college the search finds and that college's first major. */
    private static void pickWish(AssessmentWishInfoFragment wishStep, String keyword) {
        tap(wishStep.getView().findViewById(R.id.btn_college));
        // The college picker opens as a child fragment of the wish step, so it is looked up there
        // and not in the activity.
        PickCollegeFragment pickCollege = childOf(wishStep, PickCollegeFragment.class);
        ListView colleges = pickCollege.getView().findViewById(R.id.lv_collegeList);
        // Waits for the first, unfiltered load so that the emptying checked below comes from the
        // search and not from that load.
        idleUntil(() -> colleges.getAdapter().getCount() > 0);
        EditText search = pickCollege.getView().findViewById(R.id.searchView_input_et);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the list is emptied at once; the rows then are the search's
        assertEquals(0, colleges.getAdapter().getCount());
        idleUntil(() -> colleges.getAdapter().getCount() > 0);
        shadowOf(colleges).performItemClick(0);
        // A short idle lets the college pick settle before the major button is tapped.
        idleFor(10);

        tap(wishStep.getView().findViewById(R.id.btn_major));
        PickCollegeMajorFragment pickMajor = childOf(wishStep, PickCollegeMajorFragment.class);
        ListView majors = pickMajor.getView().findViewById(R.id.lv_majors);
        // The adapter may still be unset when the picker first shows. Position 1 is tapped, so at
        // least two rows must be there.
        idleUntil(() -> majors.getAdapter() != null && majors.getAdapter().getCount() > 1);
        shadowOf(majors).performItemClick(1);
        idleFor(10);
    }

    @Test
    public void createAssessmentThenSeeItsResultAndParameters() {
        AccountUser user = signIn();
        CreatePlanActivity create = createPlan(PlanType.ASSESSMENT);
        View basic = step(create, R.id.fl_inputBasicInfo, AssessmentBasicFragment.class);
        ((EditText) basic.findViewById(R.id.et_examScore)).setText("610");
        // The basic step needs three subject taps; the other test shows that fewer stop at a
        // toast.
        basic.findViewById(R.id.tv_physical).performClick();
        basic.findViewById(R.id.tv_chemistry).performClick();
        basic.findViewById(R.id.tv_biology).performClick();
        tap(basic.findViewById(R.id.bt_nextStep));

        AssessmentWishInfoFragment wishStep = shown(create, R.id.fl_contentContainer, AssessmentWishInfoFragment.class);
        View wishes = wishStep.getView();
        pickWish(wishStep, "宁波");
        String college = text(wishes, R.id.btn_college);
        String major = text(wishes, R.id.btn_major);
        tap(wishes.findViewById(R.id.btn_add));
        // One wish has been added out of the 80 the counter allows.
        assertEquals("已填志愿（1/80）", text(wishes, R.id.tv_college_count));
        ListView added = wishes.findViewById(R.id.lv_college_list);
        assertEquals(college, text(added.getChildAt(0), R.id.tv_college_name));
        assertEquals(major, text(added.getChildAt(0), R.id.tv_major_name));
        tap(wishes.findViewById(R.id.bt_nextStep));

        View confirm = shown(create, R.id.fl_contentContainer, AssessmentConfirmFragment.class).getView();
        assertEquals("610", text(confirm, R.id.tv_score));
        assertEquals(college, text(((ListView) confirm.findViewById(R.id.lv_college_list)).getChildAt(0), R.id.tv_college_name));
        tap(confirm.findViewById(R.id.bt_submit));
        // Submitting ends CreatePlanActivity and starts the detail activity followed below.
        idleUntil(create::isFinishing);

        Store.Plan plan = StubServer.store().plansOf(user.getUserId()).get(0);
        assertEquals(610, plan.score);
        assertEquals(college, plan.body.getAsJsonArray("wishes").get(0).getAsJsonObject().get("collegeName").getAsString());
        AssessmentDetailActivity detail = follow(create, AssessmentDetailActivity.class);
        // The web result page is loaded with showTitle=false and the new plan's id from the store.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.WebView_H5)).getLastLoadedUrl()
                .endsWith("/tzywxNew/assessmentResult.html?showTitle=false&planId=" + plan.planId));

        tap(detail.findViewById(R.id.ib_more));
        // Item 0 of the menu dialog opens the plan's parameters.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AssessmentParamActivity params = follow(detail, AssessmentParamActivity.class);
        // The content frame turns visible once the parameters arrive; the third subject must be
        // biology, the last of the three ticked.
        idleUntil(() -> params.findViewById(R.id.fl_content).getVisibility() == View.VISIBLE);
        assertEquals("浙江省", text(params, R.id.tv_examArea));
        assertEquals("610", text(params, R.id.tv_score));
        assertEquals("生物", text(params, R.id.tv_subject3));
        ListView paramWishes = params.findViewById(R.id.lv_college_list);
        assertEquals(college, text(paramWishes.getChildAt(0), R.id.tv_college_name));
        assertEquals(major, text(paramWishes.getChildAt(0), R.id.tv_major_name));
    }

    @Test
    public void sampleLinkOpensTheExampleAssessment() {
        signIn();
        CreatePlanActivity create = createPlan(PlanType.ASSESSMENT);
        tap(shown(create, R.id.fl_contentContainer, AssessmentNavFragment.class).getView().findViewById(R.id.tv_see_example));
        AssessmentDetailActivity sample = follow(create, AssessmentDetailActivity.class);
        // The example link opens the same detail activity with a fixed plan id instead of one of
        // the user's plans.
        assertTrue(shadowOf((WebView) sample.findViewById(R.id.WebView_H5)).getLastLoadedUrl().endsWith("planId=31744"));
    }

    @Test
    public void stepsCheckSubjectsCollegeMajorDuplicatesAndWishes() {
        signIn();
        CreatePlanActivity create = createPlan(PlanType.ASSESSMENT);
        // The checks come in this order: a missing score on the confirm step, then subjects before
        // colleges on the wish step, then exactly three subjects on the basic and confirm steps,
        // and finally an empty wish list.
        View confirm = step(create, R.id.fl_confirmAndCommit, AssessmentConfirmFragment.class);
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("请输入高考分数", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.titlebarBack));

        View wishes = step(create, R.id.fl_inputWishInfo, AssessmentWishInfoFragment.class);
        tap(wishes.findViewById(R.id.btn_college));
        assertEquals("请先选择3门选考科目", ShadowToast.getTextOfLatestToast());
        tap(wishes.findViewById(R.id.titlebarBack));

        View basic = step(create, R.id.fl_inputBasicInfo, AssessmentBasicFragment.class);
        ((EditText) basic.findViewById(R.id.et_examScore)).setText("590");
        // One subject with a score of 590 passes the score check but fails the three-subject
        // check.
        basic.findViewById(R.id.tv_history).performClick();
        tap(basic.findViewById(R.id.bt_nextStep));
        assertEquals("请选择3门选考科目", ShadowToast.getTextOfLatestToast());
        tap(basic.findViewById(R.id.titlebarBack));

        confirm = step(create, R.id.fl_confirmAndCommit, AssessmentConfirmFragment.class);
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("请选择3门选考科目", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.titlebarBack));

        basic = step(create, R.id.fl_inputBasicInfo, AssessmentBasicFragment.class);
        // Together with history these make three subjects, so the next confirm gets past the
        // subject check to the wish check.
        basic.findViewById(R.id.tv_geography).performClick();
        basic.findViewById(R.id.tv_polotics).performClick();
        tap(basic.findViewById(R.id.titlebarBack));

        confirm = step(create, R.id.fl_confirmAndCommit, AssessmentConfirmFragment.class);
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("志愿信息不能为空", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.titlebarBack));

        wishes = step(create, R.id.fl_inputWishInfo, AssessmentWishInfoFragment.class);
        AssessmentWishInfoFragment wishStep = shown(create, R.id.fl_contentContainer, AssessmentWishInfoFragment.class);
        // Tapping major before any college gives the pick-a-school-first toast.
        tap(wishes.findViewById(R.id.btn_major));
        assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());
        pickWish(wishStep, "杭州");
        tap(wishes.findViewById(R.id.btn_add));
        // Searching the same keyword again picks the same first college and major, so the second
        // add is refused and the count stays at 1.
        pickWish(wishStep, "杭州");
        tap(wishes.findViewById(R.id.btn_add));
        assertEquals("已选择过相同学校及专业", ShadowToast.getTextOfLatestToast());
        assertEquals("已填志愿（1/80）", text(wishes, R.id.tv_college_count));
        tap(wishes.findViewById(R.id.titlebarBack));

        // unticking them all and going on through the menu leaves no subjects behind
        basic = step(create, R.id.fl_inputBasicInfo, AssessmentBasicFragment.class);
        basic.findViewById(R.id.tv_history).performClick();
        basic.findViewById(R.id.tv_geography).performClick();
        basic.findViewById(R.id.tv_polotics).performClick();
        // fb_ok moves straight to the confirm step; with all three subjects unticked, confirm
        // stops at the subject check again.
        tap(basic.findViewById(R.id.fb_ok));
        confirm = shown(create, R.id.fl_contentContainer, AssessmentConfirmFragment.class).getView();
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("请选择3门选考科目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidAssessmentOpensTheNativeDetailWithThresholdsAndParameters() {
        AccountUser user = signIn();
        String planId = assessment();
        String major = firstMajorOfNingboUniversity().getMajorName();
        // The plan is marked paid in the store before the detail opens; the detail is then
        // expected to show its colleges, majors and thresholds.
        StubServer.store().markPlanPaid(planId);

        // as the plan-payment flow does once the plan is paid
        Bundle args = new Bundle();
        args.putString("plan_id", planId);
        MainActivity main = start(MainActivity.class);
        // openFragmentInActivity starts a FragmentHolderActivity carrying the plan id, and follow
        // starts it so the detail can be read.
        UiHelper.openFragmentInActivity(main, AssessmentDetailFragment.class, args);
        FragmentHolderActivity holder = follow(main, FragmentHolderActivity.class);
        AssessmentDetailFragment detail = shown(holder, R.id.fl_fragmentHolder, AssessmentDetailFragment.class);
        Fragment item = childOf(detail, AssessmentDetailFragment.AssessmentItemFragment.class);
        assertEquals("宁波大学", text(item.getView(), R.id.tv_collegeName));
        ListView majors = item.getView().findViewById(R.id.flv_wishMajors);
        idleUntil(() -> majors.getChildCount() > 0);
        assertEquals(major, text(majors.getChildAt(0), R.id.tv_majorName));
        // the server's level (1 to -2) as the app words it
        JsonObject wish = StubServer.store().plansOf(user.getUserId()).get(0).body.getAsJsonArray("wishes").get(0).getAsJsonObject();
        List<String> words = List.of("建议志愿冲刺", "建议志愿平稳", "建议志愿保底", "不建议填报");
        // The server's level maps to the word at index 1 - level: 1 gives index 0, 0 gives 1, -1
        // gives 2 and -2 gives 3.
        assertEquals(words.get(1 - wish.get("assessment").getAsInt()), text(item.getView(), R.id.tv_assessmentLevel));
        assertEquals(words.get(1 - wish.getAsJsonArray("majors").get(0).getAsJsonObject().get("assessment").getAsInt()),
                text(majors.getChildAt(0), R.id.tv_assessmentLevel));

        // The eye icons open threshold dialogs as child fragments of the item; each one is closed
        // before the next opens.
        tap(item.getView().findViewById(R.id.iv_eye));
        CollegeThresholdDialogFragment collegeLines = childOf(item, CollegeThresholdDialogFragment.class);
        ListView lines = collegeLines.getView().findViewById(R.id.lv_thresholds);
        idleUntil(() -> lines.getAdapter().getCount() > 0);
        assertEquals("宁波大学", text(collegeLines.getView(), R.id.titlebarTitle));
        tap(collegeLines.getView().findViewById(R.id.iv_close));

        tap(majors.getChildAt(0).findViewById(R.id.iv_eye));
        MajorThresholdDialogFragment majorLines = childOf(item, MajorThresholdDialogFragment.class);
        ListView majorRows = majorLines.getView().findViewById(R.id.lv_thresholds);
        idleUntil(() -> majorRows.getAdapter().getCount() > 0);
        assertEquals(major, text(majorLines.getView(), R.id.titlebarTitle));
        tap(majorLines.getView().findViewById(R.id.iv_close));

        // The introduction icon shows the plan's parameters as a child of the detail, including
        // the signed-in user's mobile and the saved score.
        tap(detail.getView().findViewById(R.id.iv_introduction));
        AssessmentParamFragment params = childOf(detail, AssessmentParamFragment.class);
        assertEquals(user.getMobile(), text(params.getView(), R.id.tv_mobile));
        assertEquals("浙江省", text(params.getView(), R.id.tv_examArea));
        assertEquals("理科", text(params.getView(), R.id.tv_courseType));
        assertEquals("610", text(params.getView(), R.id.tv_score));
        ListView paramWishes = params.getView().findViewById(R.id.lv_wishList);
        idleUntil(() -> paramWishes.getChildCount() > 0);
        assertEquals("宁波大学", text(paramWishes.getChildAt(0), R.id.tv_collegeName));

        // opened again and left before the plan arrives
        UiHelper.openFragmentInActivity(main, AssessmentDetailFragment.class, args);
        // This second start is built from the started intent instead of followed, so its whole
        // lifecycle can run inside repliesAfter. The reply comes only after destroy, and with no
        // assertion after it, the test passes if that late reply throws nothing.
        ActivityController<FragmentHolderActivity> left = Robolectric.buildActivity(FragmentHolderActivity.class,
                shadowOf(main).getNextStartedActivity());
        repliesAfter(() -> left.setup().pause().stop().destroy());
    }
}
