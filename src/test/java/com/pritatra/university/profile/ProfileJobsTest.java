/*
 * Drives the profile tab and the personal info screen through Robolectric, then checks each edit
 * in two places: the stub server's record of the user and the AccountUser row stored with Sugar
 * ORM. Each test signs in, starts or follows screens, taps options and dialogs, and waits with
 * idleUntil until the reply has landed before it asserts. storedUser and hint read the stored row
 * and an option's hint text. supportedProvinces looks at a private list so that the area test
 * waits until the wheel has its data. Results from other screens are handed back by hand with
 * receiveResult.
 */
package com.pritatra.university.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.profile.favor.MyFavorFragment;
import com.pritatra.university.profile.plan.MyPlanListFragment;
import com.pritatra.university.profile.school.PickSchoolFragment;
import com.pritatra.university.tzy.coupon.CouponListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

/** The profile tab and the personal info screen: each edit reaches the server and the stored user. */
public class ProfileJobsTest extends AppTest {

    /** A tap on a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the last. */

    /** The account user as stored on the device. */
    private static AccountUser storedUser() {
        // Takes the first row whose activated column is "1"; get(0) throws when no user is stored,
        // so a lost sign-in shows up as a test error rather than a null.
        return SugarRecord.find(AccountUser.class, "activated = ?", "1").get(0);
    }

    /**
     * Reads the hint text on the right of an option row; the edit tests compare it with the value
     * picked, to show that the screen refreshed after the save.
     */
    private static String hint(Activity activity, int optionId) {
        return ((TextView) activity.findViewById(optionId).findViewById(R.id.TextView_Option_Hint)).getText().toString();
    }

    @Test
    public void profileTabShowsTheUserAndOpensTheProfileScreens() {
        AccountUser user = signIn();
        // The name is changed on the server before MainActivity starts, so the tab can show 韩梅梅
        // only if it takes the name from the server's reply.
        StubServer.store().user(user.getUserId()).userName = "韩梅梅";
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_profile).performClick();
        // The tab's views are built after the tap and the name arrives later, so the wait covers
        // both a missing view and the old text.
        idleUntil(() -> main.findViewById(R.id.tv_userName) != null
                && "韩梅梅".equals(((TextView) main.findViewById(R.id.tv_userName)).getText().toString()));
        assertEquals("浙江省", ((TextView) main.findViewById(R.id.tv_province)).getText().toString());

