/*
 * Shows a full-width popup at the bottom of the anchor's window, with a wheel listing the label of
 * each item in mDatas. Pressing OK hands the item at the wheel's current position to the listener,
 * and either button dismisses the popup. The constructor inflates and wires the views, so callers
 * then call setDatas, optionally call setOnSelectedListener, and then call show. The wheel adapter
 * reads mDatas live, so wheel positions and list positions stay in step.
 */
package com.pritatra.university.common.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatPopupWindow;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.frozy.wheelview.WheelAdapter;
import com.frozy.wheelview.WheelView;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工具
 *
 */
public class SelectPopup<T extends Selectable> {

    private Context mContext;
    private View mAnchorView;

    private AppCompatPopupWindow mPopupWindow;

    private WheelView mWheelView;
    private List<T> mDatas = new ArrayList<>();
    private OnSelectedListener<T> mListener;

    public SelectPopup(Context aContext, View aAnchorView) {
        // Starts with a no-op listener so onClick can call mListener without a null check, even
        // when no listener is ever set.
        mListener = new OnSelectedListener<T>() {
            @Override
            public void onSelected(T data) {

            }
        };
        mContext = aContext;
        mAnchorView = aAnchorView;
        init();
    }

    public void setOnSelectedListener(OnSelectedListener<T> aListener) {
        // A null argument is ignored, and the previous listener stays in place.
        if (aListener != null) {
            mListener = aListener;
        }
    }

    public void setDatas(List<? extends T> aObjects) {
        // Appends rather than replaces, so calling this twice lists both batches. The list must be
        // non-empty before OK is pressed, because OK indexes into it.
        mDatas.addAll(aObjects);
    }


    public void show() {
        mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Built as a field initializer, which runs before the constructor body, so it is already set
     * when init attaches it to both buttons.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_ok:
                    // The wheel's current item is used directly as an index into mDatas, the same
                    // list the adapter below exposes.
                    T tDatum = mDatas.get(mWheelView.getCurrentItem());
                    mListener.onSelected(tDatum);
                    break;
                case R.id.bt_cancel:
                default:
                    break;
            }

            // Runs after every click, so cancel, OK and any other id all close the popup.
            mPopupWindow.dismiss();
        }
    };

    private void init() {
        final View tContentView = View.inflate(mContext, R.layout.dialog_select_exam_area, null);
        mPopupWindow = new AppCompatPopupWindow(mContext, null, 0);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(tContentView);
        // A background is set so that, with outside touch enabled, a tap outside the popup
        // dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        mWheelView = (WheelView) tContentView.findViewById(R.id.wv_provinceList);
        mWheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return mDatas.size();
            }

            @Override
            public String getItem(int index) {
                return mDatas.get(index).getLabel();
            }

            @Override
            public int getMaximumLength() {
                return 1;
            }
        });


        tContentView.findViewById(R.id.bt_ok).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.bt_cancel).setOnClickListener(mOnClickListener);
    }

    public interface OnSelectedListener<T> extends com.pritatra.university.common.iml.OnSelectedListener<T> {
    }
}
