/*
 * Drives the older screens through Robolectric the way a user would, checking what each step
 * leaves in the shared static Datas, in the "userinfo" preferences, in toasts and in the screens
 * it starts. The tests cover building a plan step by step (profile, areas, major categories),
 * submitting it, reading a paid plan from the history, the fan menus and the hub buttons. Each
 * test starts from the state the base class resets and reaches the write hub or the read hub from
 * HomePageActivity. Tests that submit orders make a fresh account, so the order count and the
 * newest order belong to that test alone.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.BaseInfoActivity;
import com.example.taozhiyuan.read.ChooseScoolActivity;
import com.example.taozhiyuan.read.ReadMainActivity;
import com.example.taozhiyuan.read.TrueSubmitMessage;
import com.example.taozhiyuan.read.bean.ZFItem;
import com.example.taozhiyuan.write.DialogMajo;
import com.example.taozhiyuan.write.DialogMimePlans;
import com.example.taozhiyuan.write.HistoryPlansActivity;
import com.example.taozhiyuan.write.InputBasicInforActivity;
import com.example.taozhiyuan.write.MyProjectActivity;
import com.example.taozhiyuan.write.SelectStudyAreaActivity;
import com.example.taozhiyuan.write.SelectStudyAreaAllActivity;
import com.example.taozhiyuan.write.SelectStudyMajorAllActivity;
import com.example.taozhiyuan.write.SingleProvinActivity;
import com.example.taozhiyuan.write.SubmitInforActivity;
import com.example.taozhiyuan.write.WriteMainActivity;
import com.example.taozhiyuan.write.bean.directly.DirCity;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.prilerex.gkzy.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.OlderApi;

/** The older screens: get a customised plan, the fan menus and the hub buttons. */
public class OlderPlanJobsTest extends OlderJobsBase {

    /**
     * The phone put in the remembered session by tests that submit no order, so they need no fresh
     * account.
     */
    private static final String DEMO = "13800138000";

    /**
     * Reaches the write hub the way a user does: the logged-in home screen, then its ll_write
     * button.
     */
    private static WriteMainActivity writeMain(String phone) {
        HomePageActivity home = home(phone);
        home.findViewById(R.id.ll_write).performClick();
        return follow(home, WriteMainActivity.class);
    }

