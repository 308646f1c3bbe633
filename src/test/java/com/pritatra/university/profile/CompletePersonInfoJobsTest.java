/*
 * Tests CompletePersonInfoActivity, the profile form that the gated home tiles open. Helpers pick
 * items from the latest AlertDialog, open the school picker fragment, and run a keyword search by
 * firing the keyboard's search action. One test fills the form from a gated tile, checks the user
 * saved in the stub store, and checks that the tiles then open their own screens. Another checks
 * the toast for each missing field in form order. The third checks the picker's paging and search,
 * including a keyword replaced before its reply.
 */
package com.pritatra.university.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.school.School;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.profile.school.PickSchoolFragment;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.TzyJobTest;
import com.pritatra.university.tzy.TzyMainFragment_v2;
import com.pritatra.university.tzy.score.ScoreManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

public class CompletePersonInfoJobsTest extends TzyJobTest {

    private static void chooseItem(int index) {
        // Clicks by position in the dialog shown last, so it must follow the tap that opens the
        // dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static PickSchoolFragment openSchoolPicker(CompletePersonInfoActivity form) {
        tap(form.findViewById(R.id.ll_school));
        idleUntil(() -> !form.getSupportFragmentManager().getFragments().isEmpty());
        // The picker is assumed to be the only fragment, so the first one found is cast.
        return (PickSchoolFragment) form.getSupportFragmentManager().getFragments().get(0);
    }

    private static void search(PickSchoolFragment pick, String keyword) {
        EditText input = pick.getView().findViewById(R.id.searchView_input_et);
        input.setText(keyword);
        // Setting the text alone does not search; the search editor action sends the request.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String schoolAt(ListView list, int position) {
        // The picker adapter's items are School objects.
        return ((School) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void gatedTileLeadsToTheFormAndOpensOnceTheProfileIsSaved() {
        AccountUser user = signIn();
        MainActivity main = start(MainActivity.class);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) instanceof TzyMainFragment_v2);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent).getView();
        // The form opens in place of plan creation because the signed-in profile is incomplete.
        tap(home.findViewById(R.id.ll_createWishPlan));
        CompletePersonInfoActivity form = follow(main, CompletePersonInfoActivity.class);

        ((EditText) form.findViewById(R.id.et_username)).setText("张三");
        tap(form.findViewById(R.id.ll_sex));
        // Dialog position 1 is stored as sex 2, as asserted below.
        chooseItem(1);
        PickSchoolFragment pick = openSchoolPicker(form);
        ListView list = pick.getView().findViewById(R.id.lv_collegeList);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        search(pick, "镇海");
        // The keyword narrows the list to a single school, the one stored below.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        tap(form.findViewById(R.id.ll_year));
        // Year dialog position 2 is stored as 2016.
        chooseItem(2);
        tap(form.findViewById(R.id.btn_submit));
        // The form finishes once the profile is saved; only then is the store read.
        idleUntil(form::isFinishing);

        Store.User stored = StubServer.store().user(user.getUserId());
        assertEquals("张三", stored.userName);
        assertEquals(2, stored.sex);
        assertEquals("镇海中学", stored.highSchoolName);
        assertEquals(2016, stored.yearOfHighSchool);

        tap(home.findViewById(R.id.ll_createWishPlan));
        // With the profile saved, the same tile starts CreatePlanActivity instead of the form.
        assertEquals(CreatePlanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the score manager also needs the school's id on the stored user
        tap(home.findViewById(R.id.ll_scoreManager));
        assertEquals(ScoreManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitAsksForEachMissingFieldInFormOrder() {
        AccountUser user = signIn();
        CompletePersonInfoActivity form = start(CompletePersonInfoActivity.class);
        View submit = form.findViewById(R.id.btn_submit);

        tap(submit);
        // Fields are checked in form order, so each toast names the first one still missing: name,
        // sex, school, then year.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_username)).setText("李四");
        tap(submit);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.ll_sex));
        chooseItem(0);
        tap(submit);
        assertEquals("请选择高中", ShadowToast.getTextOfLatestToast());
        PickSchoolFragment pick = openSchoolPicker(form);
        ListView list = pick.getView().findViewById(R.id.lv_collegeList);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        tap(submit);
        assertEquals("请选择入学年份", ShadowToast.getTextOfLatestToast());

        assertTrue(!form.isFinishing());
        // Nothing is saved while a field is missing, so the stored name stays null.
        assertNull(StubServer.store().user(user.getUserId()).userName);
    }

    @Test
    public void schoolPickerLoadsTheNextPageAtTheEndAndSearchesByKeyword() {
        signIn();
        CompletePersonInfoActivity form = start(CompletePersonInfoActivity.class);
        PickSchoolFragment pick = openSchoolPicker(form);
        ListView list = pick.getView().findViewById(R.id.lv_collegeList);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // The first page holds 30 schools.
        assertEquals(30, list.getAdapter().getCount());

        // the user scrolls down to the last rows: the second page is appended
        for (int i = 0; i < 40 && list.getAdapter().getCount() == 30; i++) {
            list.scrollListBy(60);
            idleFor(20);
        }
        // The second page adds one row, 31 in all; the first row is unchanged.
        idleUntil(() -> list.getAdapter().getCount() == 31);
        assertEquals("杭州第二中学", schoolAt(list, 0));

        search(pick, "杭州");
        // Searching replaces the list with six matches, each containing the keyword.
        idleUntil(() -> list.getAdapter().getCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertTrue(schoolAt(list, i).contains("杭州"));
        }
        // clearing the keyword shows the whole list again, without a new request
        pick.getView().findViewById(R.id.searchView_clear_ib).performClick();
        // Checked with no idle, so the full 31 rows come back from memory rather than from a new
        // reply.
        assertEquals(31, list.getAdapter().getCount());

        // a new keyword before the last one's reply: only its rows show, and its next page follows
        search(pick, "杭州");
        search(pick, "学");
        // Only the last keyword's first page of 30 rows shows; the earlier keyword's reply is not
        // mixed in.
        idleUntil(() -> list.getAdapter().getCount() == 30);
        for (int i = 0; i < 40 && list.getAdapter().getCount() == 30; i++) {
            list.scrollListBy(60);
            idleFor(20);
        }
        // Paging carries on under the newest keyword and adds its one-row second page.
        idleUntil(() -> list.getAdapter().getCount() == 31);
    }
}
