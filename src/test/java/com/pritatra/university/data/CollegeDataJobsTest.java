/*
 * Exercises the colleges page of the data tab, page 0 of the data pager. Browsing loads ten
 * colleges a page and one more page on each pull-up, until all 35 are shown. The area, level and
 * feature dropdowns combine as filters, and each change reloads from the first page. Search by
 * name swaps the browse list for a results list, and the bottom bar opens the score-conversion web
 * page. Each test waits on row counts because every list fills from backend replies.
 */
package com.pritatra.university.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pritatra.university.R;
import com.pritatra.university.data.college.CollegeDetailActivity;

import java.util.Arrays;

import org.junit.Test;

/** The colleges page of the data tab: browsing, filters, paging, search, the score-conversion bar. */
public class CollegeDataJobsTest extends DataJobsBase {

    @Test
    public void browseCollegesPageByPullingUpAndOpenOne() {
        signIn();
        CollegeDataTabFragment page = openDataPage(0, CollegeDataTabFragment.class);
        ListView list = page.getView().findViewById(R.id.lv_colleges);
        idleUntil(() -> rows(list) == 10);
        assertEquals("清华大学", column(list, R.id.tv_university_name).get(0));
        assertEquals("北京市", column(list, R.id.tv_university_addr).get(0));

        // Each scroll to the end asks for the next page: 10, then 20, then 30 rows, then the last
        // five for 35, so the last row has index 34.
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 20);
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 30);
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 35);
        assertEquals("温州职业技术学院", column(list, R.id.tv_university_name).get(34));

        tapRow(list, 0);
        CollegeDetailActivity detail = follow(page.getActivity(), CollegeDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.sv_college_detail).getVisibility() == View.VISIBLE);
        assertEquals("清华大学", text(detail, R.id.tv_college_name));
    }

    @Test
    public void filtersNarrowTheListKeepEachOtherAndRestartPaging() {
        signIn();
        CollegeDataTabFragment page = openDataPage(0, CollegeDataTabFragment.class);
        View root = page.getView();
        ListView list = root.findViewById(R.id.lv_colleges);
        idleUntil(() -> rows(list) == 10);

        root.findViewById(R.id.shv_area).performClick();
        pickInDropdown(R.id.lv_popwindow_single_item, provinceIndex("330000") + 1); // row 0 is all areas
        // The wait also checks the first name, because the unfiltered list already has ten rows
        // and the count alone would pass before the filtered reply lands.
        idleUntil(() -> rows(list) == 10 && column(list, R.id.tv_university_name).get(0).equals("浙江大学"));
        assertTrue(column(list, R.id.tv_university_addr).containsAll(Arrays.asList("杭州市", "宁波市")));

        root.findViewById(R.id.shv_level).performClick();
        pickInDropdown(R.id.lv_popwindow_single_item, 2); // 专科, still in Zhejiang
        // The level filter keeps the area choice, so only six of Zhejiang's colleges at that level
        // remain.
        idleUntil(() -> rows(list) == 6);
        assertTrue(column(list, R.id.tv_university_name).contains("金华职业技术学院"));

        root.findViewById(R.id.shv_feature).performClick();
        pickInDropdown(R.id.lv_popwindow_single_item, 1); // 985 colleges of that level: none
        // The feature filter on top of both area and level leaves nothing, which the count of zero
        // checks.
        idleUntil(() -> rows(list) == 0);

        root.findViewById(R.id.shv_level).performClick();
        pickInDropdown(R.id.lv_popwindow_single_item, 0); // any level: the one 985 college of Zhejiang
        idleUntil(() -> rows(list) == 1);
        assertEquals("浙江大学", column(list, R.id.tv_university_name).get(0));

        root.findViewById(R.id.shv_area).performClick();
        // Clearing the area reloads from page one rather than appending. The list shows ten rows
        // first, and one scroll adds the last two of twelve.
        pickInDropdown(R.id.lv_popwindow_single_item, 0); // all areas: the twelve 985 colleges, from page 1
        idleUntil(() -> rows(list) == 10);
        assertEquals("清华大学", column(list, R.id.tv_university_name).get(0));
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 12);
    }

    @Test
    public void searchCollegesByName() {
        signIn();
        CollegeDataTabFragment page = openDataPage(0, CollegeDataTabFragment.class);
        View root = page.getView();
        idleUntil(() -> rows(root.findViewById(R.id.lv_colleges)) == 10);

        tap(root.findViewById(R.id.img_college_search));
        assertEquals(View.VISIBLE, root.findViewById(R.id.searchview_college).getVisibility());
        // Search mode hides the pull-to-refresh list and shows the search view in its place.
        assertEquals(View.GONE, root.findViewById(R.id.srl_college).getVisibility());
        ((EditText) root.findViewById(R.id.et_search_box)).setText("交通");
        // Runs half a second of posted delays after typing so that the search can be sent before
        // its results are awaited.
        idleFor(500);
        ListView results = root.findViewById(R.id.lv_colleges_search);
        idleUntil(() -> rows(results) == 3);
        assertEquals(Arrays.asList("上海交通大学", "西安交通大学", "浙江交通职业技术学院"),
                column(results, R.id.tv_university_name));

        tapRow(results, 1);
        CollegeDetailActivity detail = follow(page.getActivity(), CollegeDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.sv_college_detail).getVisibility() == View.VISIBLE);
        assertEquals("西安交通大学", text(detail, R.id.tv_college_name));

        // Cancelling brings back the browse list and clears the results, so a later search starts
        // from an empty list.
        tap(root.findViewById(R.id.tv_search_cancel));
        assertEquals(View.VISIBLE, root.findViewById(R.id.srl_college).getVisibility());
        assertEquals(0, rows(results));
    }

    @Test
    public void bottomBarOpensTheScoreConversionPage() {
        signIn();
        CollegeDataTabFragment page = openDataPage(0, CollegeDataTabFragment.class);
        tap(page.getView().findViewById(R.id.rl_bottom));
        ScoreConvertActivity convert = follow(page.getActivity(), ScoreConvertActivity.class);
        WebView web = convert.findViewById(R.id.WebView_H5);
        // Only the end of the loaded URL is checked, so the host it loads from may vary; the
        // showTitle=false query is part of what is expected.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tzywxNew/scoreconvert.html?showTitle=false"));
    }
}
