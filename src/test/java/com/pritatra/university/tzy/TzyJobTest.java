/*
 * Adds shared helpers on top of AppTest for the tzy tests. tap idles after each tap, and
 * createPlan and createPlanController wait for the local Province, City and MajorCategory tables
 * to have rows before they build CreatePlanActivity with the plan type as an extra. shown and
 * childOf poll fragment managers until a fragment of the wanted type appears. The plan builders
 * call PlanHelper as the screens do, keep the result of its asynchronous callback in a one-element
 * array or a list, and poll until it arrives; each of them turns the error callback into an
 * AssertionError.
 */
package com.pritatra.university.tzy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.abroad.AbroadExam;
import com.pritatra.university.common.entity.abroad.Country;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.major.AssessmentMajorCategory;
import com.pritatra.university.common.entity.major.AssessmentMajorInfo;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.http.ErrResponse;
import com.pritatra.university.common.http.OnFinishListener;
import com.pritatra.university.common.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Base of the tzy job tests. */
public abstract class TzyJobTest extends AppTest {

    /**
     * Being static, this hides AppTest.tap rather than overriding it. Calls made in the subclasses
     * resolve here and get the extra idle of 10 after the tap, while AppTest's own code still
     * calls its own version.
     */
    protected static void tap(View view) {
        AppTest.tap(view);
        idleFor(10);
    }

    /** CreatePlanActivity for a kind of plan, as the home tiles start it (the local tables seeded). */
    protected static CreatePlanActivity createPlan(PlanType type) {
        return createPlanController(type).get();
    }

    protected static ActivityController<CreatePlanActivity> createPlanController(PlanType type) {
        // Polls until all three local tables hold at least one row, so the activity is not created
        // against empty tables.
        idleUntil(() -> SugarRecord.count(Province.class) > 0 && SugarRecord.count(City.class) > 0
                && SugarRecord.count(MajorCategory.class) > 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePlanActivity.class)
                .putExtra(UiHelper.ARG_KEY_PLAN_TYPE, type);
        // setup drives the activity through create, start, resume and visible, and the returned
        // controller still lets a caller pause or destroy it.
        return Robolectric.buildActivity(CreatePlanActivity.class, intent).setup();
    }