    /**
     * Reads what the step screens stored in the "userinfo" preferences; returns null when the key
     * was never written.
     */
    private static String userinfo(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Presses "next step" and expects the toast for the first field still missing, so calling it
     * after each field is filled walks the checks in order.
     */
    private static void step(Activity a, String expectedToast) {
        a.findViewById(R.id.step).performClick();
        assertEquals(expectedToast, toast());
    }

    @Test
    public void entersThePlanProfile() {
        WriteMainActivity write = writeMain(DEMO);
        write.findViewById(R.id.ll_design_information).performClick();
        InputBasicInforActivity basic = follow(write, InputBasicInforActivity.class);
        // With nothing chosen yet, the province is the first field the step button asks for.
        step(basic, "请选择省份");
        basic.findViewById(R.id.ll_pro).performClick();
        // Choosing a province finishes the profile screen and hands over to SingleProvinActivity,
        // which starts a new profile screen once a row is picked.
        assertTrue(basic.isFinishing());
        SingleProvinActivity pick = follow(basic, SingleProvinActivity.class);
        ListView provinces = pick.findViewById(R.id.listview);
        waitRows(provinces, 10);
        clickItem(provinces, rowWith(provinces, R.id.tv_study_major, "浙江"));
        // The picked row sets the province id at once; 浙江 has id 3, which also lands in the
        // "cityid" preference checked below.
        assertEquals(3, Datas.provinid);

        // followC keeps the controller so the new profile screen can be paused later.
        ActivityController<InputBasicInforActivity> c = followC(pick, InputBasicInforActivity.class);
        basic = c.get();
        assertEquals("浙江", textOf(basic, R.id.province));
        assertEquals("3", userinfo("cityid"));
        step(basic, "请选择科目");
        basic.findViewById(R.id.ll_k).performClick();
        // Item 1 of the subject dialog is 理科, as Datas.swk shows after the pause.
        pickInDialog(1);
        step(basic, "请选择批次");
        basic.findViewById(R.id.ll_p).performClick();
        // Item 0 of the batch dialog is 第一批, which also sets Datas.pc to 1.
        pickInDialog(0);
        step(basic, "请填写分数");
        text(basic, R.id.score, "610");
        step(basic, "请填写排名");
        text(basic, R.id.top, "3000");
        // With every field filled, the step button no longer toasts and goes on to the areas
        // screen taken at the end.
        basic.findViewById(R.id.step).performClick();
        // The profile values are checked only after pausing the screen, so a save made on pause is
        // covered as well.
        c.pause();
        assertEquals("理科", Datas.swk);
        assertEquals("第一批", Datas.spc);
        assertEquals(1, Datas.pc);
        assertEquals("610", Datas.sscore);
        assertEquals("3000", Datas.stop);
        assertEquals("浙江", Datas.provin);
        assertEquals("浙江", userinfo("spro"));
        follow(basic, SelectStudyAreaAllActivity.class);
    }

    @Test
    public void choosesTheCitiesAndRegionsToStudyIn() {
        WriteMainActivity write = writeMain(DEMO);
        write.findViewById(R.id.ll_design_choice).performClick();
        ActivityController<SelectStudyAreaAllActivity> c = followC(write, SelectStudyAreaAllActivity.class);
        SelectStudyAreaAllActivity all = c.get();
        ListView provinces = all.findViewById(R.id.listview_provi);
        ListView municipalities = all.findViewById(R.id.listviewtt);
        ListView chosen = all.findViewById(R.id.listview_allzhethings);
        // Both lists load from the server: 4 municipality rows and 6 province rows are waited for
        // before anything is clicked.
        waitRows(municipalities, 4);
        waitRows(provinces, 6);
        assertEquals(6, provinces.getAdapter().getCount());
        int beijing = rowWith(municipalities, R.id.dd, "北京");
        clickItem(municipalities, beijing);
        // Ticking a municipality adds it straight to the list of chosen places.
        assertEquals(1, chosen.getAdapter().getCount());

        // one province's cities: one by one, and all at once
        clickItem(provinces, rowWith(provinces, R.id.tv_study_major, "浙江"));
        // Clicking a province opens its cities on a separate screen; for 浙江 that gives 3 cities.
        SelectStudyAreaActivity area = follow(all, SelectStudyAreaActivity.class);
        ListView cities = area.findViewById(R.id.listview);
        assertEquals(3, cities.getAdapter().getCount());
        clickItem(cities, rowWith(cities, R.id.dd, "宁波"));
        assertTrue(((CheckBox) row(cities, 1).findViewById(R.id.truesss)).isChecked());
        // Datas.csdDircity now holds 北京 and 宁波, so 2.
        assertEquals(2, Datas.csdDircity.size());
        area.findViewById(R.id.selectall).performClick();
        // Select all adds the two cities not yet chosen: 北京 plus 3 cities of 浙江 gives 4.
        assertEquals(4, Datas.csdDircity.size());
        area.findViewById(R.id.selectall).performClick();
        // Pressed again, select all drops every city of the province, leaving only 北京.
        assertEquals(1, Datas.csdDircity.size());
        assertFalse(((CheckBox) row(cities, 0).findViewById(R.id.truesss)).isChecked());
        // A third press selects them all again, so the step leaves 4 places for the areas screen.
        area.findViewById(R.id.selectall).performClick();
        area.findViewById(R.id.step).performClick();
        assertTrue(area.isFinishing());

        // Pausing and resuming the areas screen is what refreshes its chosen list to the 4 places.
        c.pause().resume();
        assertEquals(4, chosen.getAdapter().getCount());
        // Removing 北京 from the chosen list also unticks it in the municipality list.
        clickItem(chosen, rowWith(chosen, R.id.dd, "北京"));
        assertFalse(((CheckBox) row(municipalities, beijing).findViewById(R.id.truesss)).isChecked());
        all.findViewById(R.id.step).performClick();
        follow(all, SelectStudyMajorAllActivity.class);
    }

    @Test
    public void choosesMajorCategoriesAndSeesTheMajorsOfOne() {
        // The batch is set first, as the profile step would leave it.
        Datas.pc = 1;
        WriteMainActivity write = writeMain(DEMO);
        write.findViewById(R.id.ll_design_major).performClick();
        SelectStudyMajorAllActivity major = follow(write, SelectStudyMajorAllActivity.class);
        ListView list = major.findViewById(R.id.listview);
        waitRows(list, 5);
        int eng = rowWith(list, R.id.dd, "工学");
        // A click on the row itself toggles its check box.
        row(list, eng).performClick();
        assertTrue(((CheckBox) row(list, eng).findViewById(R.id.ck)).isChecked());
        // The first select-all press marks every category; the second clears them all again.
        major.findViewById(R.id.selectallm).performClick();
        for (MajorCateory m : Datas.listMajorCateory) {
            assertTrue(m.getIsselected());
        }
        major.findViewById(R.id.selectallm).performClick();
        assertFalse(((CheckBox) row(list, eng).findViewById(R.id.ck)).isChecked());
        // Ticking 工学 again leaves it the only chosen category, so the summary below reads "工学 ".
        row(list, eng).performClick();

        // The opens button on a row lists that category's majors in DialogMajo; iv_study_major
        // closes it.
        row(list, eng).findViewById(R.id.opens).performClick();
        DialogMajo majors = follow(major, DialogMajo.class);
        assertEquals("工学", textOf(majors, R.id.tv_title));
        ListView names = majors.findViewById(R.id.lv_study_major);
        waitRows(names, 3);
        rowWith(names, R.id.tv_study_major, "计算机科学与技术");
        majors.findViewById(R.id.iv_study_major).performClick();
        assertTrue(majors.isFinishing());

        major.findViewById(R.id.step).performClick();
        SubmitInforActivity submit = follow(major, SubmitInforActivity.class);
        // The summary joins the chosen category names, each followed by a space.
        assertEquals("工学 ", textOf(submit, R.id.majors));
    }

    /** The plan's steps as the step screens leave them, for a user from 浙江. */
    private static void planSteps(String score) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("spro", "浙江")
                .putString("cityid", "3").commit();
        Datas.provin = "浙江";
        Datas.provinid = 3;
        Datas.swk = "理科";
        Datas.spc = "第一批";
        Datas.pc = 1;
        Datas.sscore = score;
        Datas.stop = "3000";
        // 宁波 and 理学 are left unselected so that the summary shows only selected cities and
        // categories.
        Datas.csdDircity.add(city(101, "北京", true));
        Datas.csdDircity.add(city(301, "杭州", true));
        Datas.csdDircity.add(city(302, "宁波", false));
        Datas.listMajorCateory = new ArrayList<MajorCateory>();
        Datas.listMajorCateory.add(category(1, "工学", true));
        Datas.listMajorCateory.add(category(2, "理学", false));
        Datas.listMajorCateory.add(category(4, "管理学", true));
    }

