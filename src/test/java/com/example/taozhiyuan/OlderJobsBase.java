package com.example.taozhiyuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.TrueSubmitMessage;
import com.example.taozhiyuan.read.bean.Majorr;
import com.example.taozhiyuan.write.HistoryPlansActivity;
import com.example.taozhiyuan.write.SubmitInforActivity;
import com.example.taozhiyuan.write.bean.directly.DirCity;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.prilerex.gkzy.R;
import com.pritatra.university.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.OlderApi;

/** Base of the older screens' job tests: clean static state, an account, and a few UI helpers. */
public abstract class OlderJobsBase extends AppTest {

    /** The static Datas carries across tests in one JVM: each test starts from a fresh app's state. */
    @Before
    public void startFromAFreshState() {
        resetDatas();
    }

    /** Register screens of the test: their code countdown ticks on a timer thread until the screen is destroyed. */
    private static final List<ActivityController<RegisterActivity>> sRegisterScreens = new ArrayList<>();

    protected static RegisterActivity register(ActivityController<RegisterActivity> screen) {
        sRegisterScreens.add(screen);
        return screen.get();
    }

    /** A countdown left ticking would redraw its old screen while the next test starts. */
    @After
    public void destroyRegisterScreens() {
        for (ActivityController<RegisterActivity> screen : sRegisterScreens) {
            screen.destroy();
        }
        sRegisterScreens.clear();
    }

    /** Marks the account's newest order paid (as a test may) and opens it from the history. */
    protected static <T extends Activity> T openPaidOrder(String phone, Class<T> result) {
        assertTrue(OlderApi.markOrderPaid(OlderApi.orderNumbers(phone).get(0)));
        resetDatas();
        HomePageActivity home = home(phone);
        home.findViewById(R.id.history).performClick();
        HistoryPlansActivity history = follow(home, HistoryPlansActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        waitRows(list, 1);
        row(list, 0).findViewById(R.id.checkseen).performClick();
        return follow(history, result);
    }

    protected static void resetDatas() {
        Datas.cleardata();
        Datas.majorr = new ArrayList<Majorr>();
        Datas.sclarray = null;
        Datas.price = 1;
        Datas.provinid = 0;
        Datas.provinid2 = 0;
        Datas.inttype = 0;
        Datas.subtype = 0;
        Datas.pc = 0;
        Datas.ass = 0;
        Datas.scoolid1 = Datas.scoolid2 = Datas.scoolid3 = Datas.scoolid4 = Datas.scoolid5 = 0;
        Datas.scoolid6 = Datas.scoolid7 = Datas.scoolid8 = Datas.scoolid9 = Datas.scoolid10 = 0;
        Datas.addresstatue = 0;
        Datas.phone = null;
        Datas.zhifumessage = null;
        Datas.listDircity = null;
    }

    /** Makes an account the way a user does: RegisterActivity with the code the SMS brings. */
    protected static String newAccount(String password) {
        final String phone = newMobile();
        RegisterActivity reg = register(Robolectric.buildActivity(RegisterActivity.class).setup());
        text(reg, R.id.et_register_phone, phone);
        reg.findViewById(R.id.tv_register_getcheckcode).performClick();
        waitToast("验证码发送成功");
        text(reg, R.id.et_register_phonecheckcode, OlderApi.lastSmsCode(phone));
        text(reg, R.id.et_register_pass, password);
        text(reg, R.id.et_register_repass, password);
        reg.findViewById(R.id.ll_regsiter_register).performClick();
        waitStarted(reg, LoginActivity.class);
        shadowOf(reg).getNextStartedActivity();
        return phone;
    }

    /** A logged-in user at the hub: the remembered session takes LoginActivity on to HomePageActivity. */
    protected static HomePageActivity home(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).commit();
        return follow(start(LoginActivity.class), HomePageActivity.class);
    }

    protected static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity has started the given screen (left for follow to take). */
    protected static void waitStarted(Activity from, Class<? extends Activity> type) {
        idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && type.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Like follow, keeping the controller (to pause and resume the screen). */
    protected static <T extends Activity> ActivityController<T> followC(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The next screen started, or null. */
    protected static Intent next(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The row a list shows at a position (built as the list builds it). */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits until the list shows at least n rows. */
    protected static void waitRows(ListView list, int n) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
    }

    /** The position of the row showing the text (in the view with the given id). */
    protected static int rowWith(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) row(list, i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static void clickItem(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Picks an item of the single-choice dialog on screen. */
    protected static void pickInDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog on screen. */
    protected static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * An evaluation order, submitted by TrueSubmitMessage as the profile and slot screens leave
     * Datas (北京, 理科, first batch, one school): returns the PayActivity it opens.
     */
    protected static PayActivity submitEvaluation(String phone) {
        Datas.phone = phone;
        Datas.place = "北京";
        Datas.placeid = "1";
        Datas.provinid = 1;
        Datas.addresstatue = 2;
        Datas.subject = "理科";
        Datas.subtype = 1;
        Datas.score = "655";
        Datas.rank = "1200";
        Datas.pc = 1;
        Datas.scoolname1 = "北京科技工程大学";
        Datas.scoolid1 = 1;
        TrueSubmitMessage submit = start(TrueSubmitMessage.class);
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        return openPay(submit);
    }

    /**
     * A plan order, submitted by SubmitInforActivity as the plan's step screens leave Datas and the
     * preferences (from 浙江, 理科, the batch, the score, the cities with the given ids, 工学 and
     * 管理学): returns the PayActivity it opens.
     */
    protected static PayActivity submitPlan(String phone, int pc, String score, int... cities) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("spro", "浙江")
                .putString("cityid", "3").commit();
        Datas.phone = phone;
        Datas.provin = "浙江";
        Datas.provinid = 3;
        Datas.sscore = score;
        Datas.stop = "3000";
        Datas.swk = "理科";
        Datas.spc = new String[] {"第一批", "第二批", "第三批"}[pc - 1];
        Datas.pc = pc;
        for (int id : cities) {
            DirCity c = new DirCity();
            c.setId(id);
            c.setCity("城市" + id);
            c.setIsselected(true);
            Datas.csdDircity.add(c);
        }
        Datas.listMajorCateory = new ArrayList<MajorCateory>();
        Datas.listMajorCateory.add(category(1, "工学"));
        Datas.listMajorCateory.add(category(4, "管理学"));
        SubmitInforActivity submit = start(SubmitInforActivity.class);
        submit.findViewById(R.id.tv_nextstep).performClick();
        return openPay(submit);
    }

    private static MajorCateory category(int id, String name) {
        MajorCateory c = new MajorCateory();
        c.setId(id);
        c.setCategoryname(name);
        c.setIsselected(true);
        return c;
    }

    private static PayActivity openPay(Activity submit) {
        waitStarted(submit, PayActivity.class);
        Datas.zhifumessage = null;
        PayActivity pay = follow(submit, PayActivity.class);
        idleUntil(() -> Datas.zhifumessage != null);
        return pay;
    }

}
