package com.pritatra.university.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.AppTest;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.school.School;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.profile.school.PickSchoolFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

public class CompletePersonInfoJobsTest extends AppTest {

    @Test
    public void explore() {
        AccountUser user = signIn();
        CompletePersonInfoActivity form = start(CompletePersonInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_username)).setText("张三");
        form.findViewById(R.id.ll_sex).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        System.out.println("listener " + shadowOf(form.findViewById(R.id.ll_school)).getOnClickListener() + " sex " + ((TextView) form.findViewById(R.id.tv_sex)).getText());
        System.out.println("click " + form.findViewById(R.id.ll_school).performClick());
        idleFor(100);
        System.out.println("frags " + form.getSupportFragmentManager().getFragments() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        idleUntil(() -> form.getSupportFragmentManager().getFragments().size() > 0);
        PickSchoolFragment pick = (PickSchoolFragment) form.getSupportFragmentManager().getFragments().get(0);
        ListView list = pick.getView().findViewById(R.id.lv_collegeList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("rows " + list.getAdapter().getCount() + " children " + list.getChildCount());
        EditText search = pick.getView().findViewById(R.id.searchView_input_et);
        search.setText("镇海");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        System.out.println("school " + ((TextView) form.findViewById(R.id.tv_school)).getText());
        form.findViewById(R.id.ll_year).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        form.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> form.isFinishing());
        System.out.println("stored " + StubServer.store().user(user.getUserId()).schoolId + " " + StubServer.store().user(user.getUserId()).highSchoolName);
        System.out.println("local " + user.getSchoolId());
    }
}