    private static DirCity city(int id, String name, boolean selected) {
        DirCity c = new DirCity();
        c.setId(id);
        c.setCity(name);
        c.setIsselected(selected);
        return c;
    }

    private static MajorCateory category(int id, String name, boolean selected) {
        MajorCateory m = new MajorCateory();
        m.setId(id);
        m.setCategoryname(name);
        m.setIsselected(selected);
        return m;
    }

    @Test
    public void submitsThePlanRequest() {
        // A fresh account, so its order count starts at zero and the submit below makes it exactly
        // 1.
        String phone = newAccount("pass1234");
        planSteps("630");
        WriteMainActivity write = writeMain(phone);
        write.findViewById(R.id.ll_design_submit).performClick();
        SubmitInforActivity submit = follow(write, SubmitInforActivity.class);
        assertEquals("浙江", textOf(submit, R.id.provinces));
        assertEquals(phone, textOf(submit, R.id.phone));
        assertEquals("630", textOf(submit, R.id.score));
        assertEquals("理科", textOf(submit, R.id.wk));
        assertEquals("第一批", textOf(submit, R.id.pc));
        // Only selected cities are listed, each followed by a space: 北京 and 杭州, not 宁波.
        assertEquals("北京 杭州 ", textOf(submit, R.id.areas));
        assertEquals("工学 管理学 ", textOf(submit, R.id.majors));
        submit.findViewById(R.id.tv_nextstep).performClick();
        waitStarted(submit, PayActivity.class);
        // The success toast is shown by the time PayActivity is started.
        assertEquals("提交成功", toast());
        PayActivity pay = follow(submit, PayActivity.class);
        assertEquals("50", textOf(pay, R.id.yuan));
        // The plan's price shows as 50, and the order item handed to PayActivity has type 1.
        assertEquals(1, ((ZFItem) pay.getIntent().getSerializableExtra("data")).getType());
        assertEquals(1, OlderApi.orderNumbers(phone).size());
    }

