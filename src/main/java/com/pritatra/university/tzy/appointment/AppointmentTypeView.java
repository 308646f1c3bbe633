/*
 * Custom row for picking an appointment type, made from a name, a remark, a price and a radio
 * button. Clicks reach callers by two paths: a tap on the price or arrow goes to the item
 * listener, and a tap anywhere else on the row goes to the radio-state listener. Both pass this
 * view, not the tapped child, so a caller can tell rows apart.
 */
package com.pritatra.university.tzy.appointment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatra.university.R;

/**
 * 预约类型选择子Item
 */
public class AppointmentTypeView extends LinearLayout {
    private TextView mTvName;
    private TextView mTvRemark;
    private TextView mTvPrice;
    private RadioButton mRbType;

    private View.OnClickListener mOnChangeRadioStateListener;
    private View.OnClickListener mOnItemClickListener;

    /**
     * Passes this whole view on, not the child that was tapped, to the item listener; does nothing
     * if no listener is set.
     */
    private View.OnClickListener mOnClickItem = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onClick(AppointmentTypeView.this);
            }
        }
    };

    /**
     * Fired by a tap on the row itself; the radio button is not toggled here, so the listener has
     * to call setChecked.
     */
    private OnClickListener mOnChangeRadio = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnChangeRadioStateListener != null){
                mOnChangeRadioStateListener.onClick(AppointmentTypeView.this);
            }
        }
    };

    public AppointmentTypeView(Context context) {
        this(context, null);
    }

    public AppointmentTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true puts the layout's children inside this LinearLayout, which
     * lets findViewById find them.
     */
    public AppointmentTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_appointment_type, this, true);
        mTvName = (TextView) findViewById(R.id.tv_type_name);
        mTvRemark = (TextView) findViewById(R.id.tv_type_remark);
        mTvPrice = (TextView) findViewById(R.id.tv_type_price);
        mRbType = (RadioButton) findViewById(R.id.rb_type);

        // Price and arrow get their own listener, so taps on them reach the item listener instead
        // of the row's radio listener.
        mTvPrice.setOnClickListener(mOnClickItem);
        findViewById(R.id.iv_arr).setOnClickListener(mOnClickItem);
        setOnClickListener(mOnChangeRadio);
    }

    public void setName(String name){
        mTvName.setText(name);
    }

    public void setRemark(String remark){
        mTvRemark.setText(remark);
    }

    public void setPrice(String price){
        mTvPrice.setText(price);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRemakVisible(int visibility){
        mTvRemark.setVisibility(visibility);
    }

    public boolean isChecked() {
        return mRbType.isChecked();
    }

    /**
     * Changes only this row's radio button; nothing here unchecks the other rows.
     */
    public void setChecked(boolean isChecked) {
        mRbType.setChecked(isChecked);
    }

    public void setOnChangeRadioState(OnClickListener listener){
        mOnChangeRadioStateListener = listener;
    }

    public void setOnItemClickListener(OnClickListener listener){
        mOnItemClickListener = listener;
    }
}
