/*
 * Shows a plan's description and price and lets the user choose how to pay for it. onCreate parses
 * the "plan_resp" JSON with the application's Gson into AssessmentPlans or WishPlan depending on
 * the plan type, and onViewCreated renders price and description from that plan. The card option
 * swaps in PayByYushoukaFragment on the back stack. The Alipay option requests a charge from
 * PayHelper and launches the imported PaymentActivity with it, and onActivityResult opens the
 * matching detail screen on success. On success, each path opens a detail screen and finishes the
 * hosting activity.
 */
package com.pritatra.university.tzy.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.AssessmentPlans;
import com.pritatra.university.common.entity.plan.Plan;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.plan.WishPlan;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.PlanResultSample;
import com.pritatra.university.tzy.assessment.AssessmentDetailFragment;
import com.pritatra.university.tzy.assessment.AssessmentParamFragment;
import com.pritatra.university.tzy.wishplan.WishPlanDetailFragment;
import com.pritatra.university.tzy.wishplan.WishPlanParamFragment;
import com.pingplusplus.android.PaymentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_pay_plan_nav)
public class PayPlanNavFragment extends BaseFragment
{
    /**
     * Back-stack name used when the card-code screen replaces this fragment.
     */
    public static final String FRAGMETN_TAG = "PayPlanNavFragment";

    private PlanType mPlanType;
    /**
     * Parsed plan whose concrete class follows mPlanType; the casts in onClick rely on that
     * pairing.
     */
    private Plan mPlan;

    @ViewInject(R.id.iv_resultIndicator)
    private ImageView mIvResultIndicator;
    @ViewInject(R.id.tv_plan_desc)
    private TextView mTvPlanDesc;
    @ViewInject(R.id.tv_price_desc)
    private TextView mTvPriceDesc;

    public static PayPlanNavFragment newInstance(String aPlanResp, PlanType aPlanType)
    {
        PayPlanNavFragment tFragment = new PayPlanNavFragment();
        Bundle tArgs = new Bundle();
        tArgs.putString("plan_resp", aPlanResp);
        tArgs.putSerializable("plan_type", aPlanType);
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String tPlanResp = getArguments().getString("plan_resp");
        mPlanType = (PlanType) getArguments().getSerializable("plan_type");
        // With no plan type, parsing is skipped and mPlan stays null.
        if (mPlanType != null)
        {
            switch (mPlanType)
            {
                case ASSESSMENT:
                    mPlan = BaseApplication.getInstance().getGsonInstance().fromJson(tPlanResp, AssessmentPlans.class);
                    break;
                case WISH_PALN:
                    mPlan = BaseApplication.getInstance().getGsonInstance().fromJson(tPlanResp, WishPlan.class);
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The price is stored in hundredths; a price of 1990 becomes 19.9 and is shown as "19.9".
        String tPrice = String.valueOf(Float.valueOf(mPlan.getPrice()) / 100);
        String tPriceText = getString(R.string.priceDesc, tPrice);
        // Only the first occurrence of the price text within the formatted description is coloured
        // with colorPrimary.
        int tIndex = tPriceText.indexOf(tPrice);
        SpannableString tSpan = new SpannableString(tPriceText);
        tSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), tIndex, tIndex + tPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPriceDesc.setText(tSpan);
        mTvPlanDesc.setText(mPlan.getPlanDes());

        // Only assessment plans swap the indicator image; wish plans keep the layout's default.
        if (mPlanType == PlanType.ASSESSMENT)
        {
            mIvResultIndicator.setImageResource(R.drawable.results_volunteer);
        }
    }

    @Event({R.id.titlebarBack, R.id.iv_planInfo, R.id.tv_yushouka, R.id.tv_zhifubao, R.id.iv_resultIndicator, R.id.tv_weixin})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                // Back here closes the whole payment activity, since this is its first fragment.
                getActivity().finish();
                break;
            case R.id.iv_planInfo:
                switch (mPlanType)
                {
                    case ASSESSMENT:
                    {
                        // The plan's param object is passed to the dialog in its string form.
                        AssessmentParamFragment tFragment = AssessmentParamFragment.newInstance(((AssessmentPlans) mPlan).getParam().toString());
                        tFragment.show(getChildFragmentManager(), null);
                        break;
                    }
                    case WISH_PALN:
                    {
                        WishPlanParamFragment tFragment = WishPlanParamFragment.newInstance(((WishPlan) mPlan).getParam().toString());
                        tFragment.show(getChildFragmentManager(), null);
                        break;
                    }
                }
                break;
            case R.id.tv_yushouka:
                PayByYushoukaFragment tFragment = PayByYushoukaFragment.newInstance(mPlan.getPlanId(), mPlan.getOrderId(), mPlanType);
                // Using replace together with addToBackStack lets the card screen's back button
                // pop back to this fragment.
                getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(PayPlanNavFragment.FRAGMETN_TAG).commit();
                break;
            case R.id.tv_zhifubao:
                // The progress dialog is dismissed in both callbacks, before the activity check,
                // so it does not stay up when the fragment has gone.
                final Dialog d = UiUtils.buildProgressDialog(getContext(), 0, 0);
                d.show();
                // No coupon code is sent for this channel.
                PayHelper.rqtCharge(mPlan.getOrderId(), PayChannel.CHANNEL_ALIPAY, null, new OnFinishListener<String>()
                {
                    @Override
                    public void onResultOk(String result)
                    {
                        d.dismiss();
                        if (getActivity() == null)
                        {
                            return;
                        }
                        Intent intent = new Intent(getContext(), PaymentActivity.class);
                        // The response string is passed on as the charge for PaymentActivity;
                        // request code 0 ties its result to onActivityResult.
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onResultError(int code)
                    {
                        d.dismiss();
                    }
                });
                break;
            case R.id.iv_resultIndicator:
                PlanResultSample tSample = PlanResultSample.newInstance(mPlanType, "样本预览");
                tSample.show(getChildFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results for request code 0 with RESULT_OK are handled; any other result is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
        {
            String result = data.getExtras().getString("pay_result");
            if (result != null)
            {
                // "success" is compared ignoring case; any other pay_result shows a failure toast
                // built from the error_msg and extra_msg extras.
                if (result.equalsIgnoreCase("success"))
                {
                    switch (mPlanType)
                    {
                        case ASSESSMENT:
                        {
                            Bundle tArgs = new Bundle();
                            tArgs.putString("plan_id", mPlan.getPlanId());
                            UiHelper.openFragmentInActivity(getContext(), AssessmentDetailFragment.class, tArgs);
                            break;
                        }
                        case WISH_PALN:
                        {
                            Bundle tArgs = new Bundle();
                            tArgs.putString("plan_id", mPlan.getPlanId());
                            UiHelper.openFragmentInActivity(getContext(), WishPlanDetailFragment.class, tArgs);
                            break;
                        }
                    }
                    // Finishes the payment activity after opening the detail screen, so Back
                    // cannot return to payment.
                    getActivity().finish();
                }
                else
                {
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    ToastUtil.showToast(getContext(), "支付失败\n" + errorMsg + "," + extraMsg);
                }
            }
        }
    }
}