        tap(main.findViewById(R.id.ll_userInfo));
        follow(main, PersonInfoActivity.class);
        main.findViewById(R.id.Option_My_Favor).performClick();
        // Each of these options opens FragmentHolderActivity; the fragment placed in
        // fl_fragmentHolder tells which page was asked for.
        Fragment favor = follow(main, FragmentHolderActivity.class).getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        assertTrue(favor instanceof MyFavorFragment);
        main.findViewById(R.id.Option_My_Plan).performClick();
        Fragment plans = follow(main, FragmentHolderActivity.class).getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        assertTrue(plans instanceof MyPlanListFragment);
        main.findViewById(R.id.Option_My_Coupon).performClick();
        CouponListActivity coupons = follow(main, CouponListActivity.class);
        assertEquals(View.GONE, coupons.findViewById(R.id.tv_not_use).getVisibility());
        main.findViewById(R.id.Option_Notice).performClick();
        follow(main, NoticeActivity.class);
        main.findViewById(R.id.Option_Setting).performClick();
        follow(main, SettingActivity.class);
    }

    @Test
    public void theNameTypedInTheEditorReachesTheServerAndTheStoredUser() {
        AccountUser user = signIn();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        info.findViewById(R.id.Option_Name).performClick();
        // Peeking keeps a copy of the intent and leaves it queued for follow; the copy is needed
        // later to hand the editor's result back to info.
        Intent toEditor = shadowOf(info).peekNextStartedActivity();
        EditPersonInfoActivity editor = follow(info, EditPersonInfoActivity.class);
        assertEquals("姓名", ((TextView) editor.findViewById(R.id.titlebarTitle)).getText().toString());

        // An empty name is refused on the device.
        tap(editor.findViewById(R.id.btn_Submit));
        assertEquals(editor.getString(R.string.person_contnt_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.et_Content)).setText("李雷");
        tap(editor.findViewById(R.id.btn_Submit));
        // The server record and the stored user are read only once the editor has finished, after
        // its save has been answered.
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("李雷", StubServer.store().user(user.getUserId()).userName);
        assertEquals("李雷", storedUser().getUserName());

        // The editor's RESULT_OK is delivered to info by hand, matched to the intent that started
        // the editor; only then does the Name hint show the new value.
        shadowOf(info).receiveResult(toEditor, Activity.RESULT_OK, null);
        assertEquals("李雷", hint(info, R.id.Option_Name));
    }

    @Test
    public void sexAndEntranceYearPickedInDialogsReachTheServerAndTheStoredUser() {
        AccountUser user = signIn();
        Store.User onServer = StubServer.store().user(user.getUserId());
        PersonInfoActivity info = start(PersonInfoActivity.class);

        info.findViewById(R.id.Option_Sex).performClick();
        // Item 1 of the sex dialog is stored as sex 2 and shown as 女; the wait polls the stored
        // row because the change reaches it only after the server's reply.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> storedUser().getSex() == 2);
        assertEquals(2, onServer.sex);
        assertEquals("女", hint(info, R.id.Option_Sex));

        info.findViewById(R.id.Option_Year).performClick();
        AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
        // The year list is checked before the click so that index 2 is known to be 2016; that same
        // number must then reach the server, the stored user and the hint.
        assertEquals("2016", shadowOf(years).getItems()[2].toString());
        shadowOf(years).clickOnItem(2);
        idleUntil(() -> storedUser().getYearOfHighSchool() == 2016);
        assertEquals(2016, onServer.yearOfHighSchool);
        assertEquals("2016", hint(info, R.id.Option_Year));
    }

    @Test
    public void schoolAndAreaPickedReachTheServerAndTheStoredUser() {
        AccountUser user = signIn();
        Store.User onServer = StubServer.store().user(user.getUserId());
        PersonInfoActivity info = start(PersonInfoActivity.class);

        info.findViewById(R.id.Option_School).performClick();
        // The school picker is a fragment added to info rather than a new activity, so the test
        // waits for it in the fragment manager and then takes the first match.
        idleUntil(() -> info.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PickSchoolFragment));
        Fragment picker = info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PickSchoolFragment).findFirst().get();
        ListView schools = picker.getView().findViewById(R.id.lv_collegeList);
        // The college list fills from a reply; the first row's name is read from the adapter's own
        // view before that row is clicked.
        idleUntil(() -> schools.getAdapter().getCount() > 0);
        String school = ((TextView) schools.getAdapter().getView(0, null, schools).findViewById(R.id.tv_collegeName)).getText().toString();
        shadowOf(schools).performItemClick(0);
        idleUntil(() -> school.equals(storedUser().getHighSchoolName()));
        assertEquals(school, onServer.highSchoolName);
        // The school id is never shown on screen, so it is compared between the server record and
        // the stored user instead.
        assertEquals(onServer.schoolId, storedUser().getSchoolId());
        assertEquals(school, hint(info, R.id.Option_School));

        // The area wheel lists the provinces the server supports, once they are in; the first is 北京市.
        idleUntil(() -> supportedProvinces(info) > 1);
        // The area wheel is a PopupWindow; pressing OK without turning it takes its first entry,
        // which the test expects to be 北京市 stored as 110000.
        info.findViewById(R.id.Option_Area).performClick();
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        area.getContentView().findViewById(R.id.bt_ok).performClick();
        idleUntil(() -> "110000".equals(storedUser().getProvince()));
        assertEquals("110000", onServer.province);
        assertEquals("北京市", hint(info, R.id.Option_Area));
    }

    /**
     * Reads the size of PersonInfoActivity's private mSupportProvinces by reflection; a missing or
     * renamed field becomes an AssertionError, so the test fails instead of waiting forever. More
     * than one entry is taken to mean that the server's list is in.
     */
    @SuppressWarnings("unchecked")
    private static int supportedProvinces(PersonInfoActivity info) {
        try {
            java.lang.reflect.Field f = PersonInfoActivity.class.getDeclaredField("mSupportProvinces");
            f.setAccessible(true);
            return ((java.util.List<Object>) f.get(info)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPickedAvatarIsUploadedAndBecomesTheUsersAvatar() throws IOException {
        AccountUser user = signIn();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        // The avatar row asks for any image with ACTION_GET_CONTENT; the picked file comes back as
        // the result of that request.
        tap(info.findViewById(R.id.ll_avatar));
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 1x1 PNG picked from the gallery.
        File photo = new File(info.getFilesDir(), "photo.png");
        // The bytes go under the app's files folder, so the upload can read them back through a
        // file Uri.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        // Delivers the gallery's answer to info as RESULT_OK for the pick intent, with the photo's
        // file Uri as its data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored avatar stays null until the upload's reply is saved, so its arrival marks the
        // end of the upload.
        idleUntil(() -> storedUser().getUserAvatar() != null);
        String avatar = StubServer.store().user(user.getUserId()).userAvatar;
        assertEquals(avatar, storedUser().getUserAvatar());
        // The URL doubles as the failure message; it must lie under the stub server's attachment
        // path.
        assertTrue(avatar, avatar.startsWith("http://www.university-api.example/attach/"));
    }
}
