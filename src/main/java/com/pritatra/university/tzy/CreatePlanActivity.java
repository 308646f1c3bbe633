/*
 * Hosts the multi-step plan creation flow. onCreate reads the plan type from the "plan_type"
 * intent extra and adds the first step's fragment for that type to the content container. For wish
 * plans and assessments it also creates the matching parameter object in a public field, where the
 * steps keep their choices; the abroad plan gets no parameter object.
 */
package com.pritatra.university.tzy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.tzy.abroad.AbroadBasicFragment;
import com.pritatra.university.tzy.assessment.AssessmentNavFragment;
import com.pritatra.university.tzy.wishplan.WishPlanNavFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_create_plan)
public class CreatePlanActivity extends BaseActivity
{
    /**
     * Set only for ASSESSMENT and null for the other plan types.
     */
    public PlanHelper.CreateAssessmentParam mAssessmentParam;
    /**
     * Set only for WISH_PALN and null for the other plan types.
     */
    public PlanHelper.CreateWishPlanParam mWishPlanParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The steps keep their choices in this activity's params, which a recreation loses, so no
        // step is restored: the plan starts again at its first step.
        super.onCreate(null);

        PlanType aPlanType = (PlanType) getIntent().getSerializableExtra("plan_type");
        // Switching on a null enum throws, so the starting intent must carry the plan_type extra.
        switch (aPlanType)
        {
            case WISH_PALN:
                mWishPlanParam = new PlanHelper.CreateWishPlanParam();
                Fragment tFramgent = WishPlanNavFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_contentContainer, tFramgent).commit();
                break;
            case ASSESSMENT:
                mAssessmentParam = new PlanHelper.CreateAssessmentParam();
                Fragment tAssessmentFragment = AssessmentNavFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_contentContainer, tAssessmentFragment).commit();
                break;
            case ABROAD_PLAN:
                Fragment tAbroadFragment = AbroadBasicFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_contentContainer, tAbroadFragment).commit();
                break;
            // Any other type leaves the container without a fragment.
            default:
                break;
        }
    }


}
