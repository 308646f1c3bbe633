/*
 * Drives data-part screens that are reached outside the data tab's pages: the data activity opened
 * from a policy page, the major catalogue, the score-line web page, and the threshold comparison
 * tool with its college picker. Each test signs in, then builds or reaches an activity, taps views
 * through the DataJobsBase helpers and waits with idleUntil for asynchronous loads before
 * asserting. The comparison tests share two helpers. openThreshold hosts ThresholdDataTabFragment
 * in a FragmentHolderActivity, and pickCollege fills one college slot through PickCollegeFragment,
 * so a slot has to be tapped before its picker list can be read.
 */
package com.pritatra.university.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.data.college.CollegeMajorListActivity;
import com.pritatra.university.data.college.MajorScoreLineActivity;
import com.pritatra.university.data.college.PickCollegeFragment;
import com.pritatra.university.data.major.MajorListActivity;
import com.pritatra.university.data.threshold.ScoreContrastActivity;
import com.pritatra.university.tzy.PolicyDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens of the data part that no tab opens but that work when started. */
public class DataScreensJobsTest extends DataJobsBase {

    @Test
    public void dataActivityFromAPolicyShowsCollegesMajorsAndSubjects() {
        signIn();
        PolicyDetailActivity policy = start(PolicyDetailActivity.class);
        // Tapping the policy page's data link asks for DataActivity, and follow picks up the
        // activity that this tap asked to start.
        tap(policy.findViewById(R.id.TextView_Data));
        DataActivity data = follow(policy, DataActivity.class);
        ListView colleges = data.findViewById(R.id.lv_colleges);
        // The college list fills asynchronously; waiting for exactly 10 data rows (rows leaves out
        // the footers) ensures the first page has arrived before its first name is read.
        idleUntil(() -> rows(colleges) == 10);
        assertEquals("清华大学", column(colleges, R.id.tv_university_name).get(0));

        RadioGroup indicator = data.findViewById(R.id.rg_indicator);
        // The three buttons are used below in this order: colleges at index 0, majors at 1 and
        // subjects at 2.
        assertEquals(3, indicator.getChildCount());
        tap(indicator.getChildAt(1));
        ListView majors = data.findViewById(R.id.lv_major_list);
        // The major list is checked by its raw adapter count, 15 top-level rows, the same count
        // MajorDataJobsTest sees on the data tab.
        idleUntil(() -> majors.getAdapter().getCount() == 15);
        tap(indicator.getChildAt(2));
        // Tapping the third button moves the ViewPager to page 2 at once, but the subject fragment
        // can be attached later, hence the wait that follows.
        assertEquals(2, ((android.support.v4.view.ViewPager) data.findViewById(R.id.vp_dataContents)).getCurrentItem());
        idleUntil(() -> find(data.getSupportFragmentManager(), SubjectDataTabFragment.class) != null);
    }

    @Test
    public void majorListActivityShowsTheCatalogue() {
        signIn();
        MajorListActivity majors = start(MajorListActivity.class);
        ListView list = majors.findViewById(R.id.lv_major_list);
        // The catalogue starts with 15 top-level rows; tapping the 医学 row expands it in place, so
        // its child 临床医学类 joins the same list.
        idleUntil(() -> list.getAdapter().getCount() == 15);
        tapRow(list, column(list, R.id.tvItemName).indexOf("医学"));
        assertTrue(column(list, R.id.tvItemName).contains("临床医学类"));
    }

