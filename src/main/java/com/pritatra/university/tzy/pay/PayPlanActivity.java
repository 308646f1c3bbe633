/*
 * Hosts the plan payment flow by handing the "plan_resp" JSON and "plan_type" extras from the
 * launching intent to a new PayPlanNavFragment in fl_contentContainer.
 */
package com.pritatra.university.tzy.pay;

import android.os.Bundle;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_pay_plan)
public class PayPlanActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String tPlanResp = getIntent().getStringExtra("plan_resp");
        PlanType tPlanType = (PlanType) getIntent().getSerializableExtra("plan_type");
        PayPlanNavFragment tFragment = PayPlanNavFragment.newInstance(tPlanResp, tPlanType);
        // After recreation the fragment manager restores the existing fragment, so adding only on
        // first creation avoids stacking a duplicate.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contentContainer, tFragment).commit();
        }
    }
}
