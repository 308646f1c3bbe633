/*
 * Shows a full-width popup at the bottom of the screen with a wheel picker of city names and OK
 * and cancel buttons. The wheel's adapter reads mDatas directly, so setDatas must run before show
 * for the items to appear. OK passes the City at the wheel's current index to the listener, and
 * both buttons then dismiss the popup. A no-op listener is installed in the constructor, so
 * mListener is not null before setOnAreaSelectListener is called.
 */
package com.pritatra.university.tzy.wishplan;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatPopupWindow;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.frozy.wheelview.WheelAdapter;
import com.frozy.wheelview.WheelView;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaPopup
{
    private Context mContext;
    private AppCompatPopupWindow mPopupWindow;
    private View mAnchorView;
    private WheelView mWheelView;
    private OnAreaSelecteListener mListener;
    private List<City> mDatas = new ArrayList<>();

    /**
     * Both buttons share this handler; cancel only falls through to the dismiss below.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.bt_cancel:
                    break;
                case R.id.bt_ok:
                    // The wheel's index maps straight into mDatas, so this needs a non-empty list.
                    City tCity = mDatas.get(mWheelView.getCurrentItem());
                    mListener.onAreaSelected(tCity);
                    break;
            }
            mPopupWindow.dismiss();
        }
    };

    /**
     * The popup window and wheel are built at once by init, before any data is set.
     */
    public SelectAreaPopup(Context aContext, View aAnchorView)
    {
        mListener = new OnAreaSelecteListener()
        {
            @Override
            public void onAreaSelected(City aCity)
            {

            }
        };
        mContext = aContext;
        mAnchorView = aAnchorView;
        init();
    }

    /**
     * A null listener is ignored, and the previous listener stays.
     */
    public void setOnAreaSelectListener(OnAreaSelecteListener aListener)
    {
        if (aListener != null)
        {
            mListener = aListener;
        }
    }

    /**
     * Adds to the existing items, so calling it again accumulates cities instead of replacing
     * them.
     */
    public void setDatas(List<? extends City> aCities)
    {
        mDatas.addAll(aCities);
    }

    public void show()
    {
        // The anchor only supplies the window to attach to; Gravity.BOTTOM with zero offsets pins
        // the popup to the screen's bottom edge.
        mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
    }

    private void init()
    {
        View tContentView = View.inflate(mContext, R.layout.dialog_select_exam_area, null);
        mPopupWindow = new AppCompatPopupWindow(mContext, null, 0);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(tContentView);
        // A PopupWindow needs a background for outside touches to dismiss it, which
        // setOutsideTouchable relies on.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        mWheelView = (WheelView) tContentView.findViewById(R.id.wv_provinceList);
        mWheelView.setAdapter(new WheelAdapter()
        {
            @Override
            public int getItemsCount()
            {
                return mDatas.size();
            }

            @Override
            public String getItem(int index)
            {
                return mDatas.get(index).getName();
            }

            @Override
            public int getMaximumLength()
            {
                return 3;
            }
        });

        tContentView.findViewById(R.id.bt_ok).setOnClickListener(mOnClickListener);
        tContentView.findViewById(R.id.bt_cancel).setOnClickListener(mOnClickListener);
    }

    /**
     * Receives the City chosen with OK.
     */
    public interface OnAreaSelecteListener
    {
        void onAreaSelected(City aCity);
    }
}