    @Test
    public void planSubmitChecksItsFieldsAndWhetherAPlanCanBeMade() {
        WriteMainActivity write = writeMain(DEMO);
        write.findViewById(R.id.ll_design_submit).performClick();
        SubmitInforActivity submit = follow(write, SubmitInforActivity.class);
        // With no profile at all, the first field asked for is where the exam was taken.
        submit.findViewById(R.id.tv_nextstep).performClick();
        assertEquals("请填写高考所在地", toast());

        planSteps("630");
        // Every other field is present, so emptying only the cities gives the areas message.
        Datas.csdDircity.clear();
        write.findViewById(R.id.ll_design_submit).performClick();
        submit = follow(write, SubmitInforActivity.class);
        submit.findViewById(R.id.tv_nextstep).performClick();
        assertEquals("请完善地区", toast());

        // a score far below every line of the chosen cities
        resetDatas();
        // A score of 300 is valid input, but the server finds no plan for it, so a toast is shown
        // and no pay screen starts.
        planSteps("300");
        write.findViewById(R.id.ll_design_submit).performClick();
        submit = follow(write, SubmitInforActivity.class);
        submit.findViewById(R.id.tv_nextstep).performClick();
        waitToast("您的方案不可生成，请重新定制方案");
        assertNull(next(submit));
    }

    /** Marks the account's newest order paid (as a test may) and opens its plan from the history. */
    private static MyProjectActivity paidPlan(String phone) {
        MyProjectActivity plan = openPaidOrder(phone, MyProjectActivity.class);
        // The plan screen loads its content after it opens; this waits until that data has been
        // filled in.
        idleUntil(() -> Datas.MySchemCase_Item_chong != null);
        return plan;
    }

    @Test
    public void readsAPaidPlanBySchool() {
        String phone = newAccount("pass1234");
        // First batch, score 630, five city ids; the pay screen is closed, since paidPlan marks
        // the order paid directly.
        submitPlan(phone, 1, "630", 101, 201, 301, 402, 501).finish();
        MyProjectActivity plan = paidPlan(phone);
        // Each wish slot shows the school the plan put there, up to the ninth slot's alternative
        // field.
        assertEquals("北京科技工程大学", textOf(plan, R.id.tv_wish_school1));
        assertEquals("杭州科技大学", textOf(plan, R.id.tv_wish_school4));
        assertEquals("厦门财经大学", textOf(plan, R.id.tv_wish_school7));
        assertEquals("南京信息工程学院", textOf(plan, R.id.tv_wish_school9s));

        // Clicking the first school's header expands its list of majors.
        plan.findViewById(R.id.rl_myschem_one).performClick();
        ListView majors = plan.findViewById(R.id.lv_zhuanye1);
        assertEquals(View.VISIBLE, majors.getVisibility());
        // A major row opens DialogMimePlans for that major, with its older years' lines.
        clickItem(majors, rowWith(majors, R.id.tv_zhuanye, "计算机科学与技术"));
        DialogMimePlans lines = follow(plan, DialogMimePlans.class);
        assertEquals("计算机科学与技术", textOf(lines, R.id.tv_plan_school));
        assertEquals("2015年", textOf(lines, R.id.tv_oldtwoyear));
        assertEquals("654.0分", textOf(lines, R.id.tv_oldtwoyear_score));

        // The icon on the school header opens the same dialog for the school itself, with the last
        // three years' admission lines.
        plan.findViewById(R.id.iv_mysche_one).performClick();
        lines = follow(plan, DialogMimePlans.class);
        assertEquals("北京科技工程大学", textOf(lines, R.id.tv_plan_school));
        assertEquals("近三年投档线", textOf(lines, R.id.tv_score));
        assertEquals("2017年", textOf(lines, R.id.tv_newyear));
        assertEquals("650.0分", textOf(lines, R.id.tv_newyear_score));
    }

    @Test
    public void readsAPaidVocationalPlanByMajor() {
        String phone = newAccount("pass1234");
        // Batch 3 with score 340 gives a plan read by major: each row shows school and major
        // joined by " - ".
        submitPlan(phone, 3, "340", 401, 402).finish();
        MyProjectActivity plan = paidPlan(phone);
        ListView chong = plan.findViewById(R.id.lv_zhuanye1);
        waitRows(chong, 4);
        assertEquals("福州信息职业技术学院 - 汽车检测与维修技术", rowText(row(chong, 0), R.id.tv_zhuanye));
        ListView bao = plan.findViewById(R.id.lv_zhuanye7);
        assertEquals("厦门旅游职业学院 - 机电一体化技术", rowText(row(bao, 0), R.id.tv_zhuanye));

        clickItem(chong, 0);
        DialogMimePlans lines = follow(plan, DialogMimePlans.class);
        assertEquals("福州信息职业技术学院 - 汽车检测与维修技术", textOf(lines, R.id.tv_plan_school));
        assertEquals("2015年", textOf(lines, R.id.tv_oldtwoyear));
        assertEquals("326.0分", textOf(lines, R.id.tv_oldtwoyear_score));
        assertEquals("2017年", textOf(lines, R.id.tv_newyear));
        // Here the list starts shown, and one click on the header hides it.
        plan.findViewById(R.id.rl_myschem_one).performClick();
        assertEquals(View.GONE, chong.getVisibility());
    }

