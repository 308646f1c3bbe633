/*
 * Robolectric tests for evaluating a candidate's own choices. They cover entering the exam
 * profile, filling school slots with majors, submitting, and reading the result once the order is
 * paid. They also cover a path for 福建 vocational schools with its own school and major picker.
 * State passes between screens through static Datas fields, so tests often set those fields
 * directly to skip screens. They then call pause().resume() on a kept ActivityController so
 * ChooseScoolActivity or TrueSubmitMessage shows the new values. Lists filled by requests are
 * awaited before their rows are clicked.
 */
package com.example.taozhiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.Aty_InputZy;
import com.example.taozhiyuan.read.BaseInfoActivity;
import com.example.taozhiyuan.read.ChooseScoolActivity;
import com.example.taozhiyuan.read.InputCityActivity;
import com.example.taozhiyuan.read.MyCase;
import com.example.taozhiyuan.read.ReadMainActivity;
import com.example.taozhiyuan.read.StudySchoolAreaActivity;
import com.example.taozhiyuan.read.TrueSubmitMessage;
import com.example.taozhiyuan.read.ZYlist;
import com.example.taozhiyuan.read.bean.ZFItem;
import com.example.taozhiyuan.write.DialogMimePlans;
import com.prilerex.gkzy.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;


/** The older screens: evaluate my own choices. */
public class OlderEvaluateJobsTest extends OlderJobsBase {

    private static final String DEMO = "13800138000";

    /**
     * Reaches the read hub from a home screen opened for the given phone.
     */
    private static ReadMainActivity readMain(String phone) {
        HomePageActivity home = home(phone);
        home.findViewById(R.id.ll_read).performClick();
        return follow(home, ReadMainActivity.class);
    }

    /** The profile as BaseInfoActivity and its province picker leave it. */
    private static void profile(String place, int id, String subject, int pc, String score) {
        // Sets the same Datas fields the profile screens would, so a test can start past them.
        // addresstatue is 1 only for 福建 and subtype is 1 only for 理科, while rank is always "1200".
        Datas.place = place;
        Datas.placeid = String.valueOf(id);
        Datas.provinid = id;
        Datas.addresstatue = "福建".equals(place) ? 1 : 2;
        Datas.subject = subject;
        Datas.subtype = "理科".equals(subject) ? 1 : 2;
        Datas.pc = pc;
        Datas.score = score;
        Datas.rank = "1200";
    }

