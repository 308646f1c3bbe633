/*
 * Drives the policy list and the major-interpretation list through Robolectric after signing in,
 * and waits with idleUntil for each list to fill before reading or tapping it. The policy test
 * follows a tap into the detail page, checks the URL its WebView loaded, and checks the screens
 * its two buttons start. The interpretation tests narrow the list with drop-down filters, using
 * pick to open a filter and choose a row by its label. They check that filters stack and that a
 * filter's first row widens it again, and one test follows an interpretation into its detail,
 * video and major.
 */
package com.pritatra.university.tzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.pritatra.university.AppTest;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.MajorInfo;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.entity.exam.PolicyInfo;
import com.pritatra.university.data.DataActivity;
import com.pritatra.university.data.major.MajorDetailActivity;
import com.pritatra.university.tzy.appointment.AppointmentMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Policies and major interpretations: the lists work when started and open their details. */
public class PolicySubjectJobsTest extends AppTest {

    /** A tap on a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the last. */

    private static List<Object> items(ListView list) {
        // Gathers the adapter's items and skips null ones; with no adapter set yet it returns an
        // empty list, so callers can poll it before the list is bound.
        List<Object> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                out.add(list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    @Test
    public void policyListOpensAPolicyPage() {
        signIn();
        PolicyListActivity list = start(PolicyListActivity.class);
        ListView lv = list.findViewById(R.id.ListView);
        idleUntil(() -> items(lv).size() == 5);
        // The first row is the newest policy, and its title and URL are what the detail page is
        // checked against.
        PolicyInfo newest = (PolicyInfo) items(lv).get(0);
        assertEquals("志愿填报时间安排", newest.getNewsTitle());

        shadowOf(lv).performItemClick(0);
        PolicyDetailActivity detail = follow(list, PolicyDetailActivity.class);
        WebView web = detail.findViewById(R.id.WebView_H5);
        // The expected URL is read from the tapped item rather than written out, so the check
        // holds for whatever address the list supplied.
        assertEquals(newest.getNewsUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(newest.getNewsUrl().endsWith("/v2_1/mobile/330000/newsV3/policy/2005"));

        // The service button is checked only by the intent it started, while the data button is
        // followed so the test reaches DataActivity.
        tap(detail.findViewById(R.id.TextView_Service));
        assertEquals(AppointmentMainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tap(detail.findViewById(R.id.TextView_Data));
        follow(detail, DataActivity.class);
    }

    /** Opens a filter's drop-down and picks the row with that label once the server's rows are in. */
    private static void pick(View spinner, String label) {
        spinner.performClick();
        // The drop-down shows as a PopupWindow, so it is found as the application's latest popup
        // rather than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.lv_popwindow_single_item);
        // A one-element array lets the polling lambda keep the row it found, since a lambda cannot
        // assign a local; rowOf gives -1 until a row with that label has loaded, so polling waits
        // for the server's rows.
        int[] at = {-1};
        idleUntil(() -> (at[0] = rowOf(rows, label)) >= 0);
        shadowOf(rows).performItemClick(at[0]);
    }

    private static int rowOf(ListView rows, String label) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, and its label is
            // read from tv_single_item; a -1 result means no row carries that label yet.
            TextView text = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_single_item);
            if (label.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aMajorInterpretationIsFoundByMajorAndShowsItsMajorsAndVideo() {
        signIn();
        SubjectListActivity list = start(SubjectListActivity.class);
        ListView lv = list.findViewById(R.id.ListView);
        // Waiting for the unfiltered count of eight keeps the filter from being applied before the
        // first load lands.
        idleUntil(() -> items(lv).size() == 8);

        pick(list.findViewById(R.id.shv_major), "计算机科学与技术");
        idleUntil(() -> items(lv).size() == 1);
        MajorUnscramble found = (MajorUnscramble) items(lv).get(0);
        assertEquals("浙江大学", found.getNewsUniversityName());

        shadowOf(lv).performItemClick(0);
        SubjectDetailActivity detail = follow(list, SubjectDetailActivity.class);
        assertEquals(found.getNewsTitle(), ((TextView) detail.findViewById(R.id.TextView_Title)).getText().toString());
        assertEquals("浙江大学", ((TextView) detail.findViewById(R.id.TextView_College)).getText().toString());
        ListView majors = detail.findViewById(R.id.ListView);
        // The interpretation's majors load after the page opens, so the test waits for both before
        // reading the first.
        idleUntil(() -> majors.getAdapter().getCount() == 2);
        assertEquals("计算机科学与技术", ((MajorInfo) majors.getAdapter().getItem(0)).getName());
        // The video address is built from the interpretation's id: an id of 42 would give a URI
        // ending in /media/video/42.mp4.
        assertTrue(shadowOf((VideoView) detail.findViewById(R.id.videoView)).getVideoURIString()
                .endsWith("/media/video/" + found.getNewsId() + ".mp4"));

        shadowOf(majors).performItemClick(0);
        MajorDetailActivity major = follow(detail, MajorDetailActivity.class);
        // The major page receives the tapped major's code through the major_id extra.
        assertEquals("080901", major.getIntent().getStringExtra("major_id"));
    }

    @Test
    public void theFiltersCombineAndTheirFirstRowLiftsOne() {
        signIn();
        SubjectListActivity list = start(SubjectListActivity.class);
        ListView lv = list.findViewById(R.id.ListView);
        idleUntil(() -> items(lv).size() == 8);

        pick(list.findViewById(R.id.shv_level), "专科");
        idleUntil(() -> items(lv).size() == 1);
        assertEquals("浙江金融职业学院", ((MajorUnscramble) items(lv).get(0)).getNewsUniversityName());

        // The level stays picked: no 专科 interpretation of this university, and the old rows go.
        pick(list.findViewById(R.id.shv_collage), "浙江大学");
        idleUntil(() -> items(lv).isEmpty());

        // 全部层次 is the level filter's first row. Picking it lifts the level limit and leaves only
        // the college filter, which yields one 浙江大学 row.
        pick(list.findViewById(R.id.shv_level), "全部层次");
        idleUntil(() -> items(lv).size() == 1);
        assertEquals("浙江大学", ((MajorUnscramble) items(lv).get(0)).getNewsUniversityName());
    }
}
