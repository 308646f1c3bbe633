/*
 * Drives the study-abroad plan screens of CreatePlanActivity from start to finish against the stub
 * server. The test fills the basic form fragment and confirms three wheel pickers. Submitting
 * either replaces the form with a detail fragment that lists schools, or leaves the form up with a
 * toast. pickFirst and the mLastPopup field it updates work together so that each picker waits for
 * its own popup and not the previous one. Results are checked on screen and in the plans the stub
 * store recorded for the signed-in user.
 */
package com.pritatra.university.tzy.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.TzyJobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

public class AbroadPlanJobsTest extends TzyJobTest {

    /**
     * Holds the popup confirmed by the previous pickFirst call; it is null at the start of each
     * test, since JUnit builds a fresh instance for each test method.
     */
    private PopupWindow mLastPopup;

    /** Opens a picker and takes the item its wheel shows first. */
    private void pickFirst(View field) {
        tap(field);
        // The shadow keeps returning the last popup even after it closes. Without the identity
        // check against mLastPopup, the wait would end at once on the previous picker's popup and
        // click its stale OK button.
        idleUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup != mLastPopup && popup.isShowing();
        });
        mLastPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pressing OK without scrolling confirms whatever the wheel shows first, which is why the
        // tests can assert fixed first entries.
        mLastPopup.getContentView().findViewById(R.id.bt_ok).performClick();
        assertTrue(!mLastPopup.isShowing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the major keyword, exam score and GPA but leaves the three pickers empty for the
     * caller; submitting before the exam picker is set is what gives the incomplete-info toast in
     * the second test.
     */
    private static View fill(CreatePlanActivity create, String toefl, String gpa) {
        View form = shown(create, R.id.fl_contentContainer, AbroadBasicFragment.class).getView();
        ((EditText) form.findViewById(R.id.et_majorKey)).setText("计算机");
        ((EditText) form.findViewById(R.id.et_examScore)).setText(toefl);
        ((EditText) form.findViewById(R.id.et_gpa)).setText(gpa);
        return form;
    }

    @Test
    public void studyAbroadPlanListsTheSchoolsTheScoresReach() {
        AccountUser user = signIn();
        CreatePlanActivity create = createPlan(PlanType.ABROAD_PLAN);
        View form = fill(create, "95", "3.8");
        pickFirst(form.findViewById(R.id.tv_selectCountry));
        assertEquals("美国", text(form, R.id.tv_selectCountry));
        pickFirst(form.findViewById(R.id.tv_selectArea));
        assertEquals("加利福尼亚州", text(form, R.id.tv_selectArea));
        pickFirst(form.findViewById(R.id.tv_examCode));
        assertEquals("托福(TOEFL)", text(form, R.id.tv_examCode));
        tap(form.findViewById(R.id.bt_submit));

        AbroadDetailFragment detail = shown(create, R.id.fl_contentContainer, AbroadDetailFragment.class);
        idleUntil(() -> !detail.getChildFragmentManager().getFragments().isEmpty()
                && detail.getChildFragmentManager().getFragments().get(0).getView() != null);
        assertEquals(1, detail.getChildFragmentManager().getFragments().size());
        View school = detail.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("加州大学伯克利分校", text(school, R.id.tv_collegeName));
        ListView majors = school.findViewById(R.id.flv_majors);
        assertEquals(1, majors.getAdapter().getCount());
        assertEquals("计算机科学", majors.getAdapter().getItem(0));

        // The picked display texts reach the server as codes: the first country is stored as US
        // and the first exam as TOEFL.
        Store.Plan plan = StubServer.store().plansOf(user.getUserId()).get(0);
        assertEquals("US", plan.param.get("country").getAsString());
        assertEquals("TOEFL", plan.param.get("exam_type").getAsString());
    }

    @Test
    public void formNeedsCountryFirstAndAllScoresAndSaysWhenNoSchoolFits() {
        signIn();
        CreatePlanActivity create = createPlan(PlanType.ABROAD_PLAN);
        // A score of 60 with GPA 3.8 is low enough that the stub finds no school, unlike 95 in the
        // first test.
        View form = fill(create, "60", "3.8");
        tap(form.findViewById(R.id.tv_selectArea));
        assertEquals("请先指定留学国家", ShadowToast.getTextOfLatestToast());
        pickFirst(form.findViewById(R.id.tv_selectCountry));
        pickFirst(form.findViewById(R.id.tv_selectArea));
        tap(form.findViewById(R.id.bt_submit));
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        pickFirst(form.findViewById(R.id.tv_examCode));
        tap(form.findViewById(R.id.bt_submit));
        // The no-result toast comes only with the server reply, hence the wait; the form fragment
        // stays in the container afterwards.
        idleUntil(() -> "暂无符合条件的留学方案".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.getSupportFragmentManager().findFragmentById(R.id.fl_contentContainer) instanceof AbroadBasicFragment);
    }

    @Test
    public void aPlanThatArrivesInTheBackgroundShowsOnReturnAndOneAfterLeavingIsDropped() {
        signIn();
        ActivityController<CreatePlanActivity> create = createPlanController(PlanType.ABROAD_PLAN);
        View form = fill(create.get(), "95", "3.8");
        pickFirst(form.findViewById(R.id.tv_selectCountry));
        pickFirst(form.findViewById(R.id.tv_selectArea));
        pickFirst(form.findViewById(R.id.tv_examCode));
        // The reply is held back until the activity has been paused and stopped, so it lands while
        // the screen is in the background; the detail must still appear once the activity is
        // started and resumed.
        repliesAfter(() -> {
            tap(form.findViewById(R.id.bt_submit));
            create.pause().stop();
        });
        create.start().resume();
        View detail = shown(create.get(), R.id.fl_contentContainer, AbroadDetailFragment.class).getView();

        tap(detail.findViewById(R.id.titlebarBack));
        View again = shown(create.get(), R.id.fl_contentContainer, AbroadBasicFragment.class).getView();
        // Here the reply lands after destroy; no assertion follows, so the test passes as long as
        // handling that late reply throws nothing.
        repliesAfter(() -> {
            tap(again.findViewById(R.id.bt_submit));
            create.pause().stop().destroy();
        });
    }
}