    /** The fragment shown in the container, once it is there. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, int containerId, Class<T> type) {
        idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(containerId)));
        // The lookup is repeated after the wait, and because isInstance held, the cast cannot
        // fail.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(containerId));
    }

    /** The child fragment (a dialog) of that type, once its view is there. */
    protected static <T extends Fragment> T childOf(Fragment parent, Class<T> type) {
        // Waits until some child of the type has a view, which for a dialog means its view has
        // been created and not just that it was added.
        idleUntil(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        // Returns the first child of the type; if none is found, the test fails with an
        // AssertionError naming the type.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- plans made through the program's own PlanHelper, as its screens make them ----

    /** A wish plan for 600 points in 物理/化学/技术, no city and 哲学/经济学 left out; its id. */
    protected static String wishPlan() {
        PlanHelper.CreateWishPlanParam param = new PlanHelper.CreateWishPlanParam();
        param.score = 600;
        // List.of gives an unmodifiable list of the three subject names.
        param.subjectNameList = List.of("物理", "化学", "技术");
        // The categories are read from the local table through SugarRecord, so they come back only
        // if that table holds ids 01 and 02; otherwise the list is short or empty.
        param.majorCategories = MajorCategory.find(MajorCategory.class, "category_id in (?, ?)", "01", "02");
        final String[] planId = {null};
        PlanHelper.createWishPlan(param, new OnFinishListener<PlanHelper.WishplanResponse>() {
            @Override
            public void onResultOk(PlanHelper.WishplanResponse result) {
                planId[0] = result.getPlanId();
            }

            @Override
            public void onResultError(ErrResponse response) {
                // An error response becomes an AssertionError carrying the server's message,
                // instead of leaving planId null for idleUntil to wait on.
                throw new AssertionError(response.msg);
            }
        });
        idleUntil(() -> planId[0] != null);
        return planId[0];
    }

    /** The majors 宁波大学 (11646) offers to 物理/化学/生物, as PickCollegeMajorFragment loads them. */
    protected static AssessmentMajorInfo firstMajorOfNingboUniversity() {
        final ArrayList<AssessmentMajorCategory> categories = new ArrayList<>();
        // Makes the same PlanHelper request the fragment makes and collects every category it
        // returns.
        PlanHelper.getCollegeMajors("11646", new int[] {1, 2, 3}, new OnFinishListener<ArrayList<AssessmentMajorCategory>>() {
            @Override
            public void onResultOk(ArrayList<AssessmentMajorCategory> result) {
                categories.addAll(result);
            }

            @Override
            public void onResultError(ErrResponse response) {
                throw new AssertionError(response.msg);
            }
        });
        // Keeps waiting while no category has arrived. The first major of the first category is
        // then returned, which needs that category's major list to be non-empty.
        idleUntil(() -> !categories.isEmpty());
        return categories.get(0).getMajorList().get(0);
    }

    /** An assessment of one wish (宁波大学, its first major) for 610 points in 物理/化学/生物; its id. */
    protected static String assessment() {
        PlanHelper.CreateAssessmentParam param = new PlanHelper.CreateAssessmentParam();
        param.score = 610;
        param.subjectNameList = List.of("物理", "化学", "生物");
        param.wishList = new ArrayList<>();
        // Only collegeId and collegeName are given in the JSON, so every other field of the
        // College keeps its Gson default.
        College college = new Gson().fromJson("{\"collegeId\":\"11646\",\"collegeName\":\"宁波大学\"}", College.class);
        // The wish pairs that college with a major fetched live, so the assessment depends on
        // getCollegeMajors succeeding first.
        param.wishList.add(new PlanHelper.AssessmentWishInfo(college, firstMajorOfNingboUniversity()));
        final String[] planId = {null};
        PlanHelper.createWishAssessment(param, new OnFinishListener<PlanHelper.AssessmentResponse>() {
            @Override
            public void onResultOk(PlanHelper.AssessmentResponse result) {
                planId[0] = result.getPlanId();
            }

            @Override
            public void onResultError(ErrResponse response) {
                throw new AssertionError(response.msg);
            }
        });
        idleUntil(() -> planId[0] != null);
        return planId[0];
    }

    /** A study-abroad plan: 美国 加利福尼亚州, TOEFL 95, GPA 3.8. */
    protected static void abroadPlan(String mobile) {
        Gson gson = new Gson();
        PlanHelper.CreateAbroadPlanParam param = new PlanHelper.CreateAbroadPlanParam();
        param.mobile = mobile;
        // Country, state and exam are built from JSON holding only the fields given; the state is
        // a City whose code and name are both the state's name.
        param.country = gson.fromJson("{\"code\":\"US\",\"name\":\"美国\"}", Country.class);
        param.states = gson.fromJson("{\"code\":\"加利福尼亚州\",\"name\":\"加利福尼亚州\"}", City.class);
        param.exam = gson.fromJson("{\"id\":\"TOEFL\",\"name\":\"托福(TOEFL)\"}", AbroadExam.class);
        param.examScore = "95";
        param.gpaScore = "3.8";
        final boolean[] done = {false};
        // This listener is the other OnFinishListener, from com.frozy.autil.iml, whose error
        // callback receives an int code; its name is written in full because the import names the
        // common.http one.
        PlanHelper.createAbroadPlan(param, new com.frozy.autil.iml.OnFinishListener<String>() {
            @Override
            public void onResultOk(String result) {
                done[0] = true;
            }

            @Override
            public void onResultError(int code) {
                throw new AssertionError("abroad plan: " + code);
            }
        });
        // The result string is not kept, and the method returns once the callback has fired.
        idleUntil(() -> done[0]);
    }
}
