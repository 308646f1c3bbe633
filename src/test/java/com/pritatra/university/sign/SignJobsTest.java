/*
 * Runs the sign-in flows through their screens against the stub server: mobile and password
 * sign-in with its checks, sign-up with an SMS code and an exam province, password reset, and
 * WeChat, QQ and Weibo sign-in with a first-time mobile binding. It also covers sign-out and a
 * restart that reads the stored user back. Successful flows end with assertSignedIn, which matches
 * the activated AccountUser row, the application's user and the server's user for the mobile. The
 * shared steps at the end fill fields, wait for replies and toasts, and create accounts directly
 * through SignHelper. mAnswered records finished Volley requests, so province pickers are opened
 * only after the area list has arrived.
 */
package com.pritatra.university.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.profile.SettingActivity;
import com.prilerex.gkzy.wxapi.WXEntryActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.StubServer;

/** Sign in, sign up, reset password, WeChat/QQ/Weibo sign-in, sign out, staying signed in. */
public class SignJobsTest extends AppTest {

    /** URLs of the Volley requests answered so far (delivered on the main looper). */
    private final List<String> mAnswered = new CopyOnWriteArrayList<>();

    @Before
    public void watchReplies() {
        // Registered before every test on the application's queue; the list is a
        // CopyOnWriteArrayList so it can be streamed in a wait while the listener adds to it.
        BaseApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> mAnswered.add(r.getUrl()));
    }

    @Test
    public void signInWithMobileAndPasswordStoresTheUserAndOpensMain() {
        // the test hashes the account's password itself: the screen must send the MD5 hex of what is
        // typed (sign-up, where the server takes nothing but upper-case MD5 hex, shows the case)
        String mobile = account("Pass1234");
        // Starting from LaunchActivity also waits for the province and city tables to be filled.
        SignInActivity signIn = launchToSignIn();
        type(signIn, R.id.et_mobile, mobile);
        type(signIn, R.id.et_password, "Pass1234");
        tap(signIn, R.id.bt_signin);
        idleUntil(signIn::isFinishing);
        assertOpened(signIn, MainActivity.class);
        assertSignedIn(mobile);
    }

    @Test
    public void signInChecksTheFieldsAndShowsTheServersError() {
        String mobile = account(PASSWORD);
        SignInActivity signIn = start(SignInActivity.class);
        assertEquals("请输入手机号码", toastOf(signIn, R.id.bt_signin));
        // Ten digits, one fewer than the mobile typed elsewhere, must be refused on the device as
        // a wrong number.
        type(signIn, R.id.et_mobile, "1380013800");
        assertEquals("请输入正确的手机号码", toastOf(signIn, R.id.bt_signin));
        type(signIn, R.id.et_mobile, mobile);
        assertEquals("请输入密码", toastOf(signIn, R.id.bt_signin));
        // server codes 1007 and 1003 become the app's own messages
        type(signIn, R.id.et_password, PASSWORD + "x");
        assertEquals("密码错误", toastOf(signIn, R.id.bt_signin));
        // A mobile never registered gets the server's user-not-found answer.
        type(signIn, R.id.et_mobile, newMobile());
        type(signIn, R.id.et_password, PASSWORD);
        assertEquals("用户不存在", toastOf(signIn, R.id.bt_signin));
        assertFalse(signIn.isFinishing());
        assertNull(BaseApplication.getInstance().getAccountUser());
        // Failed attempts must leave no user in memory and no stored row.
        assertEquals(0, SugarRecord.count(AccountUser.class));
    }

    @Test
    public void signUpWithAnExamProvinceAndAnSmsCodeOpensMain() {
        SignInActivity signIn = launchToSignIn();
        tap(signIn, R.id.bt_signup);
        SignUpActivity signUp = follow(signIn, SignUpActivity.class);
        String mobile = newMobile();
        type(signUp, R.id.et_mobile, mobile);
        requestSmsCode(signUp, mobile);
        type(signUp, R.id.et_password, "Abc123");
        // The picker is opened only after the area reply, so it lists the server's provinces.
        pickFirstServerProvince(signUp);
        tap(signUp, R.id.bt_signup);
        idleUntil(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // The sign-up result goes back to SignInActivity with the intent that started sign-up;
        // SignInActivity must then open MainActivity.
        shadowOf(signIn).receiveResult(signUp.getIntent(), Activity.RESULT_OK, null);
        assertOpened(signIn, MainActivity.class);
        assertSignedIn(mobile);
        // 110000 is the code stored for 北京市, the first province in the picker.
        assertEquals("110000", StubServer.store().userWithMobile(mobile).province);
    }

    @Test
    public void signUpRefusesABadPasswordAWrongCodeAndATakenMobile() {
        SignUpActivity signUp = start(SignUpActivity.class);
        String mobile = newMobile();
        type(signUp, R.id.et_mobile, mobile);
        requestSmsCode(signUp, mobile);
        pickFirstServerProvince(signUp);
        // Too short (3 characters), an underscore, non-Latin characters, and too long (21
        // characters) each break the rule of 4 to 20 letters or digits.
        for (String bad : new String[] {"abc", "abc_12", "密码1234", "a1234567890123456789x"}) {
            type(signUp, R.id.et_password, bad);
            assertEquals(bad, "密码只能由4-20位字母或数字组成", toastOf(signUp, R.id.bt_signup));
        }
        type(signUp, R.id.et_password, "");
        assertEquals("请输入密码", toastOf(signUp, R.id.bt_signup));
        type(signUp, R.id.et_password, "abcd");
        String code = StubServer.store().lastSmsCode(mobile);
        // Types six digits that are sure to differ from the code actually sent, so the code check
        // must fail.
        type(signUp, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastOf(signUp, R.id.bt_signup));
        // A wrong code must not create the account on the server.
        assertNull(StubServer.store().userWithMobile(mobile));

        String taken = account(PASSWORD);
        type(signUp, R.id.et_mobile, taken);
        // The long idle inside requestSmsCode ended the earlier countdown, so a code can be
        // requested again for the second mobile on the same screen.
        requestSmsCode(signUp, taken);
        assertEquals("该手机号已注册", toastOf(signUp, R.id.bt_signup));
        assertFalse(signUp.isFinishing());
        assertNull(BaseApplication.getInstance().getAccountUser());
    }

    @Test
    public void resetPasswordLetsTheNewPasswordInAndKeepsTheOldOneOut() {
        String mobile = account("old123");
        SignInActivity signIn = start(SignInActivity.class);
        tap(signIn, R.id.tv_forgetPassword);
        ResetPasswordActivity reset = follow(signIn, ResetPasswordActivity.class);
        type(reset, R.id.et_mobile, mobile);
        requestSmsCode(reset, mobile);
        type(reset, R.id.et_password, "new456");
        // Reset answers with a toast and returns to SignInActivity; there the old password must
        // fail and the new one must work.
        assertEquals("密码重置成功，请重新登录", toastOf(reset, R.id.bt_submit));
        SignInActivity again = follow(reset, SignInActivity.class);
        type(again, R.id.et_mobile, mobile);
        type(again, R.id.et_password, "old123");
        assertEquals("密码错误", toastOf(again, R.id.bt_signin));
        type(again, R.id.et_password, "new456");
        tap(again, R.id.bt_signin);
        idleUntil(again::isFinishing);
        assertOpened(again, MainActivity.class);
        assertSignedIn(mobile);
    }

    @Test
    public void weixinSignInBindsAMobileThenSignsStraightIn() {
        socialSignInBindsThenSignsStraightIn(R.id.ll_weixin_login);
    }

    @Test
    public void qqSignInBindsAMobileThenSignsStraightIn() {
        socialSignInBindsThenSignsStraightIn(R.id.ll_qq_login);
    }

    @Test
    public void weiboSignInBindsAMobileThenSignsStraightIn() {
        socialSignInBindsThenSignsStraightIn(R.id.ll_weibo_login);
    }

    @Test
    public void signOutForgetsTheUserAndTheTestProgressAndGoesBackToSignIn() {
        signIn();
        SharedPreferences progress = RuntimeEnvironment.getApplication().getSharedPreferences("course_assess", 0);
        // Values put in the course_assess preferences must all be gone after sign-out, along with
        // the user.
        progress.edit().putInt("assess_index", 12).putString("assess_code", "T1").commit();
        SettingActivity setting = start(SettingActivity.class);
        tap(setting, R.id.btn_Sign_Out);
        assertNull(BaseApplication.getInstance().getAccountUser());
        assertEquals(0, SugarRecord.count(AccountUser.class));
        assertTrue(progress.getAll().isEmpty());
        LaunchActivity launch = follow(setting, LaunchActivity.class);
        // Idling 5000 ms lets LaunchActivity move on to SignInActivity.
        idleFor(5000);
        follow(launch, SignInActivity.class);
    }

    @Test
    public void aRestartReadsTheStoredUserBackAndOpensMain() {
        AccountUser user = signIn();
        // the process ends; a new one starts the application again on the same database
        SugarContext.terminate();
        Application old = RuntimeEnvironment.getApplication();
        BaseApplication restarted = new BaseApplication();
        // attach is hidden on Application, so it is called by reflection to give the new instance
        // its base context before onCreate.
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ClassParameter.from(Context.class, old.getBaseContext()));
        restarted.onCreate();
        // The new instance carries nothing in memory from the old one, so this user id must have
        // been read back from storage.
        assertEquals(user.getUserId(), BaseApplication.getInstance().getAccountUser().getUserId());
        LaunchActivity launch = start(LaunchActivity.class);
        idleFor(5000);
        assertOpened(launch, MainActivity.class);
    }

    // ---- the jobs' shared steps ----

    /**
     * WeChat (through WXEntryActivity's token exchange), QQ or Weibo: the first sign-in binds a
     * mobile with an SMS code, the second one on the same phone goes straight in.
     */
    private void socialSignInBindsThenSignsStraightIn(int button) {
        // The first round binds a new mobile. The second round comes after signing out on the same
        // phone and must reach the same user without binding.
        SignInActivity signIn = launchToSignIn();
        authorize(signIn, button);
        BindMobileActivity bind = follow(signIn, BindMobileActivity.class);
        String mobile = newMobile();
        type(bind, R.id.et_mobile, mobile);
        requestSmsCode(bind, mobile);
        pickFirstServerProvince(bind);
        tap(bind, R.id.bt_signup);
        idleUntil(bind::isFinishing);
        assertOpened(bind, MainActivity.class);
        // The bind screen's own result code is passed back, and SignInActivity must finish on it.
        shadowOf(signIn).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
        assertTrue(signIn.isFinishing());
        assertSignedIn(mobile);
        String userId = BaseApplication.getInstance().getAccountUser().getUserId();

        // Only the application's session ends; the stored data of the phone stays for the second
        // round.
        BaseApplication.getInstance().signOut();
        SignInActivity later = start(SignInActivity.class);
        authorize(later, button);
        idleUntil(later::isFinishing);
        assertOpened(later, MainActivity.class);
        assertSignedIn(mobile);
        assertEquals(userId, BaseApplication.getInstance().getAccountUser().getUserId());
    }

    /** Taps a sign-in service and lets it answer; WeChat answers through its WXEntryActivity. */
    private static void authorize(SignInActivity signIn, int button) {
        tap(signIn, button);
        // WeChat answers through WXEntryActivity, which is followed and allowed to finish; the
        // other services answer SignInActivity directly.
        if (button == R.id.ll_weixin_login) {
            WXEntryActivity wx = follow(signIn, WXEntryActivity.class);
            idleUntil(wx::isFinishing);
        }
        // Either outcome ends the wait: a started screen (BindMobileActivity on a first sign-in)
        // or SignInActivity finishing (an account already bound).
        idleUntil(() -> signIn.isFinishing() || shadowOf(signIn).peekNextStartedActivity() != null);
    }

    private static SignInActivity launchToSignIn() {
        LaunchActivity launch = start(LaunchActivity.class);
        // The province and city tables must be filled first; the 5000 ms idle then lets
        // LaunchActivity move on to SignInActivity.
        idleUntil(() -> SugarRecord.count(Province.class) > 0 && SugarRecord.count(City.class) > 0);
        idleFor(5000);
        return follow(launch, SignInActivity.class);
    }

    /** Taps "get code", waits for the countdown the reply starts and types the SMS code. */
    private static void requestSmsCode(Activity screen, String mobile) {
        TextView request = screen.findViewById(R.id.tv_requestCode);
        tap(screen, R.id.tv_requestCode);
        // The countdown text shows only after the server has answered, so the code can then be
        // read from the stub store.
        idleUntil(() -> request.getText().toString().endsWith("s后重新获取"));
        type(screen, R.id.et_code, StubServer.store().lastSmsCode(mobile));
        // the countdown lets a later request through again
        idleFor(61_000);
    }

    /** Once the screen has the server's provinces, opens the picker and takes its first one. */
    private void pickFirstServerProvince(Activity screen) {
        // Waits for a finished request to the area endpoint, which carries the server's provinces.
        idleUntil(() -> mAnswered.stream().anyMatch(u -> u.endsWith("/v2_1/client/system/area")));
        tap(screen, R.id.tv_province);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.bt_ok).performClick();
        // OK must close the popup and put the first province, 北京市, on the screen.
        assertFalse(picker.isShowing());
        assertEquals("北京市", ((TextView) screen.findViewById(R.id.tv_province)).getText().toString());
    }

    /** Makes an account on the backend with a password the test hashes itself (upper-case MD5 hex). */
    private static String account(String password) {
        // Sign-up runs only in the SMS request's success callback, because it needs the code the
        // stub server recorded.
        String mobile = newMobile();
        // One-element arrays let the anonymous listeners report back; the wait ends on success or
        // on a failure at either step.
        String[] failed = {null};
        boolean[] done = {false};
        SignHelper.requestSmsCode(mobile, true, new OnFinishListener<Void>() {
            @Override
            public void onResultOk(Void result) {
                SignHelper.signup(mobile, StubServer.store().lastSmsCode(mobile), md5UpperHex(password), "330000",
                        new OnFinishListener<AccountUser>() {
                            @Override
                            public void onResultOk(AccountUser user) {
                                done[0] = true;
                            }

                            @Override
                            public void onResultError(int code) {
                                failed[0] = "sign-up " + code;
                            }
                        });
            }

            @Override
            public void onResultError(int code) {
                failed[0] = "sms code " + code;
            }
        });
        idleUntil(() -> done[0] || failed[0] != null);
        // On failure the message names the step and the server's code.
        assertNull(failed[0]);
        return mobile;
    }

    private static String md5UpperHex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as a positive number, and %032X pads it to 32
            // upper-case hex digits, keeping leading zeros the number alone would drop: a digest
            // starting with byte 0x0A gives text starting 0A.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(Activity screen, int id) {
        // Idles 500 ms first, longer than the 300 ms within which an @Event-bound view drops a
        // repeated click, so taps in a row all count.
        idleFor(500);
        tap(screen.findViewById(id));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and returns the text of the toast that answers it (at once or after a reply). */
    private static String toastOf(Activity screen, int id) {
        // Counting toasts before the tap means a new toast is awaited even when its text matches
        // the previous one.
        int before = ShadowToast.shownToastCount();
        tap(screen, id);
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertOpened(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the intent, so each started screen is asserted once and
        // a later call sees the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** The activated AccountUser, stored and in the application, is the backend's account of mobile. */
    private static void assertSignedIn(String mobile) {
        List<AccountUser> stored = SugarRecord.find(AccountUser.class, "activated = ?", "1");
        // Exactly one activated row is allowed, so a sign-in must leave one stored user, not add a
        // second.
        assertEquals(1, stored.size());
        String userId = StubServer.store().userWithMobile(mobile).userId;
        assertEquals(userId, stored.get(0).getUserId());
        assertEquals(userId, BaseApplication.getInstance().getAccountUser().getUserId());
        assertEquals(mobile, stored.get(0).getMobile());
    }
}
