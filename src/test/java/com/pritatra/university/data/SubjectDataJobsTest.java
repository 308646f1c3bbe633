/*
 * Exercises the subjects page (data tab page 2) and SubjectActivity, both built on an
 * ExpandableListView of colleges whose children are their majors followed by one status row. The
 * helpers read views straight from the ExpandableListAdapter instead of from laid-out rows, and
 * label reads the first child of the filter header, which shows the chosen subjects. A filter is
 * picked in a popup of check boxes and applied with bt_ok. A group is expanded by clicking its
 * flat position, after which its children load asynchronously.
 */
package com.pritatra.university.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kale.ui.view.RadioImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.Store;
import stub.server.StubServer;

/** Colleges and majors by elective subjects: the subjects page of the data tab and SubjectActivity. */
public class SubjectDataJobsTest extends DataJobsBase {

    private static ExpandableListAdapter adapter(ExpandableListView list) {
        return list.getExpandableListAdapter();
    }

    private static String groupText(ExpandableListView list, int group, int id) {
        // getGroupView with a null convertView builds a new row from the adapter's current data.
        View row = adapter(list).getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The major rows of an expanded college (the last child is the status row). */
    private static List<View> majorRows(ExpandableListView list, int group) {
        List<View> out = new ArrayList<>();
        // The loop stops one short of the child count to leave out the status row; a group holding
        // only that row gives an empty list.
        for (int i = 0; i < adapter(list).getChildrenCount(group) - 1; i++) {
            out.add(adapter(list).getChildView(group, i, false, null, list));
        }
        return out;
    }

    private static String name(View majorRow) {
        return ((TextView) majorRow.findViewById(R.id.tv_subject_name)).getText().toString();
    }

    private static List<String> subjects(View majorRow) {
        List<String> out = new ArrayList<>();
        ViewGroup flow = majorRow.findViewById(R.id.lf_subject);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Hidden subject tags are skipped, so only the subjects shown for the major are
            // returned.
            if (flow.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(((TextView) flow.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    private static String label(View root) {
        ViewGroup head = root.findViewById(R.id.shv_subject_filter);
        return ((TextView) head.getChildAt(0)).getText().toString();
    }

    private static void expand(ExpandableListView list, int group) {
        list.performItemClick(adapter(list).getGroupView(group, false, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        // More than one child means the majors have arrived next to the status row.
        idleUntil(() -> adapter(list).getChildrenCount(group) > 1);
    }

    @Test
    public void filterBySubjectsExpandACollegeAndFavoriteAMajor() {
        AccountUser user = signIn();
        SubjectDataTabFragment page = openDataPage(2, SubjectDataTabFragment.class);
        View root = page.getView();
        ExpandableListView list = root.findViewById(R.id.lv_subject_list);
        // The unfiltered first page holds 10 colleges, and the label reads 不限 while no subject is
        // chosen.
        idleUntil(() -> adapter(list).getGroupCount() == 10);
        assertEquals("不限", label(root));
        assertEquals("清华大学", groupText(list, 0, R.id.tv_university_name));
        assertEquals("10", groupText(list, 0, R.id.tv_subject_count));

        tap(root.findViewById(R.id.shv_subject_filter));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) filter.findViewById(R.id.cb_history)).setChecked(true);
        tap(filter.findViewById(R.id.bt_ok));
        assertEquals("历史", label(root));
        // The filtered page also has 10 groups, so the wait also checks that the first college's
        // count has dropped from 10 to 2, which tells the new page from the old one.
        idleUntil(() -> adapter(list).getGroupCount() == 10 && "2".equals(groupText(list, 0, R.id.tv_subject_count)));
        // Scrolling to the last group loads the next page, for 20 colleges in all.
        scrollToEnd(list);
        idleUntil(() -> adapter(list).getGroupCount() == 20);

        expand(list, 1);
        List<View> majors = majorRows(list, 1);
        // 北京大学 has four majors under the history filter; the second requires 政治 and 历史, and the
        // first shows 不限 because it requires none.
        assertEquals(4, majors.size());
        assertEquals("北京大学", groupText(list, 1, R.id.tv_university_name));
        assertEquals("法学", name(majors.get(1)));
        assertEquals(Arrays.asList("政治", "历史"), subjects(majors.get(1)));
        assertEquals(Arrays.asList("不限"), subjects(majors.get(0)));

        RadioImageView collect = majors.get(3).findViewById(R.id.iv_subject_collect);
        assertFalse(collect.isChecked());
        tap(collect);
        // The toggle is confirmed in the stub store first (a type-2 favorite for major 060101) and
        // then on a newly bound row.
        idleUntil(() -> {
            for (Store.Favorite f : StubServer.store().favoritesOf(user.getUserId())) {
                if (f.favorType == 2 && f.entityId.equals("060101")) {
                    return true;
                }
            }
            return false;
        });
        // majorRows is read again because the rows taken before the tap were bound from the old
        // data.
        idleUntil(() -> ((RadioImageView) majorRows(list, 1).get(3).findViewById(R.id.iv_subject_collect)).isChecked());
        assertEquals("历史学", name(majorRows(list, 1).get(3)));
    }

    @Test
    public void subjectActivityStartsWithThePresetSubjects() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // The subjects are passed when the activity starts, so the label and the filter's boxes
        // show 物理 and 化学 before any tap.
        UiHelper.toSubjectActivity(main, Arrays.asList(SubjectType.PHYSICS, SubjectType.CHEMISTRY));
        SubjectActivity subjects = follow(main, SubjectActivity.class);
        View root = subjects.findViewById(R.id.fl_subject);
        ExpandableListView list = root.findViewById(R.id.lv_subject_list);
        assertEquals("物理、化学", label(root));
        idleUntil(() -> adapter(list).getGroupCount() == 10);
        expand(list, 0);
        List<View> majors = majorRows(list, 0);
        assertEquals("计算机科学与技术（含姚班）", name(majors.get(0)));
        // The first major of the first college requires 物理 and 技术.
        assertEquals(Arrays.asList("物理", "技术"), subjects(majors.get(0)));

        tap(subjects.findViewById(R.id.shv_subject_filter));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((CheckBox) filter.findViewById(R.id.cb_physics)).isChecked());
        assertTrue(((CheckBox) filter.findViewById(R.id.cb_chemistry)).isChecked());
        assertFalse(((CheckBox) filter.findViewById(R.id.cb_history)).isChecked());

        // The title bar's back button finishes the activity.
        tap(subjects.findViewById(R.id.titlebarBack));
        assertTrue(subjects.isFinishing());
    }
}
