/*
 * Drives the major detail screen against the stub server. openDetail starts MajorDetailActivity
 * with an id in the "major_id" extra and returns once the detail scroll view is visible. Both
 * tests sign in and begin from it. The first test checks the shown facts, the category ad and the
 * favorite toggle, comparing the icon with the favorites the stub store records for the user. The
 * second follows the offering-colleges row into OpenCollegeActivity, narrows the list by province
 * and batch, then opens a college.
 */
package com.pritatra.university.data.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.data.DataJobsBase;
import com.pritatra.university.data.college.CollegeDetailActivity;
import com.pritatra.university.data.college.OpenCollegeActivity;
import com.pritatra.university.h5.BaseH5Activity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** A major's detail screen (facts, ad, favorite) and the colleges that offer it. */
public class MajorDetailJobsTest extends DataJobsBase {

    /** The detail screen as the catalogue opens it (UiHelper.toMajorDetailActivity), loaded. */
    private static MajorDetailActivity openDetail(String majorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorDetailActivity.class)
                .putExtra("major_id", majorId);
        MajorDetailActivity detail = Robolectric.buildActivity(MajorDetailActivity.class, intent).setup().get();
        // The fields are filled only after the detail loads, so callers read them once the scroll
        // view shows; asserting straight after setup would read empty views.
        idleUntil(() -> detail.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void majorDetailShowsItsFactsAndAdAndIsFavoritedAndUnfavorited() {
        AccountUser user = signIn();
        MajorDetailActivity detail = openDetail("080902");
        assertEquals("软件工程", text(detail, R.id.tv_major_name));
        assertEquals("080902", text(detail, R.id.tv_major_code));
        assertEquals("工学", text(detail, R.id.tv_major_category));
        assertEquals("7所院校开设此专业", text(detail, R.id.tv_major_open_college));
        // The course text is only required to be non-empty, so any course list in the data passes.
        assertTrue(text(detail, R.id.tv_major_course).length() > 0);

        // the ad of its category is shown, opens its page, and can be closed
        idleUntil(() -> detail.findViewById(R.id.rl_adBanner).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.iv_adImage));
        // The intent the ad tap started is read back, so target class and title are checked
        // without running the web page.
        Intent ad = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), ad.getComponent().getClassName());
        assertEquals("计算机类专业就业报告", ad.getStringExtra("title"));
        tap(detail.findViewById(R.id.iv_close));
        // Closing removes the banner from layout (GONE), not just its image.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_adBanner).getVisibility());

        ImageButton favorite = detail.findViewById(R.id.iv_favorite);
        assertEquals(R.drawable.top_collect, icon(favorite));
        tap(favorite);
        // The icon changes only after the server replies, so the test waits for the active
        // drawable before reading the store; this major is then the user's first favorite.
        idleUntil(() -> icon(favorite) == R.drawable.top_collect_active);
        assertEquals("080902", StubServer.store().favoritesOf(user.getUserId()).get(0).entityId);
        tap(favorite);
        // A second tap reverses it: the icon returns to the plain drawable and the user's
        // favorites end up empty.
        idleUntil(() -> icon(favorite) == R.drawable.top_collect);
        assertTrue(StubServer.store().favoritesOf(user.getUserId()).isEmpty());
    }

    @Test
    public void collegesOfferingAMajorByAreaAndBatch() {
        signIn();
        MajorDetailActivity detail = openDetail("080902");
        tap(detail.findViewById(R.id.ll_major_college));
        OpenCollegeActivity colleges = follow(detail, OpenCollegeActivity.class);
        assertEquals("软件工程", text(colleges, R.id.tv_major_name));
        ListView list = colleges.findViewById(R.id.lv_colleges);
        // all areas, first batch
        idleUntil(() -> rows(list) == 6);
        assertEquals("清华大学", column(list, R.id.tv_college_name).get(0));

        tap(colleges.findViewById(R.id.shv_province));
        // For example, if provinceIndex returned 10, dropdown row 11 would be picked. Province
        // 330000 leaves three colleges.
        pickInDropdown(R.id.lv_popwindow_single_item, provinceIndex("330000") + 1); // row 0 is 全部区域
        idleUntil(() -> rows(list) == 3);
        assertEquals(Arrays.asList("浙江大学", "杭州电子科技大学", "浙江工业大学"), column(list, R.id.tv_college_name));

        tap(colleges.findViewById(R.id.shv_batch));
        // Batch row 1 narrows those three to one college, whose batch column is checked too.
        pickInDropdown(R.id.lv_popwindow_single_item, 1);
        idleUntil(() -> rows(list) == 1);
        assertEquals("浙江万里学院", column(list, R.id.tv_college_name).get(0));
        assertEquals("第二批", column(list, R.id.tv_batch).get(0));

        tap(colleges.findViewById(R.id.shv_batch));
        // Row 0 in each dropdown drops that filter: 3 rows after clearing batch, 6 after also
        // clearing province.
        pickInDropdown(R.id.lv_popwindow_single_item, 0);
        idleUntil(() -> rows(list) == 3);
        tap(colleges.findViewById(R.id.shv_province));
        pickInDropdown(R.id.lv_popwindow_single_item, 0);
        idleUntil(() -> rows(list) == 6);

        tapRow(list, 0);
        // Row 0 is the first college of the unfiltered list, so the opened detail must show that
        // name once its scroll view is visible.
        CollegeDetailActivity college = follow(colleges, CollegeDetailActivity.class);
        idleUntil(() -> college.findViewById(R.id.sv_college_detail).getVisibility() == View.VISIBLE);
        assertEquals("清华大学", text(college, R.id.tv_college_name));
    }
}