    /**
     * Only majors with the flag set appear in the submission summary and the result, as
     * submitsTheEvaluationAndReadsThePaidResult checks with major 102.
     */
    private static ZYlist major(int id, String name, boolean ticked) {
        ZYlist m = new ZYlist();
        m.setMajorid(id);
        m.setMajorname(name);
        m.setIss(ticked);
        return m;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Marks the account's newest order paid (as a test may) and opens its result from the history. */
    private static MyCase paidResult(String phone) {
        return openPaidOrder(phone, MyCase.class);
    }

    @Test
    public void entersTheExamProfile() {
        ReadMainActivity read = readMain(DEMO);
        read.findViewById(R.id.ll_design_information).performClick();
        BaseInfoActivity base = follow(read, BaseInfoActivity.class);
        base.findViewById(R.id.rl_college_place).performClick();
        // Picking the province closes this profile screen, and the province list starts a new one,
        // which is why base is followed again below.
        assertTrue(base.isFinishing());
        StudySchoolAreaActivity area = follow(base, StudySchoolAreaActivity.class);
        ListView provinces = area.findViewById(R.id.listview);
        waitRows(provinces, 10);
        clickItem(provinces, rowWith(provinces, R.id.tv_study_major, "浙江"));
        // 浙江 is stored with id "3" and addresstatue 2, the value for any province other than 福建.
        assertEquals("3", Datas.placeid);
        assertEquals(2, Datas.addresstatue);

        base = follow(area, BaseInfoActivity.class);
        assertEquals("浙江", textOf(base, R.id.tv_shen));
        base.findViewById(R.id.rl_college_subject).performClick();
        // The dialog index picks an entry: here 1 gives 理科, and in the next dialog 0 gives 第一批.
        pickInDialog(1);
        assertEquals("理科", textOf(base, R.id.tv_kemu));
        assertEquals(1, Datas.subtype);
        base.findViewById(R.id.ll_p).performClick();
        pickInDialog(0);
        assertEquals("第一批", textOf(base, R.id.pc));
        assertEquals(1, Datas.pc);
        text(base, R.id.tv_fenshu, "612");
        text(base, R.id.tv_paiming, "2500");
        base.findViewById(R.id.tv_next).performClick();

        ChooseScoolActivity choose = follow(base, ChooseScoolActivity.class);
        assertEquals("浙江", Datas.place);
        assertEquals("理科", Datas.subject);
        assertEquals("612", Datas.score);
        assertEquals("2500", Datas.rank);
        assertEquals("可填写5所学校，每所学校可添加6个专业", textOf(choose, R.id.tv_title));
        assertEquals(View.GONE, choose.findViewById(R.id.asas).getVisibility());
    }

    @Test
    public void theProfileAsksForEachField() {
        ReadMainActivity read = readMain(DEMO);
        read.findViewById(R.id.ll_design_information).performClick();
        BaseInfoActivity base = follow(read, BaseInfoActivity.class);
        // With nothing entered, the first missing field reported is the province.
        base.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择省份", toast());

        // Setting the place directly and reopening skips the province step. The next refusals then
        // come in the order subject, score, rank.
        Datas.place = "北京";
        read.findViewById(R.id.ll_design_information).performClick();
        base = follow(read, BaseInfoActivity.class);
        base.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择科目", toast());
        base.findViewById(R.id.rl_college_subject).performClick();
        pickInDialog(0);
        base.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写分数", toast());
        text(base, R.id.tv_fenshu, "600");
        base.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写排名", toast());
        // No screen opens while any field is still missing.
        assertNull(next(base));
        text(base, R.id.tv_paiming, "800");
        base.findViewById(R.id.tv_next).performClick();
        follow(base, ChooseScoolActivity.class);
    }

    @Test
    public void fillsASchoolSlotWithTickedMajors() {
        profile("北京", 1, "理科", 1, "655");
        ReadMainActivity read = readMain(DEMO);
        read.findViewById(R.id.ll_design_choice).performClick();
        ActivityController<ChooseScoolActivity> chooseC = followC(read, ChooseScoolActivity.class);
        ChooseScoolActivity choose = chooseC.get();

        // the school: typed until a name matches, then confirmed
        choose.findViewById(R.id.ll_scl).performClick();
        InputCityActivity city = follow(choose, InputCityActivity.class);
        // The school names load when the picker opens, so typing waits until Datas.sclarray is
        // set.
        idleUntil(() -> Datas.sclarray != null);
        text(city, R.id.et_input, "北京");
        ListView found = city.findViewById(R.id.mylistview);
        // "北京" matches two schools, and the confirm button stays hidden until one of them is
        // picked.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals(View.GONE, city.findViewById(R.id.tv_next1).getVisibility());
        clickItem(found, rowWith(found, R.id.tv_city, "北京科技工程大学"));
        assertEquals("北京科技工程大学", textOf(city, R.id.et_input));
        assertEquals(View.VISIBLE, city.findViewById(R.id.tv_next1).getVisibility());
        city.findViewById(R.id.tv_next1).performClick();
        assertTrue(city.isFinishing());
        // pause().resume() makes the slot screen show the school the picker just stored.
        chooseC.pause().resume();
        assertEquals("北京科技工程大学", textOf(choose, R.id.xx1));

        // its majors: a category, two ticked, then one un-ticked among the chosen
        choose.findViewById(R.id.zy1).performClick();
        city = follow(choose, InputCityActivity.class);
        ListView categories = city.findViewById(R.id.lv_mylistviewwxz);
        waitRows(categories, 3);
        clickItem(categories, rowWith(categories, R.id.tv_zhuanye, "工学"));
        ListView majors = city.findViewById(R.id.listview);
        waitRows(majors, 3);
        clickItem(majors, rowWith(majors, R.id.tv_zhuanye, "计算机科学与技术"));
        clickItem(majors, rowWith(majors, R.id.tv_zhuanye, "电子信息工程"));
        // Two ticks leave room for 4 more of the 6 majors a school can hold.
        assertEquals("请勾选专业（还可添加4个专业）", textOf(city, R.id.tv_xzy));
        // The first tv_next click shows the chosen majors. The second, after one is unticked,
        // saves and closes the picker.
        city.findViewById(R.id.tv_next).performClick();
        ListView chosen = city.findViewById(R.id.lv_mylistviewyxz);
        assertEquals(2, chosen.getAdapter().getCount());
        clickItem(chosen, rowWith(chosen, R.id.tv_zhuanye, "电子信息工程"));
        city.findViewById(R.id.tv_next).performClick();
        assertTrue(city.isFinishing());

        chooseC.pause().resume();
        // Only the still-ticked major remains, followed by two spaces. The submission summary
        // reuses that text inside the parentheses.
        assertEquals("计算机科学与技术  ", textOf(choose, R.id.zy1s));
        choose.findViewById(R.id.tv_next).performClick();
        TrueSubmitMessage submit = follow(choose, TrueSubmitMessage.class);
        assertEquals("北京科技工程大学(计算机科学与技术  )", textOf(submit, R.id.tv_zy_first));
    }

    @Test
    public void slotsFillInOrderAndHoldAnySchoolOnce() {
        profile("北京", 1, "理科", 1, "655");
        ReadMainActivity read = readMain(DEMO);
        read.findViewById(R.id.ll_design_choice).performClick();
        ActivityController<ChooseScoolActivity> chooseC = followC(read, ChooseScoolActivity.class);
        ChooseScoolActivity choose = chooseC.get();
        choose.findViewById(R.id.ll_scl2).performClick();
        // Slot 2 opens only once slot 1 has a school, and a slot's majors only once its school is
        // set. Until then nothing is started.
        assertEquals("请先填写上面的学校", toast());
        choose.findViewById(R.id.zy1).performClick();
        assertEquals("请先选择学校", toast());
        assertNull(next(choose));

        // Slot 1 is filled through Datas, and the controller is resumed so the screen picks the
        // value up.
        Datas.scoolname1 = "北京科技工程大学";
        Datas.scoolid1 = 1;
        chooseC.pause().resume();
        choose.findViewById(R.id.ll_scl2).performClick();
        InputCityActivity city = follow(choose, InputCityActivity.class);
        // The picker receives the slot number in the "ITtype" extra.
        assertEquals(2, city.getIntent().getIntExtra("ITtype", 0));
        idleUntil(() -> Datas.sclarray != null);
        text(city, R.id.et_input, "北京科技工程大学");
        city.findViewById(R.id.tv_next1).performClick();
        // A school already held by another slot is refused and the picker stays open.
        assertEquals("该学校已选择", toast());
        assertFalse(city.isFinishing());
        // leaving without saving keeps slot 2 as it was
        city.findViewById(R.id.tv_qx).performClick();
        assertNull(Datas.scoolname2);
        assertEquals(0, Datas.scoolid2);

        // clearing slot 1 closes slot 2 again
        choose.findViewById(R.id.tv_fenshu1).performClick();
        assertEquals("", textOf(choose, R.id.xx1));
        choose.findViewById(R.id.ll_scl2).performClick();
        assertEquals("请先填写上面的学校", toast());
    }

    @Test
    public void aSchoolTakesAtMostSixMajors() {
        // no subject or batch picked: every major of the school is offered
        Datas.scoolname1 = "北京科技工程大学";
        Datas.scoolid1 = 1;
        InputCityActivity city = follow(slotEditor(), InputCityActivity.class);
        ListView categories = city.findViewById(R.id.lv_mylistviewwxz);
        ListView majors = city.findViewById(R.id.listview);
        waitRows(categories, 6);
        // Ticks of 3, 2 and 1 across three categories reach the cap of six.
        String[][] picks = {{"工学", "3"}, {"理学", "2"}, {"经济学", "1"}};
        for (String[] pick : picks) {
            // While the category list is not visible, a tv_next click is needed before another
            // category can be picked.
            if (city.findViewById(R.id.rl_list).getVisibility() != View.VISIBLE) {
                city.findViewById(R.id.tv_next).performClick(); // takes the ticks of the last category
            }
            clickItem(categories, rowWith(categories, R.id.tv_zhuanye, pick[0]));
            // The major list reloads after each category click. Waiting for the new category's
            // first row keeps the ticks off the previous category's rows.
            idleUntil(() -> majors.getAdapter() != null && majors.getAdapter().getCount() > 0
                    && pick[0].equals(((ZYlist) majors.getAdapter().getItem(0)).getCategoryname()));
            for (int i = 0; i < Integer.parseInt(pick[1]); i++) {
                clickItem(majors, i);
            }
        }
        assertEquals("请勾选专业（还可添加0个专业）", textOf(city, R.id.tv_xzy));
        // A seventh tick is refused with a toast.
        clickItem(majors, 1);
        assertEquals("数量超限", toast());
        // Two clicks are needed, one to show the chosen list and one to save, as in
        // fillsASchoolSlotWithTickedMajors.
        city.findViewById(R.id.tv_next).performClick();
        city.findViewById(R.id.tv_next).performClick();
        assertEquals(6, Datas.chosedscl1.size());
    }

    /** ChooseScoolActivity of a user who went to the slots without a profile, with slot 1 opened. */
    private static ChooseScoolActivity slotEditor() {
        ReadMainActivity read = readMain(DEMO);
        read.findViewById(R.id.ll_design_choice).performClick();
        ChooseScoolActivity choose = follow(read, ChooseScoolActivity.class);
        choose.findViewById(R.id.zy1).performClick();
        return choose;
    }

    @Test
    public void submitsTheEvaluationAndReadsThePaidResult() {
        // A fresh account is used so its history holds only this evaluation's order when
        // paidResult opens it.
        String phone = newAccount("pass1234");
        profile("北京", 1, "理科", 1, "655");
        Datas.scoolname1 = "北京科技工程大学";
        Datas.scoolid1 = 1;
        Datas.chosedscl1 = new ArrayList<ZYlist>();
        Datas.chosedscl1.add(major(101, "计算机科学与技术", true));
        Datas.chosedscl1.add(major(102, "电子信息工程", false));
        Datas.scoolname2 = "上海海事理工大学";
        Datas.scoolid2 = 3;
        Datas.chosedscl2 = new ArrayList<ZYlist>();
        Datas.chosedscl2.add(major(301, "计算机科学与技术", true));
        Datas.chosedscl2.add(major(304, "数学与应用数学", true));
        ReadMainActivity read = readMain(phone);
        read.findViewById(R.id.ll_design_submit).performClick();
        TrueSubmitMessage submit = follow(read, TrueSubmitMessage.class);
        assertEquals(phone, textOf(submit, R.id.tv_truesubmit_phone));
        assertEquals("第一批次", textOf(submit, R.id.tv_truesubmit_pc));
        assertEquals("上海海事理工大学(计算机科学与技术  数学与应用数学  )", textOf(submit, R.id.tv_zy_second));
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        // Submitting goes to the server, so the test waits for PayActivity before reading the
        // toast.
        waitStarted(submit, PayActivity.class);
        assertEquals("提交成功", toast());
        PayActivity pay = follow(submit, PayActivity.class);
        assertEquals("30", textOf(pay, R.id.yuan));
        // The evaluation order carries type 2 in its "data" extra.
        assertEquals(2, ((ZFItem) pay.getIntent().getSerializableExtra("data")).getType());

        // the result, once a test marked the order paid: the slots in order with their majors
        MyCase result = paidResult(phone);
        ListView schools = result.findViewById(R.id.lv_myscheme);
        waitRows(schools, 2);
        View first = row(schools, 0);
        assertEquals("1、北京科技工程大学", rowText(first, R.id.tv_daxue));
        assertEquals("建议志愿冲刺", rowText(first, R.id.tv_jianyi));
        assertEquals("计算机科学与技术", rowText(first, R.id.zhuanye1));
        // Slot 1's second major was unticked, so the second major row is hidden and only one line
        // shows.
        assertEquals(View.GONE, first.findViewById(R.id.ll_zhuanye2).getVisibility());
        View second = row(schools, 1);
        assertEquals("2、上海海事理工大学", rowText(second, R.id.tv_daxue));
        assertEquals("建议志愿平稳", rowText(second, R.id.tv_jianyi));
        assertEquals("数学与应用数学", rowText(second, R.id.zhuanye2));

        // the cut-off lines of the school and of one of its majors
        first.findViewById(R.id.iv_chakan).performClick();
        DialogMimePlans lines = follow(result, DialogMimePlans.class);
        assertEquals("北京科技工程大学", textOf(lines, R.id.tv_plan_school));
        assertEquals("2015年", textOf(lines, R.id.tv_oldtwoyear));
        // Scores are shown as decimals with one place, so 640 appears as "640.0分".
        assertEquals("640.0分", textOf(lines, R.id.tv_oldtwoyear_score));
        assertEquals("2017年", textOf(lines, R.id.tv_newyear));
        assertEquals("650.0分", textOf(lines, R.id.tv_newyear_score));
        first.findViewById(R.id.iv_chakan1).performClick();
        lines = follow(result, DialogMimePlans.class);
        assertEquals("计算机科学与技术", textOf(lines, R.id.tv_plan_school));
        assertEquals("654.0分", textOf(lines, R.id.tv_oldtwoyear_score));
    }

    @Test
    public void submitChecksTheProfileAndTheSchools() {
        ReadMainActivity read = readMain(DEMO);
        read.findViewById(R.id.ll_design_submit).performClick();
        ActivityController<TrueSubmitMessage> c = followC(read, TrueSubmitMessage.class);
        TrueSubmitMessage submit = c.get();
        // With an empty profile, the first refusal concerns the region.
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        assertEquals("请选择高考所在地区", toast());
        profile("北京", 1, "理科", 0, "655");
        c.pause().resume();
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        assertEquals("请填写批次", toast());
        // Each refusal up to this point is local and read right after the click. Only the last
        // case below reaches the server.
        Datas.pc = 1;
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        assertEquals("请至少选择一所大学", toast());

        // a school the server has no lines for gives no evaluation
        Datas.scoolname1 = "不存在的学校";
        Datas.scoolid1 = 999;
        c.pause().resume();
        // Resuming lets the screen read slot 1 before the submit click.
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        waitToast("方案无法生成");
        // The refused submission starts nothing.
        assertNull(next(submit));
    }

    @Test
    public void picksManyMajorsForFujianVocationalAndReadsTheResult() {
        String phone = newAccount("pass1234");
        // With 福建 as the place, the profile screen leads on to Aty_InputZy instead of the slot
        // screen.
        profile("福建", 4, "", 0, "");
        ReadMainActivity read = readMain(phone);
        read.findViewById(R.id.ll_design_information).performClick();
        BaseInfoActivity base = follow(read, BaseInfoActivity.class);
        base.findViewById(R.id.rl_college_subject).performClick();
        pickInDialog(1);
        base.findViewById(R.id.ll_p).performClick();
        // Index 2 in the batch dialog is 高职高专.
        pickInDialog(2);
        assertEquals("高职高专", textOf(base, R.id.pc));
        text(base, R.id.tv_fenshu, "340");
        text(base, R.id.tv_paiming, "5000");
        base.findViewById(R.id.tv_next).performClick();
        Aty_InputZy zy = follow(base, Aty_InputZy.class);

        ListView schools = zy.findViewById(R.id.lv);
        ListView majors = zy.findViewById(R.id.lv_item);
        waitRows(schools, 3);
        clickItem(schools, rowWith(schools, R.id.tv_name, "福州信息职业技术学院"));
        waitRows(majors, 5);
        clickItem(majors, rowWith(majors, R.id.dd, "计算机应用技术"));
        clickItem(majors, rowWith(majors, R.id.dd, "机电一体化技术"));
        clickItem(schools, rowWith(schools, R.id.tv_name, "厦门旅游职业学院"));
        idleUntil(() -> ((com.example.taozhiyuan.read.bean.Majorr) majors.getAdapter().getItem(0)).getSchoolid() == 12);
        clickItem(majors, rowWith(majors, R.id.dd, "护理"));
        // Clicking 护理 twice ticks it and then unticks it, so three picks remain.
        clickItem(majors, rowWith(majors, R.id.dd, "护理"));
        clickItem(majors, rowWith(majors, R.id.dd, "汽车检测与维修技术"));
        // Up to 40 picks are allowed: three taken leaves 37 in tv_sc.
        assertEquals("已选择学校、专业列表(3/40)", textOf(zy, R.id.tv_title));
        assertEquals("37", textOf(zy, R.id.tv_sc));

        // the schools of another province
        zy.findViewById(R.id.spinner_item).performClick();
        ListView regions = zy.findViewById(R.id.lv_area);
        waitRows(regions, 10);
        clickItem(regions, rowWith(regions, R.id.tv_study_major, "江苏"));
        assertEquals("江苏", textOf(zy, R.id.spinner_item));
        // The school list reloads by request, so the test waits for the first row to change before
        // counting rows.
        idleUntil(() -> "苏州工业职业技术学院".equals(rowText(row(schools, 0), R.id.tv_name)));
        // Only one 江苏 school comes back, while the picks made earlier are kept for the summary.
        assertEquals(1, schools.getAdapter().getCount());

        zy.findViewById(R.id.ll_bottom).performClick();
        TrueSubmitMessage submit = follow(zy, TrueSubmitMessage.class);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_after).getVisibility());
        assertEquals("福州信息职业技术学院(计算机应用技术)、福州信息职业技术学院(机电一体化技术)、厦门旅游职业学院(汽车检测与维修技术)",
                textOf(submit, R.id.tv_short));
        submit.findViewById(R.id.ll_truesubmit_submit).performClick();
        waitStarted(submit, PayActivity.class);
        PayActivity pay = follow(submit, PayActivity.class);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.daohangtu).getVisibility());

        // Here each result row shows the school in zhuanye1, the major in zhuanye2 and its advice
        // in tv_jianyi1.
        MyCase result = paidResult(phone);
        ListView rows = result.findViewById(R.id.lv_myscheme);
        waitRows(rows, 3);
        View last = row(rows, 2);
        assertEquals("厦门旅游职业学院", rowText(last, R.id.zhuanye1));
        assertEquals("汽车检测与维修技术", rowText(last, R.id.zhuanye2));
        assertEquals("建议志愿平稳", rowText(last, R.id.tv_jianyi1));
        // The first pick gets different advice from the last one.
        assertEquals("不建议填报", rowText(row(rows, 0), R.id.tv_jianyi1));
        last.findViewById(R.id.iv_chakan1).performClick();
        DialogMimePlans lines = follow(result, DialogMimePlans.class);
        // In this result, the lines dialog names the school and the major together.
        assertEquals("厦门旅游职业学院(汽车检测与维修技术)", textOf(lines, R.id.tv_plan_school));
        assertEquals("2016年", textOf(lines, R.id.tv_oldyear));
        assertEquals("2017年", textOf(lines, R.id.tv_newyear));
    }
}
