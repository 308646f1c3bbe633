package com.pritatra.university.profile.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.TzyJobTest;
import com.pritatra.university.tzy.assessment.AssessmentDetailActivity;
import com.pritatra.university.tzy.wishplan.WishPlanDetailActivity;
import com.pritatra.university.tzy.wishplan.WishPlanNavFragment;

import org.junit.Test;

/**
 * Makes one wish plan, one assessment and one study-abroad plan through TzyJobTest's helpers,
 * opens the plan history from the wish plan screen, and checks each row of that list. The two
 * scored plans show their score and open a result page whose web view URL ends with the plan's id.
 * The abroad plan hides its score and opens nothing. row finds a list row by its plan type text
 * among the rows already laid out, and fails the test if none matches.
 */
public class MyPlanListJobsTest extends TzyJobTest {

    /**
     * Searches only the child views the ListView has laid out, not the whole adapter, so a row
     * scrolled out of view would not be found and would fail the test.
     */
    private static View row(ListView list, String type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (type.equals(((TextView) row.findViewById(R.id.tv_planType)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    @Test
    public void historyListsThePlansMadeAndOpensEachResult() {
        AccountUser user = signIn();
        String wish = wishPlan();
        String assessment = assessment();
        abroadPlan(user.getMobile());

        CreatePlanActivity create = createPlan(PlanType.WISH_PALN);
        tap(shown(create, R.id.fl_contentContainer, WishPlanNavFragment.class).getView().findViewById(R.id.tv_historyPlanButn));
        FragmentHolderActivity holder = follow(create, FragmentHolderActivity.class);
        ListView plans = shown(holder, R.id.fl_fragmentHolder, MyPlanListFragment.class).getView().findViewById(R.id.lv_planlist);
        // Three laid-out children mean all plans are on screen, which row needs because it looks
        // only at children.
        idleUntil(() -> plans.getChildCount() == 3);

        View wishRow = row(plans, "志愿定制");
        assertEquals("高考分数：600分", ((TextView) wishRow.findViewById(R.id.tv_basic)).getText().toString());
        tap(wishRow.findViewById(R.id.tv_operation));
        WishPlanDetailActivity wishPage = follow(holder, WishPlanDetailActivity.class);
        // The result page is a web view, so the plan opened is identified by the planId at the end
        // of its URL.
        assertTrue(shadowOf((WebView) wishPage.findViewById(R.id.WebView_H5)).getLastLoadedUrl().endsWith("planId=" + wish));

        View assessmentRow = row(plans, "志愿评估");
        assertEquals("高考分数：610分", ((TextView) assessmentRow.findViewById(R.id.tv_basic)).getText().toString());
        tap(assessmentRow.findViewById(R.id.tv_operation));
        AssessmentDetailActivity assessmentPage = follow(holder, AssessmentDetailActivity.class);
        assertTrue(shadowOf((WebView) assessmentPage.findViewById(R.id.WebView_H5)).getLastLoadedUrl().endsWith("planId=" + assessment));

        // a study-abroad plan is listed without a score and has no result page
        View abroadRow = row(plans, "留学方案");
        assertEquals(View.GONE, abroadRow.findViewById(R.id.tv_basic).getVisibility());
        tap(abroadRow.findViewById(R.id.tv_operation));
        // No started activity shows that tapping the abroad row opened no screen.
        assertNull(shadowOf(holder).getNextStartedActivity());
    }
}
