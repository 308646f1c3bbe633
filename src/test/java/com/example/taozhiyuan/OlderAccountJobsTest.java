/*
 * Robolectric tests that drive the account and order screens through their UI: login,
 * registration, password recovery, logout, the home screen's Back key and call button, and the
 * history list with its payment routes. Each test starts activities, types into fields and clicks.
 * It then checks toasts, the next started activity, the "phone" key of the "user" preferences and
 * the static Datas fields. Local validation messages are read with toast() right after the click.
 * Results that depend on a request are awaited with waitToast or waitStarted. OlderApi is used to
 * read state the server holds, such as the last SMS code and an account's order numbers.
 */
package com.example.taozhiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apply.zhifubao.PayDemoActivity;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.MyCase;
import com.example.taozhiyuan.read.ReadMainActivity;
import com.example.taozhiyuan.read.bean.ZFItem;
import com.example.taozhiyuan.write.HistoryPlansActivity;
import com.example.taozhiyuan.write.MyProjectActivity;
import com.example.taozhiyuan.write.WriteMainActivity;
import com.prilerex.gkzy.CardActivity;
import com.prilerex.gkzy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.OlderApi;

/** The older screens: account, hub, history and paying. */
public class OlderAccountJobsTest extends OlderJobsBase {

    private static final String DEMO = "13800138000";

