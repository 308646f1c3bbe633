/*
 * Builds a full-screen popup that shows a price, lets the user pick one of two online pay channels
 * and reports the choice. The constructor inflates and wires the view at once, and show places it
 * at the bottom of the anchor's window. The owner calls setOnPayRequestListener to receive either
 * a pay request with channel and order id or a request to pick a coupon. setCoupon updates the
 * coupon line from outside; the popup itself keeps no coupon state.
 */
package com.pritatra.university.tzy.pay;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CouponInfo;
import com.pritatra.university.common.entity.appointment.AppointInfo;

import kale.ui.view.RadioImageView;

public class PayPopupWindow
{
    private View mAnchorView;
    private PopupWindow mPopupWindow;
    private TextView mTvCoupon;
    private RadioImageView mRivAlipay;
    private RadioImageView mRivWeixin;
    /**
     * Recomputed from the radio views each time pay is tapped, so this initial value is never what
     * gets sent.
     */
    private String mCurrentPayChannel = PayChannel.CHANNEL_ALIPAY;
    private OnPayRequestListener mListener;
    private String mPriceText;
    private String mOrderId;

    public PayPopupWindow(View aAnchorView, String aPriceText, String aOrderId)
    {
        mAnchorView = aAnchorView;
        mPriceText = aPriceText;
        mOrderId = aOrderId;
        // Field initializers run before the constructor body, so mOnClickListener is already
        // assigned when init attaches it to the views.
        init();
    }

    public void setOnPayRequestListener(OnPayRequestListener aListener)
    {
        mListener = aListener;
    }

    public void show()
    {
        mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
    }

    private void init()
    {
        Context tContext = mAnchorView.getContext();
        View tContentView = LayoutInflater.from(tContext).inflate(R.layout.popup_payment_new, null);

        mPopupWindow = new PopupWindow(tContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable set together with setOutsideTouchable lets touches outside the
        // content dismiss the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        tContentView.findViewById(R.id.tv_cancelButn).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.tv_payButn).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.ll_alipay).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.ll_weixin).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.ll_coupon).setOnClickListener(mOnClickListener);

        TextView tTvPrice = (TextView) tContentView.findViewById(R.id.tv_price);
        tTvPrice.setText(mPriceText);

        mRivAlipay = (RadioImageView) tContentView.findViewById(R.id.riv_alipay);
        // The radio views are made non-clickable so taps reach the surrounding rows, whose
        // listener keeps the two choices exclusive; Alipay starts checked.
        mRivAlipay.setClickable(false);
        mRivAlipay.setChecked(true);

        mRivWeixin = (RadioImageView) tContentView.findViewById(R.id.riv_weixin);
        mRivWeixin.setClickable(false);
        mRivWeixin.setChecked(false);

        mTvCoupon = (TextView) tContentView.findViewById(R.id.tv_coupon_name);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ll_alipay:
                    // Toggling means tapping an already checked row unchecks it: with Alipay
                    // checked, tapping its row leaves neither channel checked.
                    mRivAlipay.toggle();
                    if (mRivWeixin.isChecked())
                    {
                        mRivWeixin.toggle();
                    }
                    break;
                case R.id.ll_weixin:
                    mRivWeixin.toggle();
                    if (mRivAlipay.isChecked())
                    {
                        mRivAlipay.toggle();
                    }
                    break;
                case R.id.ll_coupon:
                    // Coupon selection is handed to the listener; the owner can then show the
                    // chosen coupon through setCoupon.
                    if (mListener != null)
                    {
                        mListener.onSelectCoupon();
                    }
                    break;
                case R.id.tv_cancelButn:
                    mPopupWindow.dismiss();
                    break;
                case R.id.tv_payButn:
                    if (mRivAlipay.isChecked())
                    {
                        mCurrentPayChannel = PayChannel.CHANNEL_ALIPAY;
                    }
                    else if (mRivWeixin.isChecked())
                    {
                        mCurrentPayChannel = PayChannel.CHANNEL_WECHAT;
                    }
                    else
                    {
                        mCurrentPayChannel = null;
                    }
                    // With neither channel checked, a toast asks for a choice and the popup stays
                    // open; otherwise it closes before notifying the listener.
                    if (mCurrentPayChannel == null)
                    {
                        ToastUtil.showToast(mAnchorView.getContext(), "请选择支付方式");
                    }
                    else
                    {
                        mPopupWindow.dismiss();
                        if (mListener != null)
                        {
                            mListener.onPayRequest(mCurrentPayChannel, mOrderId);
                        }
                    }
                    break;
            }
        }
    };


    public void setCoupon(AppointInfo info, CouponInfo couponInfo)
    {
        // A null coupon resets the line to the grey placeholder text.
        if (couponInfo == null)
        {
            mTvCoupon.setText("请选择优惠券");
            mTvCoupon.setTextColor(0xff999999);
            return;
        }
        // The discount shown is the online value when the appointment's face flag is 1 and the
        // line value otherwise; with flag 1 and an online value of 20 the text reads 折扣20元. The %d
        // format requires these values to be integer types.
        mTvCoupon.setText(String.format("折扣%d元", info.getIsFace() == 1 ? couponInfo.getOnlineValue() : couponInfo.getLineValue()));
        mTvCoupon.setTextColor(0xfff8481f);
    }


    public interface OnPayRequestListener
    {
        void onPayRequest(String payChannel, String orderId);

        void onSelectCoupon();
    }
}
