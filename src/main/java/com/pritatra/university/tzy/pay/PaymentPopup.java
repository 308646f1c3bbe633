/*
 * Builds a bottom-anchored payment popup that shows a price, lets the user keep or clear a single
 * Alipay channel choice, and hands the chosen channel and order id to a listener when pay is
 * tapped. The constructor inflates and wires every view, so show() can be called right after
 * construction. mCurrentPayChannel is the state shared by the two listeners: the checked-change
 * listener writes it and the pay button reads it.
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

import kale.ui.view.RadioImageView;

public class PaymentPopup {
    private PopupWindow mPopupWindow;
    /**
     * Starts as "alipay" because init() checks the radio before attaching its listener, so no
     * change callback sets this value at startup.
     */
    private String mCurrentPayChannel = "alipay";
    RadioImageView mRivAlipay;
    private String mPriceText;
    private String mOrderId;
    /**
     * One handler serves the cancel button, the pay button and the Alipay row, dispatching on view
     * id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancelButn:
                    mPopupWindow.dismiss();
                    break;
                case R.id.tv_payButn:
                    // A null channel means the radio was toggled off; pay then only shows a toast
                    // asking for a payment method and keeps the popup open.
                    if (mCurrentPayChannel == null) {
                        ToastUtil.showToast(mAnchorView.getContext(), "请选择支付方式");
                    } else {
                        // The popup is dismissed before the listener runs; with no listener set,
                        // pay just closes the popup.
                        mPopupWindow.dismiss();

                        if (null != mListener) {
                            mListener.onPayRequest(mCurrentPayChannel, mOrderId);
                        }
                    }
                    break;
                // Taps on the row toggle the radio, which in turn fires mOnCheckedChangeListener
                // and updates the channel.
                case R.id.ll_alipay:
                    mRivAlipay.toggle();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps the radio's checked state to the channel: checked gives "alipay", unchecked gives null.
     */
    private RadioImageView.OnCheckedChangeListener mOnCheckedChangeListener = new RadioImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioImageView view, boolean isChecked) {
            switch (view.getId()) {
                case R.id.riv_alipay:
                    if (isChecked) {
                        mCurrentPayChannel = "alipay";
                    } else {
                        mCurrentPayChannel = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private View mAnchorView;
    private OnPayRequestListener mListener;

    /**
     * The anchor view supplies the Context for inflation and toasts, and the window it belongs to
     * is where the popup is shown.
     */
    public PaymentPopup(View aAnchorView, String aPriceText, String aOrderId) {
        mAnchorView = aAnchorView;
        mPriceText = aPriceText;
        mOrderId = aOrderId;
        init();
    }

    public void setOnPayRequestListener(OnPayRequestListener aListener) {
        mListener = aListener;
    }

    /**
     * Places the popup at the bottom of the anchor's window with no offset; the anchor's own
     * position is not used.
     */
    public void show() {
        mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
    }

    private void init() {
        Context tContext = mAnchorView.getContext();
        View tContentView = LayoutInflater.from(tContext).inflate(R.layout.popup_payment, null);
        mPopupWindow = new PopupWindow(tContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        tContentView.findViewById(R.id.tv_cancelButn).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.tv_payButn).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.ll_alipay).setOnClickListener(mOnClickListener);

        TextView tTvPrice = (TextView) tContentView.findViewById(R.id.tv_price);
        tTvPrice.setText(mPriceText);

        mRivAlipay = (RadioImageView) tContentView.findViewById(R.id.riv_alipay);
        // The image does not take taps itself; selection changes only through the ll_alipay row
        // handler.
        mRivAlipay.setClickable(false);
        // Checked before the listener is attached, so this initial state fires no callback and
        // matches the default channel.
        mRivAlipay.setChecked(true);
        mRivAlipay.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public interface OnPayRequestListener {
        void onPayRequest(String aChannel, String aOrderId);
    }
}
