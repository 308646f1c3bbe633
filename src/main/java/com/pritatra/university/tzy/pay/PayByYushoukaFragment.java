/*
 * Collects a card code from the user and pays an existing order with it through the coupon
 * channel. newInstance packs the plan id, plan type and order id into the arguments; onCreate
 * reads the plan id and type, while the order id is read only when paying. The OK button runs pay,
 * which checks the code and calls PayHelper.rqtCharge. On success it opens the detail screen
 * matching the plan type and finishes the hosting activity; on failure it shows a toast for the
 * server error code. The back button pops this fragment off the back stack.
 */
package com.pritatra.university.tzy.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.assessment.AssessmentDetailFragment;
import com.pritatra.university.tzy.wishplan.WishPlanDetailFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_pay_plan_by_yushouka)
public class PayByYushoukaFragment extends BaseFragment
{
    /**
     * The value "plan_id" is also the key passed to the detail fragments on success, so both
     * screens read the plan id under the same argument name.
     */
    static final String ARG_KEY_PLAN_ID = "plan_id";
    static final String ARG_KEY_PLAN_TYPE = "plan_type";
    static final String ARG_KEY_ORDER_ID = "order_id";

    private String mPlanId;
    private PlanType mPlanType;

    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.et_testCode)
    private EditText mEtCardNumber;

    public static PayByYushoukaFragment newInstance(String aPlanId, String aOrderId, PlanType aType)
    {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_PLAN_ID, aPlanId);
        tArgs.putSerializable(ARG_KEY_PLAN_TYPE, aType);
        tArgs.putString(ARG_KEY_ORDER_ID, aOrderId);
        PayByYushoukaFragment tFragment = new PayByYushoukaFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPlanId = getArguments().getString(ARG_KEY_PLAN_ID);
        mPlanType = (PlanType) getArguments().getSerializable(ARG_KEY_PLAN_TYPE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the soft keyboard when leaving, so it does not stay open over the next screen.
        UiUtils.hideSoftKeyboard(getActivity(), mEtCardNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText("填写支付码");
        mEtCardNumber.setHint(R.string.pleaseInputCardNumber);
    }

    @Event({R.id.titlebarBack, R.id.bt_ok})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                // Returns to the previous back-stack entry, which is the payment-method screen
                // when this fragment was opened from PayPlanNavFragment.
                getFragmentManager().popBackStack();
                break;
            case R.id.bt_ok:
                pay();
                break;
        }
    }

    private void pay()
    {
        final String tCode = mEtCardNumber.getText().toString();
        // An empty field stops here with a toast and sends no request; a whitespace-only code is
        // not empty and still goes to the server.
        if (TextUtils.isEmpty(tCode))
        {
            ToastUtil.showToast(getContext(), R.string.pleaseInputCardNumber);
            return;
        }

        String tOrderId = getArguments().getString(ARG_KEY_ORDER_ID);
        // The short rqtCharge overload sends type 1 together with the entered card code.
        PayHelper.rqtCharge(tOrderId, PayChannel.CHANNEL_COUPON, tCode, new OnFinishListener<String>()
        {
            @Override
            public void onResultOk(String result)
            {
                // The response can arrive after the fragment is detached; then there is no
                // activity to open screens from, so the result is dropped.
                if (getActivity() == null)
                {
                    return;
                }
                switch (mPlanType)
                {
                    case WISH_PALN:
                    {
                        Bundle tArgs = new Bundle();
                        tArgs.putString(ARG_KEY_PLAN_ID, mPlanId);
                        UiHelper.openFragmentInActivity(getContext(), WishPlanDetailFragment.class, tArgs);
                        break;
                    }
                    case ASSESSMENT:
                    {
                        Bundle tArgs = new Bundle();
                        tArgs.putString(ARG_KEY_PLAN_ID, mPlanId);
                        UiHelper.openFragmentInActivity(getContext(), AssessmentDetailFragment.class, tArgs);
                        break;
                    }
                }

                // Finishing the activity removes the whole payment flow, so Back from the detail
                // screen does not return to payment.
                getActivity().finish();
            }

            @Override
            public void onResultError(int code)
            {
                if (getActivity() == null)
                {
                    return;
                }
                // The numeric error code is mapped by ServerError to a message resource id for the
                // toast.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
            }
        });
    }
}
