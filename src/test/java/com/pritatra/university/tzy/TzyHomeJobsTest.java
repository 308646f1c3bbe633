/*
 * Checks the tzy home tab shown inside MainActivity. A banner tap opens the advertised H5 page,
 * red dots appear once a question is answered and an appointment's order is paid, and the plan
 * tiles send a user with an incomplete profile to the profile form. Each test signs in, starts
 * MainActivity and reaches the home fragment through home, which waits until TzyMainFragment_v2
 * fills the tab container. Taps go through TzyJobTest.tap, which idles after each one.
 */
package com.pritatra.university.tzy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.schedule.ScheduleQuestion;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.h5.BaseH5Activity;
import com.pritatra.university.profile.CompletePersonInfoActivity;
import com.pritatra.university.tzy.appointment.AppointmentHelper;
import com.pritatra.university.tzy.schedule.ScheduleHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class TzyHomeJobsTest extends TzyJobTest {

    static TzyMainFragment_v2 home(MainActivity main) {
        return shown(main, R.id.fl_tabContent, TzyMainFragment_v2.class);
    }

    @Test
    public void bannerTapOpensTheAdPage() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ViewPager pager = home(main).getView().findViewById(R.id.vp_slideNews);
        // Both counts are needed: the adapter fills when the banner data arrives, but the page
        // views exist only after the pager lays them out.
        idleUntil(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        View banner = pager.getChildAt(0);
        // The banner view carries its AdInfo as a tag keyed by R.string.app_name, and the test
        // reads it to learn which URL the page must load.
        AdInfo ad = (AdInfo) banner.getTag(R.string.app_name);

        tap(banner);
        BaseH5Activity page = follow(main, BaseH5Activity.class);
        assertEquals("智能志愿方案", ((TextView) page.findViewById(R.id.titlebarTitle)).getText().toString());
        assertEquals(ad.getUrl(), shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl());
    }

    @Test
    public void redDotsShowAnAnsweredQuestionAndAChangedAppointment() {
        AccountUser user = signIn();
        // One-element arrays let the anonymous listeners hand their results back to the test
        // method.
        final String[] questionId = {null};
        final boolean[] booked = {false};
        ScheduleHelper.askQuestion("物理系招几个班？", "10335", new OnFinishListener<ScheduleQuestion>() {
            @Override
            public void onResultOk(ScheduleQuestion result) {
                questionId[0] = result.getQuestionId();
            }

            @Override
            public void onResultError(int code) {
            }
        });
        AppointmentHelper.createNewAppointment(user.getToken(), "张三", user.getMobile(), "330100", null, null, 2,
                new OnFinishListener<String>() {
                    @Override
                    public void onResultOk(String result) {
                        booked[0] = true;
                    }

                    @Override
                    public void onResultError(int code) {
                    }
                });
        // Both requests must finish before the store is edited, because the answer needs the
        // question id and the payment needs the appointment to exist.
        idleUntil(() -> questionId[0] != null && booked[0]);
        // The question is answered and the first appointment's order is marked paid directly in
        // the stub server's store, not through the app.
        StubServer.store().answerQuestion(questionId[0], "今年招四个班。");
        StubServer.store().markOrderPaid(StubServer.store().appointmentsOf(user.getUserId()).get(0).orderId);

        // MainActivity starts only after these changes, so the home screen's first load already
        // sees them.
        MainActivity main = start(MainActivity.class);
        View home = home(main).getView();
        idleUntil(() -> home.findViewById(R.id.iv_qa_reddot).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.iv_appoint_reddot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void planTilesSendAnIncompleteProfileToTheForm() {
        signIn();
        MainActivity main = start(MainActivity.class);
        View home = home(main).getView();
        for (int tile : new int[] {R.id.ll_createWishPlan, R.id.ll_createAssessmentPlan, R.id.ll_createAbordPlan,
                R.id.ll_test, R.id.ll_scoreManager}) {
            tap(home.findViewById(tile));
            assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
            assertEquals(CompletePersonInfoActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // getNextStartedActivity also removes the intent it returns, and the toast record is
            // reset here, so each tile's checks see only what its own tap produced.
            ShadowToast.reset();
        }
    }
}