    /** Opens the fan menu of a step screen and takes one of its items. */
    private static <T extends Activity> T fan(Activity from, int item, Class<T> to) {
        // The point button opens the fan menu, whose item is then taken.
        from.findViewById(R.id.point).performClick();
        from.findViewById(item).performClick();
        // Every jump from the fan menu finishes the current screen rather than stacking a new one
        // on it.
        assertTrue(from.isFinishing());
        return follow(from, to);
    }

    @Test
    public void fanMenusJumpBetweenTheSteps() {
        ReadMainActivity read = follow(home(DEMO), ReadMainActivity.class, R.id.ll_read);
        read.findViewById(R.id.ll_design_information).performClick();
        BaseInfoActivity base = follow(read, BaseInfoActivity.class);
        // The point button toggles the menu: the first press shows menu_v, the second hides it
        // again.
        base.findViewById(R.id.point).performClick();
        assertEquals(View.VISIBLE, base.findViewById(R.id.menu_v).getVisibility());
        base.findViewById(R.id.point).performClick();
        assertEquals(View.GONE, base.findViewById(R.id.menu_v).getVisibility());
        // The read side goes round its three screens: profile, schools, confirm and back to the
        // profile.
        ChooseScoolActivity choose = fan(base, R.id.ll_rotate_zhiyuan, ChooseScoolActivity.class);
        TrueSubmitMessage submit = fan(choose, R.id.ll_rotate_queding, TrueSubmitMessage.class);
        fan(submit, R.id.ll_rotate_message, BaseInfoActivity.class);

        WriteMainActivity write = writeMain(DEMO);
        write.findViewById(R.id.history).performClick();
        HistoryPlansActivity history = follow(write, HistoryPlansActivity.class);
        // The write side runs history, submit, profile, areas, majors and ends back at submit.
        SubmitInforActivity plan = fan(history, R.id.ll_rotate_queding, SubmitInforActivity.class);
        InputBasicInforActivity basic = fan(plan, R.id.ll_rotate_message, InputBasicInforActivity.class);
        SelectStudyAreaAllActivity area = fan(basic, R.id.ll_rotate_area, SelectStudyAreaAllActivity.class);
        SelectStudyMajorAllActivity major = fan(area, R.id.ll_rotate_zhuanye, SelectStudyMajorAllActivity.class);
        fan(major, R.id.ll_rotate_queding, SubmitInforActivity.class);
    }

    /**
     * Clicks the given view, then takes the screen it was expected to start.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to, int click) {
        from.findViewById(click).performClick();
        return follow(from, to);
    }

    @Test
    public void hubsDialSupportAndGoHome() {
        ReadMainActivity read = follow(home(DEMO), ReadMainActivity.class, R.id.ll_read);
        read.findViewById(R.id.ll_design__phone).performClick();
        Intent call = shadowOf(read).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The read hub and the write hub each dial their own support number with ACTION_CALL.
        assertEquals("tel:01234567890", call.getDataString());
        read.findViewById(R.id.ll_design__home).performClick();
        assertTrue(read.isFinishing());

        HomePageActivity home = home(DEMO);
        WriteMainActivity write = follow(home, WriteMainActivity.class, R.id.ll_write);
        write.findViewById(R.id.ll_design__phone).performClick();
        call = shadowOf(write).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000000000000", call.getDataString());
        InputBasicInforActivity basic = follow(write, InputBasicInforActivity.class, R.id.ll_design_information);
        // The home button on a step screen finishes both it and the write hub, returning to the
        // home screen that is already open rather than starting a new one.
        basic.findViewById(R.id.home).performClick();
        assertTrue(basic.isFinishing());
        assertTrue(write.isFinishing());
        assertFalse(home.isFinishing());
    }
}
