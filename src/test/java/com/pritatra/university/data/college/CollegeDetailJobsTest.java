/*
 * Exercises a college's detail screen and its major list with scores. openDetail builds the detail
 * from a college_id extra and returns only once the detail scroll view is visible, that is, once
 * the college has loaded. Favorites are checked in the stub server's store, where a college
 * favorite has type 1. The major list is reached by tapping the major count row. It is filtered by
 * year and by batch through single-choice dropdowns and reordered through SortingDialog, which
 * openSorting opens from the sorting icon and sortBy uses to tap one order.
 */
package com.pritatra.university.data.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.data.DataJobsBase;
import com.pritatra.university.data.SortingDialog;
import com.pritatra.university.data.major.MajorDetailActivity;
import com.pritatra.university.h5.BaseH5Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

/** A college's detail screen (facts, favorite, phone, map, site) and its majors with scores. */
public class CollegeDetailJobsTest extends DataJobsBase {

    /** The detail screen as the college list opens it (UiHelper.toCollegeDetailActivity), loaded. */
    private static CollegeDetailActivity openDetail(String collegeId) {
        // The activity is built straight from the id extra, so no list has to load first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class)
                .putExtra("college_id", collegeId);
        CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        // sv_college_detail becomes visible once the college has loaded; for an id the server does
        // not know it stays hidden and the error layout is shown, as the third test checks.
        idleUntil(() -> detail.findViewById(R.id.sv_college_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void collegeDetailShowsItsFactsAndIsFavoritedAndUnfavorited() {
        AccountUser user = signIn();
        CollegeDetailActivity detail = openDetail("10335");
        assertEquals("浙江大学", text(detail, R.id.tv_college_name));
        assertEquals("本科", text(detail, R.id.tv_college_level));
        assertEquals("杭州市", text(detail, R.id.tv_college_city));
        assertEquals("0571-88981111", text(detail, R.id.tv_college_phone));
        assertEquals("浙江省杭州市西湖区余杭塘路866号", text(detail, R.id.tv_college_addr));
        // These facts are the stub server's data for id 10335, 浙江大学.
        assertEquals("开设专业13个", text(detail, R.id.tv_college_major_count));
        assertEquals("NO6", text(detail, R.id.tv_college_rank2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_college_985).getVisibility());

        ImageButton favorite = detail.findViewById(R.id.iv_favorite);
        assertEquals(R.drawable.top_collect, icon(favorite));
        tap(favorite);
        // The icon switches to the active drawable only after the favorite request returns, so the
        // store can be read right after the wait.
        idleUntil(() -> icon(favorite) == R.drawable.top_collect_active);
        List<Store.Favorite> stored = StubServer.store().favoritesOf(user.getUserId());
        assertEquals(1, stored.size());
        assertEquals("10335", stored.get(0).entityId);
        assertEquals(1, stored.get(0).favorType);

        // opened again, the detail shows it favorited; un-favoriting removes it on the server
        CollegeDetailActivity again = openDetail("10335");
        // A new detail for the same id reads the favorite state back from the server, so the
        // active icon shows the favorite was kept.
        ImageButton favoriteAgain = again.findViewById(R.id.iv_favorite);
        assertEquals(R.drawable.top_collect_active, icon(favoriteAgain));
        tap(favoriteAgain);
        idleUntil(() -> icon(favoriteAgain) == R.drawable.top_collect);
        // Removing the user's only favorite leaves their list empty.
        assertTrue(StubServer.store().favoritesOf(user.getUserId()).isEmpty());
    }

    @Test
    public void phoneMapAndSiteRowsOpenTheDialerTheMapAndTheSite() {
        signIn();
        CollegeDetailActivity detail = openDetail("10335");

        tap(detail.findViewById(R.id.ll_college_phone));
        // getNextStartedActivity removes the intent it returns from the queue, so each row's tap
        // is checked against its own intent.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88981111", dial.getDataString());

        tap(detail.findViewById(R.id.ll_college_addr));
        Intent map = shadowOf(detail).getNextStartedActivity();
        // The address row aims its intent at a map app's package and passes the college's
        // coordinates in the data URI.
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        assertTrue(map.getDataString(), map.getDataString().contains("location=30.3,120.09"));

        tap(detail.findViewById(R.id.ll_college_website));
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), site.getComponent().getClassName());
        // The site opens in the app's BaseH5Activity, with the displayed website as url and the
        // college name as title.
        assertEquals(text(detail, R.id.tv_college_website), site.getStringExtra("url"));
        assertEquals("浙江大学", site.getStringExtra("title"));
    }

    @Test
    public void aCollegeTheServerDoesNotKnowShowsTheErrorAndCannotBeFavorited() {
        AccountUser user = signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class)
                .putExtra("college_id", "99999");
        CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        // The load fails for id 99999: the error layout is shown and the detail stays GONE.
        idleUntil(() -> detail.findViewById(R.id.LinearLayout_Loading_Error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.sv_college_detail).getVisibility());

        ImageButton favorite = detail.findViewById(R.id.iv_favorite);
        // Favoriting a college that never loaded shows the network toast, leaves the icon and the
        // enabled state as they were, and stores nothing.
        tap(favorite);
        idleUntil(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.top_collect, icon(favorite));
        assertTrue(favorite.isEnabled());
        assertTrue(StubServer.store().favoritesOf(user.getUserId()).isEmpty());
    }

