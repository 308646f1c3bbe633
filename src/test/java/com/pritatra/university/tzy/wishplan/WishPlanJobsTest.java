/*
 * Robolectric tests that drive the wish-plan screens through their UI and then check both the
 * screens and the plans the StubServer store recorded. A test signs in and opens a
 * CreatePlanActivity for the plan type. From the nav fragment in fl_contentContainer it moves
 * through the basic, area, major and confirm steps, or goes back to the nav fragment between
 * steps. The store's state is shared with the app: expectations such as plan ids, JSON params and
 * threshold lines are read back from `plansOf` rather than fixed. Later assertions assume the
 * signed-in user's first plan is the one the test made.
 */
package com.pritatra.university.tzy.wishplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.major.Major;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.tzy.CollegeThresholdDialogFragment;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.MajorThresholdDialogFragment;
import com.pritatra.university.tzy.TzyJobTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

public class WishPlanJobsTest extends TzyJobTest {

    /**
     * Walks the adapter's items in order and clicks the first whose name equals the label exactly,
     * then idles 10 so the click's effects can run before the caller reads the list; a label with
     * no match fails the test with the label in the message.
     */
    static void tapRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any item that is not a City is cast to MajorCategory, so this helper only works on
            // lists holding those two types; anything else throws ClassCastException.
            String name = item instanceof City ? ((City) item).getName() : ((MajorCategory) item).getName();
            if (label.equals(name)) {
                shadowOf(list).performItemClick(i);
                idleFor(10);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Collects the label of each direct child in child order: the child itself if it is a
     * TextView, otherwise its tv_label view; an empty group gives an empty list, and a child with
     * neither throws.
     */
    static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) (group.getChildAt(i) instanceof TextView ? group.getChildAt(i)
                    : group.getChildAt(i).findViewById(R.id.tv_label))).getText().toString());
        }
        return out;
    }

    /**
     * The full happy path, checked at every hand-off: values entered in the steps must reach the
     * confirm screen, the stored plan, the result page's URL and the parameter screen.
     */
    @Test
    public void createWishPlanStepByStepThenSeeItsResultAndParameters() {
        AccountUser user = signIn();
        CreatePlanActivity create = createPlan(PlanType.WISH_PALN);
        View nav = shown(create, R.id.fl_contentContainer, WishPlanNavFragment.class).getView();

        tap(nav.findViewById(R.id.fl_inputBasicInfo));
        View basic = shown(create, R.id.fl_contentContainer, WishPlanBasicFragment.class).getView();
        ((EditText) basic.findViewById(R.id.et_examScore)).setText("600");
        // Exactly three subjects are ticked; the subject test below shows three is both the
        // minimum and the maximum.
        basic.findViewById(R.id.tv_physical).performClick();
        basic.findViewById(R.id.tv_chemistry).performClick();
        basic.findViewById(R.id.tv_technology).performClick();
        tap(basic.findViewById(R.id.bt_nextStep));

        View area = shown(create, R.id.fl_contentContainer, WishPlanAreaFragment.class).getView();
        ListView areas = area.findViewById(R.id.lv_areas);
        // group headers ("省", and the province atop its cities) are no choices
        tapRow(areas, "省");
        // Tapping a province opens its cities, and the title bar switches to the province name.
        tapRow(areas, "浙江省");
        assertEquals("浙江省", ((TextView) area.findViewById(R.id.titlebarTitle)).getText().toString());
        // The province now heads its cities, so tapping it again must not select it; the exact
        // one-item list checked next proves neither header was added.
        tapRow(areas, "浙江省");
        tapRow(areas, "温州市");
        assertEquals(List.of("温州市"), texts(area.findViewById(R.id.fl_selectedCities)));
        tap(area.findViewById(R.id.bt_nextStep));

        WishPlanMajorFragment majorStep = shown(create, R.id.fl_contentContainer, WishPlanMajorFragment.class);
        ListView categories = majorStep.getView().findViewById(R.id.lv_majors);
        // Like "省", this row is a group header, so it opens the group without being selected.
        tapRow(categories, "本科大类");
        tapRow(categories, "经济学");
        // the category's majors, in a dialog
        View row = categories.getChildAt(2);
        assertEquals("经济学", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        tap(row.findViewById(R.id.iv_showMajors));
        MajorListDialogFragment dialog = childOf(majorStep, MajorListDialogFragment.class);
        ListView majorList = dialog.getView().findViewById(R.id.lv_majorList);
        // The dialog loads its majors after it is shown, so the test waits for a non-empty adapter
        // before reading item 0.
        idleUntil(() -> majorList.getAdapter().getCount() > 0);
        assertEquals("经济学", ((TextView) dialog.getView().findViewById(R.id.titlebarTitle)).getText().toString());
        assertEquals("经济学", ((Major) majorList.getAdapter().getItem(0)).getMajorName());
        tap(dialog.getView().findViewById(R.id.iv_close));
        tap(majorStep.getView().findViewById(R.id.bt_nextStep));

        View confirm = shown(create, R.id.fl_contentContainer, WishPlanConfirmFragment.class).getView();
        assertEquals("600", ((TextView) confirm.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(List.of("温州市"), texts(confirm.findViewById(R.id.fl_collegeArea)));
        assertEquals(List.of("经济学"), texts(confirm.findViewById(R.id.fl_majorCategories)));
        tap(confirm.findViewById(R.id.bt_submit));
        // The submit goes to the server, so the test waits for the activity to finish before
        // reading the store.
        idleUntil(create::isFinishing);

        Store.Plan plan = StubServer.store().plansOf(user.getUserId()).get(0);
        assertEquals(600, plan.score);
        // The store keeps the chosen city and category as JSON arrays of codes, not names, so
        // these compare the array's JSON text.
        assertEquals("[\"330300\"]", plan.param.get("cities").toString());
        assertEquals("[\"02\"]", plan.param.get("majors").toString());
        WishPlanDetailActivity detail = follow(create, WishPlanDetailActivity.class);
        // Only the end of the URL is pinned, so the host is not part of the check; the planId
        // links the result page to the plan just stored.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.WebView_H5)).getLastLoadedUrl()
                .endsWith("/tzywxNew/wishplanresult.html?showTitle=false&planId=" + plan.planId));

        tap(detail.findViewById(R.id.ib_more));
        // The "more" button opens a list dialog, and its first item leads to the parameter screen.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        WishPlanParamActivity params = follow(detail, WishPlanParamActivity.class);
        // The parameter screen shows fl_content only after its data has loaded, so the test waits
        // for that before reading fields.
        idleUntil(() -> params.findViewById(R.id.fl_content).getVisibility() == View.VISIBLE);
        assertEquals("浙江省", ((TextView) params.findViewById(R.id.tv_examArea)).getText().toString());
        assertEquals("600", ((TextView) params.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("物理", ((TextView) params.findViewById(R.id.tv_subject1)).getText().toString());
        assertEquals("技术", ((TextView) params.findViewById(R.id.tv_subject3)).getText().toString());
        assertEquals(List.of("温州市"), texts(params.findViewById(R.id.fl_collegeArea)));
        assertEquals(List.of("经济学"), texts(params.findViewById(R.id.fl_majorCategories)));
    }

    @Test
    public void sampleLinkOpensTheExamplePlan() {
        signIn();
        CreatePlanActivity create = createPlan(PlanType.WISH_PALN);
        tap(shown(create, R.id.fl_contentContainer, WishPlanNavFragment.class).getView().findViewById(R.id.tv_see_example));
        WishPlanDetailActivity sample = follow(create, WishPlanDetailActivity.class);
        // The example link opens the detail screen with a fixed plan id, not one from the store.
        assertTrue(shadowOf((WebView) sample.findViewById(R.id.WebView_H5)).getLastLoadedUrl().endsWith("planId=29665"));
    }

    /**
     * Precondition: the nav fragment must be showing, so callers press titlebarBack before calling
     * again. Taps a nav tile and returns the root view of the fragment that tile opens.
     */
    private static View step(CreatePlanActivity create, int navTile, Class<? extends Fragment> type) {
        tap(shown(create, R.id.fl_contentContainer, WishPlanNavFragment.class).getView().findViewById(navTile));
        return shown(create, R.id.fl_contentContainer, type).getView();
    }

    @Test
    public void stepsCheckScoreAndThreeSubjects() {
        signIn();
        CreatePlanActivity create = createPlan(PlanType.WISH_PALN);
        // With nothing entered, the confirm step reports the missing score first.
        View confirm = step(create, R.id.fl_confirmAndCommit, WishPlanConfirmFragment.class);
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("请输入高考分数", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.titlebarBack));

        View basic = step(create, R.id.fl_inputBasicInfo, WishPlanBasicFragment.class);
        ((EditText) basic.findViewById(R.id.et_examScore)).setText("800");
        basic.findViewById(R.id.tv_physical).performClick();
        basic.findViewById(R.id.tv_history).performClick();
        tap(basic.findViewById(R.id.bt_nextStep));
        assertEquals("请选择3门选考科目", ShadowToast.getTextOfLatestToast());
        tap(basic.findViewById(R.id.titlebarBack));

        // the confirm step can be reached without the basic step's check, and repeats it
        confirm = step(create, R.id.fl_confirmAndCommit, WishPlanConfirmFragment.class);
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("请选择3门选考科目", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.titlebarBack));

        basic = step(create, R.id.fl_inputBasicInfo, WishPlanBasicFragment.class);
        // Geography makes three with physics and history, so biology would be a fourth: it is
        // refused with a toast and left unticked.
        basic.findViewById(R.id.tv_geography).performClick();
        basic.findViewById(R.id.tv_biology).performClick();
        assertEquals("只能选择3门", ShadowToast.getTextOfLatestToast());
        assertTrue(!((Checkable) basic.findViewById(R.id.tv_biology)).isChecked());
        tap(basic.findViewById(R.id.titlebarBack));

        // the server's check of the score comes back as its message
        confirm = step(create, R.id.fl_confirmAndCommit, WishPlanConfirmFragment.class);
        tap(confirm.findViewById(R.id.bt_submit));
        // All local checks now pass, so the submit reaches the server; the test waits for the
        // server's message and checks that the screen stays open.
        idleUntil(() -> "请填写正确的分数".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
        tap(confirm.findViewById(R.id.titlebarBack));

        // unticking them all and going on through the menu leaves no subjects behind
        basic = step(create, R.id.fl_inputBasicInfo, WishPlanBasicFragment.class);
        basic.findViewById(R.id.tv_physical).performClick();
        basic.findViewById(R.id.tv_history).performClick();
        basic.findViewById(R.id.tv_geography).performClick();
        // fb_ok moves on to the confirm step directly, without the basic step's next-step check,
        // so the emptied subjects reach the confirm check.
        tap(basic.findViewById(R.id.fb_ok));
        confirm = shown(create, R.id.fl_contentContainer, WishPlanConfirmFragment.class).getView();
        tap(confirm.findViewById(R.id.bt_submit));
        assertEquals("请选择3门选考科目", ShadowToast.getTextOfLatestToast());
    }

    /**
     * After the activity is recreated while the basic step is open, only the nav fragment is back.
     * A count of one shows the basic step was not restored on top of it.
     */
    @Test
    public void aRecreatedPlanStartsAgainAtItsFirstStep() {
        signIn();
        ActivityController<CreatePlanActivity> create = createPlanController(PlanType.WISH_PALN);
        View basic = step(create.get(), R.id.fl_inputBasicInfo, WishPlanBasicFragment.class);
        basic.findViewById(R.id.tv_physical).performClick();
        create.recreate();
        shown(create.get(), R.id.fl_contentContainer, WishPlanNavFragment.class);
        assertEquals(1, create.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void paidPlanOpensTheNativeDetailWithThresholdsAndParameters() {
        AccountUser user = signIn();
        // Makes a wish plan for the signed-in user and marks it paid in the store, which the
        // native detail needs.
        String planId = wishPlan();
        StubServer.store().markPlanPaid(planId);

        // as the plan-payment flow does once the plan is paid
        Bundle args = new Bundle();
        args.putString("plan_id", planId);
        MainActivity main = start(MainActivity.class);
        // Opening the fragment starts a FragmentHolderActivity, which follow then builds with the
        // plan id in its arguments.
        UiHelper.openFragmentInActivity(main, WishPlanDetailFragment.class, args);
        FragmentHolderActivity holder = follow(main, FragmentHolderActivity.class);
        WishPlanDetailFragment detail = shown(holder, R.id.fl_fragmentHolder, WishPlanDetailFragment.class);
        // The eager-wishes section is a child fragment added after the plan loads, so the test
        // waits for both the fragment and its view.
        idleUntil(() -> detail.getChildFragmentManager().findFragmentById(R.id.fl_eagerWishes) != null
                && detail.getChildFragmentManager().findFragmentById(R.id.fl_eagerWishes).getView() != null);
        Fragment eager = detail.getChildFragmentManager().findFragmentById(R.id.fl_eagerWishes);
        assertEquals("冲刺方案(可做A,B志愿)", ((TextView) eager.getView().findViewById(R.id.tv_assessmentLevel)).getText().toString());
        ListView wishes = eager.getView().findViewById(R.id.flv_wishMajors);
        // Expected college and major come from the first entry of the stored plan's "radical"
        // array, so the assertions follow whatever plan the store produced.
        JsonObject first = StubServer.store().plansOf(user.getUserId()).get(0).body.getAsJsonArray("radical").get(0).getAsJsonObject();
        String college = first.get("collegeName").getAsString();
        String firstMajor = first.getAsJsonArray("majors").get(0).getAsJsonObject().get("majorName").getAsString();
        assertEquals(college, ((TextView) wishes.getChildAt(0).findViewById(R.id.tv_collegeName)).getText().toString());

        // a college opens to its majors
        shadowOf(wishes).performItemClick(0);
        idleFor(10);
        assertEquals(firstMajor, ((TextView) wishes.getChildAt(1).findViewById(R.id.tv_majorName)).getText().toString());

        tap(wishes.getChildAt(0).findViewById(R.id.iv_eye));
        CollegeThresholdDialogFragment collegeLines = childOf(eager, CollegeThresholdDialogFragment.class);
        ListView lines = collegeLines.getView().findViewById(R.id.lv_thresholds);
        idleUntil(() -> lines.getAdapter().getCount() > 0);
        assertEquals(college, ((TextView) collegeLines.getView().findViewById(R.id.titlebarTitle)).getText().toString());
        JsonObject param = StubServer.store().plansOf(user.getUserId()).get(0).param;
        // Expected row text: the plan param's year, "年", three spaces, the first college's
        // threshold and "分". It must equal one row's text exactly.
        String planYearLine = param.get("year").getAsInt() + "年   " + first.get("threshold").getAsInt() + "分";
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // Rows are built from the adapter with no recycled view, so every item is read, not
            // just those the ListView has laid out.
            rows.add(((TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.tv)).getText().toString());
        }
        // The message lists every row, so a failure shows what lines were there.
        assertTrue(rows.toString(), rows.contains(planYearLine));
        tap(collegeLines.getView().findViewById(R.id.iv_close));

        tap(wishes.getChildAt(1).findViewById(R.id.iv_eye));
        MajorThresholdDialogFragment majorLines = childOf(eager, MajorThresholdDialogFragment.class);
        ListView majorRows = majorLines.getView().findViewById(R.id.lv_thresholds);
        idleUntil(() -> majorRows.getAdapter().getCount() > 0);
        assertEquals(firstMajor, ((TextView) majorLines.getView().findViewById(R.id.titlebarTitle)).getText().toString());
        tap(majorLines.getView().findViewById(R.id.iv_close));

        // The introduction icon opens the plan's parameters as a child fragment of the detail.
        tap(detail.getView().findViewById(R.id.iv_introduction));
        WishPlanParamFragment params = childOf(detail, WishPlanParamFragment.class);
        assertEquals("浙江省", ((TextView) params.getView().findViewById(R.id.tv_examArea)).getText().toString());
        assertEquals("理科", ((TextView) params.getView().findViewById(R.id.tv_courseType)).getText().toString());
        assertEquals("600", ((TextView) params.getView().findViewById(R.id.tv_score)).getText().toString());
        assertEquals(List.of("全部地区"), texts(params.getView().findViewById(R.id.fl_collegeArea)));
        assertEquals(List.of("哲学", "经济学"), texts(params.getView().findViewById(R.id.fl_majorCategories)));
        // The mobile shown is the signed-in user's, so this checks the parameters belong to that
        // account.
        assertEquals(user.getMobile(), ((TextView) params.getView().findViewById(R.id.tv_mobile)).getText().toString());
    }

    /**
     * True once the eager-wishes section has a view; the tests use it as the sign that the detail
     * finished loading.
     */
    private static boolean sectionsShown(WishPlanDetailFragment detail) {
        Fragment eager = detail.getChildFragmentManager().findFragmentById(R.id.fl_eagerWishes);
        return eager != null && eager.getView() != null;
    }

    /**
     * Covers three timing cases on the detail screen: a tap on the introduction icon while
     * loading, a recreation after loading, and leaving before the server replies. The last case
     * passes if nothing throws.
     */
    @Test
    public void theDetailCopesWithAnEarlyTapARecreationAndALateReply() throws Exception {
        signIn();
        String planId = wishPlan();
        StubServer.store().markPlanPaid(planId);
        // a fresh start: no plan read yet
        Field lastPlan = WishPlanDetailFragment.class.getDeclaredField("mWishPlan");
        lastPlan.setAccessible(true);
        // The field is set with a null receiver, which reflection accepts only for a static field.
        // Clearing it makes the fragment start with no plan, whatever an earlier test in this JVM
        // left there.
        lastPlan.set(null, null);

        Bundle args = new Bundle();
        args.putString("plan_id", planId);
        // A bare launcher activity lets the test capture the started Intent and build the holder
        // under its own controller, so it can later recreate and destroy it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openFragmentInActivity(from, WishPlanDetailFragment.class, args);
        ActivityController<FragmentHolderActivity> holder = Robolectric.buildActivity(FragmentHolderActivity.class,
                shadowOf(from).getNextStartedActivity());
        repliesAfter(() -> {
            holder.setup();
            WishPlanDetailFragment loading = shown(holder.get(), R.id.fl_fragmentHolder, WishPlanDetailFragment.class);
            tap(loading.getView().findViewById(R.id.iv_introduction));
        });
        WishPlanDetailFragment detail = shown(holder.get(), R.id.fl_fragmentHolder, WishPlanDetailFragment.class);
        idleUntil(() -> sectionsShown(detail));
        // The child-fragment count after the first load is the baseline; recreation must not add
        // the sections a second time.
        int sections = detail.getChildFragmentManager().getFragments().size();

        holder.recreate();
        WishPlanDetailFragment again = shown(holder.get(), R.id.fl_fragmentHolder, WishPlanDetailFragment.class);
        idleUntil(() -> sectionsShown(again));
        assertEquals(sections, again.getChildFragmentManager().getFragments().size());

        // the user leaves before the plan arrives
        repliesAfter(() -> holder.recreate().pause().stop().destroy());
    }
}