    /**
     * Returns "" when nothing is stored, which is how the tests detect a logged-out or
     * never-logged-in state.
     */
    private static String savedPhone() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("phone", "");
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        LoginActivity login = start(LoginActivity.class);
        text(login, R.id.et_login_phone, DEMO);
        text(login, R.id.et_login_pass, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // The success toast and the navigation both follow the login reply, so the test waits for
        // the home screen before reading the toast.
        waitStarted(login, HomePageActivity.class);
        assertEquals("登录成功", toast());
        // Login stores the phone both in preferences and in Datas.phone. staysLoggedIn relies on
        // the stored copy.
        assertEquals(DEMO, savedPhone());
        assertEquals(DEMO, Datas.phone);
        assertTrue(login.isFinishing());
        follow(login, HomePageActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        text(login, R.id.et_login_phone, DEMO);
        // Only the phone is filled here, so the local check rejects the click before any request
        // is made.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入完整内容", toast());

        text(login, R.id.et_login_pass, "654321");
        login.findViewById(R.id.tv_login).performClick();
        // A complete but wrong login goes to the server, so its toast is awaited instead of read
        // at once. Afterwards nothing has been started and no phone has been saved.
        waitToast("登录失败");
        assertNull(next(login));
        assertEquals("", savedPhone());
    }

    @Test
    public void staysLoggedIn() {
        // commit() writes synchronously, so the preference is in place before LoginActivity reads
        // it during creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("phone", DEMO).commit();
        LoginActivity login = start(LoginActivity.class);
        // A stored phone makes LoginActivity finish at once and open the home screen without any
        // input.
        assertTrue(login.isFinishing());
        assertEquals(DEMO, Datas.phone);
        follow(login, HomePageActivity.class);
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = register(followC(login, RegisterActivity.class));
        String phone = newMobile();
        text(reg, R.id.et_register_phone, phone);
        reg.findViewById(R.id.tv_register_getcheckcode).performClick();
        waitToast("验证码发送成功");
        // The code typed is the one OlderApi recorded as last sent to this phone, so the test
        // never needs to know how codes are made.
        text(reg, R.id.et_register_phonecheckcode, OlderApi.lastSmsCode(phone));
        text(reg, R.id.et_register_pass, "pass1234");
        text(reg, R.id.et_register_repass, "pass1234");
        reg.findViewById(R.id.ll_regsiter_register).performClick();
        waitStarted(reg, LoginActivity.class);
        assertEquals("注册成功", toast());

        LoginActivity again = follow(reg, LoginActivity.class);
        text(again, R.id.et_login_phone, phone);
        text(again, R.id.et_login_pass, "pass1234");
        again.findViewById(R.id.tv_login).performClick();
        waitStarted(again, HomePageActivity.class);
        assertEquals(phone, savedPhone());
    }

    @Test
    public void registrationRules() {
        // The activity is built directly rather than reached from login, since only the form's own
        // checks are exercised here.
        RegisterActivity reg = register(Robolectric.buildActivity(RegisterActivity.class).setup());
        reg.findViewById(R.id.tv_register_getcheckcode).performClick();
        assertEquals("请先输入手机号", toast());
        // Seven digits: the length rule fires locally, before any SMS request.
        text(reg, R.id.et_register_phone, "1380013");
        reg.findViewById(R.id.tv_register_getcheckcode).performClick();
        assertEquals("手机号是11位", toast());

        // The phone still holds seven digits and the other fields are empty, so the empty-input
        // message comes before any other rule.
        reg.findViewById(R.id.ll_regsiter_register).performClick();
        assertEquals("输入内容不得为空", toast());
        String phone = newMobile();
        text(reg, R.id.et_register_phone, phone);
        text(reg, R.id.et_register_phonecheckcode, "000000");
        text(reg, R.id.et_register_pass, "pass1234");
        // The passwords differ by one trailing character. The matching rule is reported here, and
        // the length rule is reached next with two equal four-character passwords.
        text(reg, R.id.et_register_repass, "pass12345");
        reg.findViewById(R.id.ll_regsiter_register).performClick();
        assertEquals("两次密码不一致", toast());
        text(reg, R.id.et_register_pass, "p123");
        text(reg, R.id.et_register_repass, "p123");
        reg.findViewById(R.id.ll_regsiter_register).performClick();
        assertEquals("密码不得小于6位", toast());

        // the code is checked against the one the SMS brought
        text(reg, R.id.et_register_pass, "pass1234");
        text(reg, R.id.et_register_repass, "pass1234");
        reg.findViewById(R.id.tv_register_getcheckcode).performClick();
        waitToast("验证码发送成功");
        String code = OlderApi.lastSmsCode(phone);
        // Picks whichever of two fixed codes differs from the one really sent, so the mismatch
        // holds whatever code the server chose.
        text(reg, R.id.et_register_phonecheckcode, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.ll_regsiter_register).performClick();
        assertEquals("验证码不一致", toast());

        // a phone that has an account already
        RegisterActivity second = register(Robolectric.buildActivity(RegisterActivity.class).setup());
        // DEMO already has an account. The SMS is still sent, but the server refuses registration
        // and nothing is started.
        text(second, R.id.et_register_phone, DEMO);
        second.findViewById(R.id.tv_register_getcheckcode).performClick();
        waitToast("验证码发送成功");
        text(second, R.id.et_register_phonecheckcode, OlderApi.lastSmsCode(DEMO));
        text(second, R.id.et_register_pass, "pass1234");
        text(second, R.id.et_register_repass, "pass1234");
        second.findViewById(R.id.ll_regsiter_register).performClick();
        waitToast("已注册");
        assertNull(next(second));
    }

    @Test
    public void recoversThePasswordBySms() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_login_forget).performClick();
        FindPass find = follow(login, FindPass.class);
        text(find, R.id.et_findpass_phone, DEMO);
        find.findViewById(R.id.ll_findpass_getpass).performClick();
        waitToast("密码已经发到你的手机上");

