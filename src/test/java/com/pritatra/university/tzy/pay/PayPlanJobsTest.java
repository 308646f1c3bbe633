/*
 * Checks paying for a wish plan in PayPlanActivity, first by a prepaid card code and then through
 * the alipay channel of the Ping++ PaymentActivity. newWishPlan creates a plan on the stub server
 * and reads its detail back. open hands that plan to the activity as JSON. payByCard walks the
 * card screen until a toast appears or the activity finishes. A card the store knows marks the
 * plan's order paid and leads to the plan detail. An unknown card, a failed alipay payment and a
 * second use of the same card leave the screen open.
 */
package com.pritatra.university.tzy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.AppTest;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.plan.WishPlan;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrResponse;
import com.pritatra.university.tzy.PlanHelper;
import com.pritatra.university.tzy.PlanResultSample;
import com.pritatra.university.tzy.wishplan.WishPlanDetailFragment;
import com.pritatra.university.tzy.wishplan.WishPlanParamFragment;
import com.pingplusplus.android.PaymentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class PayPlanJobsTest extends AppTest {

    /** A wish plan made on the server, as the plan detail request returns it. */
    private static WishPlan newWishPlan() {
        // A score and three subjects make up the creation request the stub server answers with a
        // plan id.
        PlanHelper.CreateWishPlanParam param = new PlanHelper.CreateWishPlanParam();
        param.score = 600;
        param.subjectNameList = Arrays.asList("物理", "化学", "生物");
        // Single-element arrays hold the results, because the anonymous callbacks can only write
        // through a final reference.
        final String[] planId = new String[1];
        PlanHelper.createWishPlan(param, new com.pritatra.university.common.http.OnFinishListener<PlanHelper.WishplanResponse>() {
            @Override
            public void onResultOk(PlanHelper.WishplanResponse result) {
                planId[0] = result.getPlanId();
            }

            @Override
            public void onResultError(ErrResponse error) {
            }
        });
        // The detail request needs the id from the creation reply, so the two requests run one
        // after the other.
        idleUntil(() -> planId[0] != null);
        final WishPlan[] plan = new WishPlan[1];
        PlanHelper.requestWishPlanDetail(planId[0], new OnFinishListener<WishPlan>() {
            @Override
            public void onResultOk(WishPlan result) {
                plan[0] = result;
            }

            @Override
            public void onResultError(int code) {
            }
        });
        idleUntil(() -> plan[0] != null);
        return plan[0];
    }

    private static PayPlanActivity open(WishPlan plan) {
        Intent intent = new Intent(BaseApplication.getInstance(), PayPlanActivity.class);
        // The plan travels as Gson JSON under "plan_resp", with its type under "plan_type".
        intent.putExtra("plan_resp", BaseApplication.getInstance().getGsonInstance().toJson(plan));
        intent.putExtra("plan_type", PlanType.WISH_PALN);
        return Robolectric.buildActivity(PayPlanActivity.class, intent).setup().get();
    }

    private static Fragment current(PayPlanActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_contentContainer);
    }

    private static void payByCard(PayPlanActivity activity, String card) {
        tap(activity.findViewById(R.id.tv_yushouka));
        idleUntil(() -> current(activity) instanceof PayByYushoukaFragment);
        ((EditText) activity.findViewById(R.id.et_testCode)).setText(card);
        // Clears earlier toasts so the wait below ends only on this submit's toast or on the
        // activity finishing.
        ShadowToast.reset();
        tap(activity.findViewById(R.id.bt_ok));
        // Either outcome ends the wait: a refused card shows a toast and an accepted one finishes
        // the activity.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
    }

    @Test
    public void aPlanIsPaidNeitherByAnUnknownCardNorByAlipay() {
        AccountUser user = signIn();
        WishPlan plan = newWishPlan();
        PayPlanActivity activity = open(plan);
        // The price line for a wish plan reads 29.8, and the plan description comes from the
        // fetched plan.
        assertEquals("查看完整方案需支付29.8元", ((TextView) activity.findViewById(R.id.tv_price_desc)).getText().toString());
        assertEquals(plan.getPlanDes(), ((TextView) activity.findViewById(R.id.tv_plan_desc)).getText().toString());
        tap(activity.findViewById(R.id.iv_resultIndicator));
        // The first indicator adds one child fragment, the sample result. The second adds the
        // plan's parameters as a second child.
        idleUntil(() -> current(activity).getChildFragmentManager().getFragments().size() == 1);
        assertTrue(current(activity).getChildFragmentManager().getFragments().get(0) instanceof PlanResultSample);
        tap(activity.findViewById(R.id.iv_planInfo));
        idleUntil(() -> current(activity).getChildFragmentManager().getFragments().size() == 2);
        assertTrue(current(activity).getChildFragmentManager().getFragments().get(1) instanceof WishPlanParamFragment);

        // A card code never added to the store is refused with the generic request-failed toast.
        payByCard(activity, "CARD-" + user.getUserId());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Going back from the card screen returns to the payment choice fragment so the alipay
        // option can be tapped.
        tap(activity.findViewById(R.id.titlebarBack));
        idleUntil(() -> current(activity) instanceof PayPlanNavFragment);

        tap(activity.findViewById(R.id.tv_zhifubao));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent charge = shadowOf(activity).peekNextStartedActivity();
        // The started intent carries the charge JSON, which must name the alipay channel.
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"channel\":\"alipay\""));
        PaymentActivity payment = follow(activity, PaymentActivity.class);
        // The payment activity's result is fed back by hand, standing for the system returning to
        // the waiting activity.
        shadowOf(activity).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(activity.isFinishing());
        // A failed payment leaves the server order unpaid.
        assertFalse(StubServer.store().order(plan.getOrderId()).isPaid());
    }

    @Test
    public void aCardATestAddedPaysThePlanAndOpensItsDetail() {
        AccountUser user = signIn();
        WishPlan plan = newWishPlan();
        String card = "PC-" + user.getUserId();
        // Adding the code to the store is what lets it work as a card.
        StubServer.store().addTestCode(card);
        PayPlanActivity activity = open(plan);
        payByCard(activity, card);
        assertTrue(activity.isFinishing());
        // A paid order finishes the payment screen and opens the wish plan detail for the same
        // plan id.
        assertTrue(StubServer.store().order(plan.getOrderId()).isPaid());
        FragmentHolderActivity detail = follow(activity, FragmentHolderActivity.class);
        Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        assertTrue(shown instanceof WishPlanDetailFragment);
        assertEquals(plan.getPlanId(), shown.getArguments().getString("plan_id"));
        idleUntil(() -> shown.getChildFragmentManager().getFragments().size() > 0);

        // a card pays once
        PayPlanActivity again = open(plan);
        // The same card offered for the same plan again is refused, so the screen does not finish.
        payByCard(again, card);
        assertFalse(again.isFinishing());
    }
}
