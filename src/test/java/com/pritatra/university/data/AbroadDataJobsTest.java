/*
 * Walks through the foreign-college page of the data tab, opened as page 3. The first test checks
 * the default list of six ranked colleges. It then picks a country and a state in the two-column
 * area dropdown, which retitles the area header and narrows the list to two, and opens the first
 * row's detail. The second test searches by an English name and opens the single match. It then
 * cancels the search, which brings the browse content back and empties the results.
 */
package com.pritatra.university.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.R;
import com.pritatra.university.data.abroad.AbroadCollegeDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Foreign colleges: the abroad page of the data tab, its country filter, search and detail. */
public class AbroadDataJobsTest extends DataJobsBase {

    @Test
    public void foreignCollegesByCountryAndStateAndTheirDetail() {
        signIn();
        AboadDataTabFragment page = openDataPage(3, AboadDataTabFragment.class);
        View root = page.getView();
        ListView list = root.findViewById(R.id.lv_colleges);
        // American colleges first, by rank
        idleUntil(() -> rows(list) == 6);
        assertEquals("麻省理工学院", column(list, R.id.tv_university_name).get(0));
        assertEquals("NO1", column(list, R.id.tv_college_rank).get(0));
        assertEquals("美国 剑桥", column(list, R.id.tv_university_addr).get(0));

        tap(root.findViewById(R.id.shv_area));
        // The area dropdown is a PopupWindow, not part of the fragment's view tree, so its lists
        // are found through the latest popup Robolectric recorded.
        View dropdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView countries = dropdown.findViewById(R.id.lv_popwindow_left);
        ListView states = dropdown.findViewById(R.id.lv_popwindow_right);
        // The country list fills from a reply, so the test waits for rows first; rows are then
        // picked by their label, so the order of countries does not matter.
        idleUntil(() -> countries.getAdapter().getCount() > 0);
        tapRow(countries, column(countries, R.id.tv_single_item).indexOf("英国"));
        tapRow(states, column(states, R.id.tv_single_item).indexOf("英格兰"));
        // The header's first child shows the chosen country and state joined by one space.
        assertEquals("英国 英格兰", ((TextView) ((ViewGroup) root.findViewById(R.id.shv_area)).getChildAt(0)).getText().toString());
        idleUntil(() -> rows(list) == 2);
        assertEquals(Arrays.asList("牛津大学", "伦敦大学学院"), column(list, R.id.tv_university_name));

        tapRow(list, 0);
        AbroadCollegeDetailActivity detail = follow(page.getActivity(), AbroadCollegeDetailActivity.class);
        assertEquals("牛津大学", text(detail, R.id.tv_college_name));
        assertEquals("University of Oxford", text(detail, R.id.tv_college_english_name));
        assertEquals("英国 牛津", text(detail, R.id.tv_college_city));
        assertEquals("NO4", text(detail, R.id.tv_college_rank2));
    }

    @Test
    public void searchForeignCollegesByName() {
        signIn();
        AboadDataTabFragment page = openDataPage(3, AboadDataTabFragment.class);
        View root = page.getView();
        idleUntil(() -> rows(root.findViewById(R.id.lv_colleges)) == 6);

        tap(root.findViewById(R.id.img_college_search));
        assertEquals(View.VISIBLE, root.findViewById(R.id.searchview_college).getVisibility());
        ((EditText) root.findViewById(R.id.et_search_box)).setText("Toronto");
        // Half a second of looper time lets any delay posted after typing run before the results
        // are awaited.
        idleFor(500);
        ListView results = root.findViewById(R.id.lv_colleges_search);
        idleUntil(() -> rows(results) == 1);
        assertEquals("多伦多大学", column(results, R.id.tv_university_name).get(0));

        tapRow(results, 0);
        AbroadCollegeDetailActivity detail = follow(page.getActivity(), AbroadCollegeDetailActivity.class);
        assertEquals("多伦多大学", text(detail, R.id.tv_college_name));

        tap(root.findViewById(R.id.tv_search_cancel));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_aboard_content).getVisibility());
        assertEquals(0, rows(results));
    }
}