        // A fresh number from newMobile has no account, so recovery is refused.
        text(find, R.id.et_findpass_phone, newMobile());
        find.findViewById(R.id.ll_findpass_getpass).performClick();
        waitToast("这个手机号没有注册");
    }

    @Test
    public void logsOutFromEachHub() {
        // Each pair is {which screen holds the logout button, its view id}: 0 is the home screen
        // itself, 1 the read hub and 2 the write hub.
        int[][] hubs = {{0, R.id.stop}, {1, R.id.ll_design__stop}, {2, R.id.stop}};
        for (int[] hub : hubs) {
            HomePageActivity home = home(DEMO);
            // Datas.place is set here so that the check below shows logout clears it.
            Datas.place = "北京";
            Activity screen = home;
            if (hub[0] == 1) {
                home.findViewById(R.id.ll_read).performClick();
                screen = follow(home, ReadMainActivity.class);
            } else if (hub[0] == 2) {
                home.findViewById(R.id.ll_write).performClick();
                screen = follow(home, WriteMainActivity.class);
            }
            screen.findViewById(hub[1]).performClick();
            // Logout happens only after the confirmation dialog is accepted. Only then are the
            // phone and place cleared and the login screen started.
            confirmDialog();
            assertEquals("", savedPhone());
            assertEquals("", Datas.place);
            assertTrue(screen.isFinishing());
            follow(screen, LoginActivity.class);
        }
    }

    @Test
    public void callsCustomerService() {
        HomePageActivity home = home(DEMO);
        home.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:055501234567", call.getDataString());
    }

    /**
     * The first Back warns and clears the saved profile; a second one within 2 s would call
     * System.exit(0), which would end the test JVM: that press is left untested. A press after the
     * window warns again instead of leaving.
     */
    @Test
    public void firstBackWarnsAndClearsTheSavedProfile() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("spro", "浙江").commit();
        HomePageActivity home = home(DEMO);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", toast());
        assertEquals("", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("spro", null));
        assertEquals(DEMO, savedPhone());
        assertFalse(home.isFinishing());

        Thread.sleep(2100); // the window runs on the wall clock
        // Clearing the recorded toasts makes sure the next assertion reads the toast from the
        // second press, not the first.
        ShadowToast.reset();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", toast());
    }

    @Test
    public void readsTheExplanation() {
        HomePageActivity home = home(DEMO);
        home.findViewById(R.id.explain).performClick();
        SystExplainActivity explain = follow(home, SystExplainActivity.class);
        // Only checks that more than 20 characters of text are shown, not their wording.
        assertTrue(textOf(explain, R.id.tv_explain).length() > 20);
        explain.findViewById(R.id.iv_explain_back).performClick();
        assertTrue(explain.isFinishing());
    }

    /** Opens the history from the hub and waits for the rows. */
    private static ListView history(HomePageActivity home, int rows) {
        home.findViewById(R.id.history).performClick();
        HistoryPlansActivity history = follow(home, HistoryPlansActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        // The history rows come from a request, so the helper blocks until the list holds the
        // expected count.
        waitRows(list, rows);
        return list;
    }

    private static String rowText(ListView list, int position, int id) {
        // The cast assumes the view under id in that row is a TextView.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsPastEvaluationsAndPlansAndOpensAnUnpaidOnesPayment() {
        String phone = newAccount("pass1234");
        // finish() closes each pay screen without paying, so both orders stay unpaid.
        submitEvaluation(phone).finish();
        submitPlan(phone, 1, "610", 101, 201).finish();
        resetDatas();
        ListView list = history(home(phone), 2);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are newest first: the plan, submitted second, is at 0 and the evaluation is at 1.
        assertEquals("方案定制结果", rowText(list, 0, R.id.dz_one));
        assertTrue(rowText(list, 0, R.id.tv_history_score1).startsWith("分数 610  排名 3000  生成时间:  "));
        assertEquals("志愿评估结果", rowText(list, 1, R.id.dz_one));
        assertTrue(rowText(list, 1, R.id.tv_history_score1).startsWith("分数 655  排名 1200  生成时间:  "));
        // "付款" on the button marks an unpaid order. Paid ones show "查看", as
        // aPaidOrderOpensItsResult checks.
        assertEquals("付款", rowText(list, 1, R.id.checkseen));

        row(list, 1).findViewById(R.id.checkseen).performClick();
        PayActivity pay = follow((Activity) list.getContext(), PayActivity.class);
        // The evaluation's price on the pay screen is 30.
        assertEquals("30", textOf(pay, R.id.yuan));
        assertEquals("本次志愿评估将对每个志愿学校和志愿专业进行评估，提示你填报风险。", textOf(pay, R.id.tv_exp));
        // The payment settings arrive by request after the screen opens, so the test waits until
        // Datas.zhifumessage is filled for region 1.
        idleUntil(() -> Datas.zhifumessage != null && Datas.zhifumessage.getRegionid() == 1);
        assertEquals(2088000000000001L, Datas.zhifumessage.getPartnerid());
        assertEquals("", Datas.zhifumessage.getPrivatekey());
    }

    @Test
    public void payingByCardIsRefused() {
        String phone = newAccount("pass1234");
        PayActivity pay = submitEvaluation(phone);
        // Choosing a card closes the pay screen and opens CardActivity in its place.
        pay.findViewById(R.id.rl_card).performClick();
        assertTrue(pay.isFinishing());
        CardActivity card = follow(pay, CardActivity.class);
        text(card, R.id.et_card, "8888-0000-1234");
        card.findViewById(R.id.tv_next).performClick();
        waitToast("支付码无效");
        // The extra second of idling lets any delayed navigation run, so the null check below
        // covers it too.
        idleFor(1000);
        assertNull(next(card));
        assertFalse(card.isFinishing());
    }

    @Test
    public void payingWithAlipayLeavesTheOrderUnpaid() {
        String phone = newAccount("pass1234");
        PayActivity pay = submitEvaluation(phone);
        pay.findViewById(R.id.ll_zhifubao).performClick();
        assertTrue(pay.isFinishing());
        PayDemoActivity alipay = follow(pay, PayDemoActivity.class);
        // The order travels unchanged in the "data" extra from the pay screen to the next one.
        assertEquals(((ZFItem) pay.getIntent().getSerializableExtra("data")).getOrdernumber(),
                ((ZFItem) alipay.getIntent().getSerializableExtra("data")).getOrdernumber());
        assertEquals("支付宝支付不可用，未完成支付", toast());
        assertTrue(alipay.isFinishing());
        assertNull(next(alipay));

        resetDatas();
        // Reopening the history shows the order still unpaid after the failed payment.
        ListView list = history(home(phone), 1);
        assertEquals("付款", rowText(list, 0, R.id.checkseen));
    }

    @Test
    public void aPaidOrderOpensItsResult() {
        String phone = newAccount("pass1234");
        submitEvaluation(phone).finish();
        submitPlan(phone, 1, "610", 101, 201).finish();
        // Every order of the account is marked paid before the history is opened, so both rows
        // switch to "查看".
        for (String order : OlderApi.orderNumbers(phone)) {
            assertTrue(OlderApi.markOrderPaid(order));
        }
        resetDatas();
        HomePageActivity home = home(phone);
        ListView list = history(home, 2);
        Activity history = (Activity) list.getContext();
        assertEquals("查看", rowText(list, 0, R.id.checkseen));
        assertEquals("查看", rowText(list, 1, R.id.checkseen));

        row(list, 0).findViewById(R.id.checkseen).performClick();
        MyProjectActivity plan = follow(history, MyProjectActivity.class);
        // The plan result is loaded by request, so the test waits for Datas.MySchemCase_Item_ping
        // before reading the school field.
        idleUntil(() -> Datas.MySchemCase_Item_ping != null);
        assertEquals("北京财经学院", textOf(plan, R.id.tv_wish_school4));

        row(list, 1).findViewById(R.id.checkseen).performClick();
        MyCase result = follow(history, MyCase.class);
        ListView schools = result.findViewById(R.id.lv_myscheme);
        waitRows(schools, 1);
        assertEquals("1、北京科技工程大学", ((TextView) row(schools, 0).findViewById(R.id.tv_daxue)).getText().toString());
        // A school with only one major hides the second major's row.
        assertEquals(View.GONE, row(schools, 0).findViewById(R.id.ll_zhuanye1).getVisibility());
    }
}