    /** The admitted science score shown in the first row. */
    private static String firstScienceScore(ListView list) {
        // Row 0 is bound again from the adapter; the second child of ll_science holds the score
        // text.
        LinearLayout science = list.getAdapter().getView(0, null, list).findViewById(R.id.ll_science);
        return ((TextView) science.getChildAt(1)).getText().toString();
    }

    private static SortingDialog openSorting(CollegeMajorListActivity majors) {
        tap(majors.findViewById(R.id.iv_sorting));
        // The dialog is added to the activity's fragment manager and is found right after tap has
        // idled the main looper.
        return find(majors.getSupportFragmentManager(), SortingDialog.class);
    }

    /** Opens the sorting dialog and taps one of its orders. */
    private static void sortBy(CollegeMajorListActivity majors, int optionId) {
        tap(openSorting(majors).getView().findViewById(optionId));
    }

    @Test
    public void collegeMajorsWithScoresByYearAndBatchInTheChosenOrder() {
        signIn();
        CollegeDetailActivity detail = openDetail("10335");
        tap(detail.findViewById(R.id.ll_college_major_count));
        CollegeMajorListActivity majors = follow(detail, CollegeMajorListActivity.class);
        ListView list = majors.findViewById(R.id.lv_college_major);
        assertEquals("浙江大学", text(majors, R.id.tv_college_name));
        // The first page has 10 majors, led by 计算机科学与技术 in the first batch.
        idleUntil(() -> rows(list) == 10);
        assertEquals("计算机科学与技术", column(list, R.id.tv_college_name).get(0));
        assertEquals("第一批（含竺可桢学院混合班）", column(list, R.id.tv_batch).get(0));
        assertEquals("687分", firstScienceScore(list)); // 2016: 668 + 19

        tap(majors.findViewById(R.id.shv_year));
        // pickInDropdown reads the popup shown last, so the tap just before has to open the year
        // dropdown.
        pickInDropdown(R.id.lv_popwindow_single_item, 1);
        idleUntil(() -> "676分".equals(firstScienceScore(list))); // 2017: 657 + 19

        // Sorting by admitted count puts 软件工程 first.
        sortBy(majors, R.id.tv_admit_count);
        idleUntil(() -> "软件工程".equals(column(list, R.id.tv_college_name).get(0)));
        // the dialog marks the order in force; choosing it again only closes the dialog
        SortingDialog dialog = openSorting(majors);
        // The order in force has its text drawn in 0xff61c0e2, and the other orders in 0xff333333.
        assertEquals(0xff61c0e2, ((TextView) dialog.getView().findViewById(R.id.tv_admit_count)).getCurrentTextColor());
        assertEquals(0xff333333, ((TextView) dialog.getView().findViewById(R.id.tv_literal)).getCurrentTextColor());
        tap(dialog.getView().findViewById(R.id.tv_admit_count));
        // Tapping the active order dismisses the dialog and leaves the order unchanged, so the
        // first row is read without waiting.
        assertFalse(dialog.isAdded());
        assertEquals("软件工程", column(list, R.id.tv_college_name).get(0));
        sortBy(majors, R.id.tv_science); // by the science score: 19 points over the line, then 17...
        idleUntil(() -> column(list, R.id.tv_college_name).subList(0, 3)
                .equals(Arrays.asList("计算机科学与技术", "临床医学", "软件工程")));
        // Reordering keeps the same 10 rows.
        assertEquals(10, rows(list));

        tap(majors.findViewById(R.id.shv_subject));
        pickInDropdown(R.id.lv_popwindow_single_item, 1); // 第二批: the college admits in the first batch only
        // No major is listed under the second batch, so the list empties; choosing index 0 again
        // brings back the 10 rows.
        idleUntil(() -> rows(list) == 0);
        tap(majors.findViewById(R.id.shv_subject));
        pickInDropdown(R.id.lv_popwindow_single_item, 0);
        idleUntil(() -> rows(list) == 10);

        // Tapping the first row opens MajorDetailActivity for that major, and its name is checked
        // once the detail has loaded.
        tapRow(list, 0);
        MajorDetailActivity major = follow(majors, MajorDetailActivity.class);
        idleUntil(() -> major.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);
        assertEquals("计算机科学与技术", text(major, R.id.tv_major_name));
    }
}