    @Test
    public void majorScoreLinePageLoadsTheCollegeThresholds() {
        signIn();
        // The title and the URL travel as extras under UiHelper's keys; the test checks that the
        // title bar shows the title and that the web view loads exactly that URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorScoreLineActivity.class)
                .putExtra(UiHelper.EXTRA_KEY_TITLE, "院校分数线")
                .putExtra(UiHelper.EXTRA_KEY_URL, "http://www.campus-portal.example/v2_1/mobile/330000/data/college/10335/thresholds");
        MajorScoreLineActivity page = Robolectric.buildActivity(MajorScoreLineActivity.class, intent).setup().get();
        assertEquals("院校分数线", text(page, R.id.titlebarTitle));
        WebView web = page.findViewById(R.id.WebView_H5);
        // getLastLoadedUrl is the Robolectric shadow's record of the last URL handed to the
        // WebView, so the assertion does not depend on the page being fetched.
        assertEquals(intent.getStringExtra(UiHelper.EXTRA_KEY_URL), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Fills one comparison slot. Tapping the slot adds a PickCollegeFragment to the threshold
     * fragment's child manager, the helper waits until the name is listed and taps that row, and
     * it returns only after the picker is gone, so the next slot tap finds a new picker instead of
     * the old one.
     */
    private static void pickCollege(ThresholdDataTabFragment threshold, int slotId, String name) {
        tap(threshold.getView().findViewById(slotId));
        PickCollegeFragment picker = find(threshold.getChildFragmentManager(), PickCollegeFragment.class);
        ListView list = picker.getView().findViewById(R.id.lv_collegeList);
        // The picker loads asynchronously, and before the name is present indexOf would give -1.
        idleUntil(() -> column(list, R.id.tv_collegeName).contains(name));
        tapRow(list, column(list, R.id.tv_collegeName).indexOf(name));
        idleUntil(() -> find(threshold.getChildFragmentManager(), PickCollegeFragment.class) == null);
    }

    /**
     * Opens the threshold tool the way the app does from MainActivity, through
     * UiHelper.openFragmentInActivity, which leads to a FragmentHolderActivity; the fragment is
     * looked up in that holder's manager once it is attached.
     */
    private static ThresholdDataTabFragment openThreshold(MainActivity main) {
        UiHelper.openFragmentInActivity(main, ThresholdDataTabFragment.class);
        FragmentHolderActivity holder = follow(main, FragmentHolderActivity.class);
        idleUntil(() -> find(holder.getSupportFragmentManager(), ThresholdDataTabFragment.class) != null);
        return find(holder.getSupportFragmentManager(), ThresholdDataTabFragment.class);
    }

    @Test
    public void compareTheThresholdsOfTwoColleges() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ThresholdDataTabFragment threshold = openThreshold(main);
        // The fragment's views and the activities it starts belong to the holder, so the texts and
        // the started intents are read from it.
        FragmentHolderActivity holder = (FragmentHolderActivity) threshold.getActivity();
        // the ad of the comparison tool
        idleUntil(() -> threshold.getView().findViewById(R.id.rl_adBanner).getVisibility() == View.VISIBLE);

        pickCollege(threshold, R.id.tv_primary_college, "浙江大学");
        pickCollege(threshold, R.id.tv_second_college, "复旦大学");
        assertEquals("浙江大学", text(holder, R.id.tv_primary_college));
        assertEquals("复旦大学", text(holder, R.id.tv_second_college));
        // Liberal arts and batch 1 are chosen here; they reappear in the compare URL below as
        // courseType=1 and batch=1.
        tap(threshold.getView().findViewById(R.id.rb_courseTypeLiberal));
        tap(threshold.getView().findViewById(R.id.rb_batch_1));
        tap(threshold.getView().findViewById(R.id.btn_contrast));
        // The compare tap starts the next screen asynchronously, so the test waits for a queued
        // intent before following it.
        idleUntil(() -> shadowOf(holder).peekNextStartedActivity() != null);

        ScoreContrastActivity contrast = follow(holder, ScoreContrastActivity.class);
        assertEquals("浙江大学", text(contrast, R.id.tv_college_1));
        assertEquals("复旦大学", text(contrast, R.id.tv_college_2));
        // Only two colleges were picked, so the third column is INVISIBLE: it is hidden but keeps
        // its space.
        assertEquals(View.INVISIBLE, contrast.findViewById(R.id.ll_college_3).getVisibility());
        assertTrue(text(contrast, R.id.tv_score_jianbao), text(contrast, R.id.tv_score_jianbao).startsWith("浙江大学在浙江省文科最低录取分"));
        // The URL carries the chosen course type and batch and then the ids of both colleges,
        // 10335 as primary and 10246 as second, in the order the slots were filled.
        assertTrue(shadowOf((WebView) contrast.findViewById(R.id.wv_score)).getLastLoadedUrl()
                .endsWith("/data/college/threshold/compare?courseType=1&batch=1&primary=10335&second=10246"));

        // Tapping the second college's column opens that college's major list, titled with its
        // name.
        tap(contrast.findViewById(R.id.ll_college_2));
        CollegeMajorListActivity majors = follow(contrast, CollegeMajorListActivity.class);
        assertEquals("复旦大学", text(majors, R.id.tv_college_name));
    }

    @Test
    public void collegePickerLoadsTheNextPageAtTheEnd() {
        signIn();
        // The picker is reached the same way as in the comparison, but nothing is picked.
        ThresholdDataTabFragment threshold = openThreshold(start(MainActivity.class));
        tap(threshold.getView().findViewById(R.id.tv_primary_college));
        ListView list = find(threshold.getChildFragmentManager(), PickCollegeFragment.class).getView().findViewById(R.id.lv_collegeList);
        // The first load holds 20 colleges; scrolling to the last row triggers the next page, so
        // the count has to grow past 20.
        idleUntil(() -> rows(list) == 20);
        scrollToEnd(list);
        idleUntil(() -> rows(list) > 20);
    }

    @Test
    public void comparisonNeedsTwoDifferentColleges() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ThresholdDataTabFragment threshold = openThreshold(main);
        FragmentHolderActivity holder = (FragmentHolderActivity) threshold.getActivity();
        // The same button is tapped after each step, and each refused tap shows a toast that names
        // the missing or duplicate choice.
        View compare = threshold.getView().findViewById(R.id.btn_contrast);

        tap(compare);
        // With no college picked, the missing primary slot is reported first.
        assertEquals("请选择主对比院校", ShadowToast.getTextOfLatestToast());
        pickCollege(threshold, R.id.tv_primary_college, "浙江大学");
        tap(compare);
        assertEquals("请选择第二所对比院校", ShadowToast.getTextOfLatestToast());
        // The same college in the primary and second slots is refused.
        pickCollege(threshold, R.id.tv_second_college, "浙江大学");
        tap(compare);
        assertEquals("不能选择相同的院校", ShadowToast.getTextOfLatestToast());
        pickCollege(threshold, R.id.tv_second_college, "复旦大学");
        // A third slot that repeats the second is refused as well, so duplicates are checked
        // beyond the first two slots.
        pickCollege(threshold, R.id.tv_third_college, "复旦大学");
        tap(compare);
        assertEquals("不能选择相同的院校", ShadowToast.getTextOfLatestToast());
        // None of the refused taps may have queued the comparison screen.
        assertEquals(null, shadowOf(holder).peekNextStartedActivity());
    }
}
