/*
 * A clickable title row holding a label and an icon that opens a full-width drop-down popup
 * beneath itself. onInterceptTouchEvent takes every touch away from the children, so clicks reach
 * performClick, which shows or dismisses the popup. Opening calls toggle() on the label and icon,
 * and onDismiss calls it again, so each open-and-close pair returns them to their earlier state.
 * The popup's content must be supplied with setDropdownView before the row is first clicked.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatPopupWindow;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pritatra.university.R;

import kale.ui.view.RadioImageView;
import kale.ui.view.RadioTextView;

/**
 * SpinnerHeadView
 * 下拉组件标题控件，点击后弹出下拉组件
 *
 */
public class SpinnerHeadView extends LinearLayout implements PopupWindow.OnDismissListener
{
    private CharSequence mLabelText;
    private Drawable mIconDrawable;
    private int mLabelTextSize;
    private ColorStateList mLabelTextColor;

    /**
     * Created in init before the label and icon; the popup is shared by performClick, onDismiss
     * and dismissPopWindow.
     */
    private AppCompatPopupWindow mPopupWindow;

    private RadioTextView mTvLabel;
    private RadioImageView mIvIcon;

    public SpinnerHeadView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SpinnerHeadView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setDropdownView(View aView)
    {
        mPopupWindow.setContentView(aView);
    }

    private void init(AttributeSet attrs)
    {
        setClickable(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mPopupWindow = new AppCompatPopupWindow(getContext(), null, 0);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with being outside-touchable and focusable, lets a touch
        // outside the popup or the back key close it, and closing it reaches onDismiss.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(this);

        TypedArray a = null;
        try
        {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.SpinnerHeadView);
            mLabelText = a.getText(R.styleable.SpinnerHeadView_labelText);
            mIconDrawable = a.getDrawable(R.styleable.SpinnerHeadView_labelIcon);
            mLabelTextColor = a.getColorStateList(R.styleable.SpinnerHeadView_labelTextColor);
            // Falls back to 28 px when labelTextSize is not set.
            mLabelTextSize = a.getDimensionPixelSize(R.styleable.SpinnerHeadView_labelTextSize, 28);
        }
        finally
        {
            if (a != null)
            {
                a.recycle();
            }
        }

        mTvLabel = new RadioTextView(getContext());
        mTvLabel.setGravity(Gravity.CENTER);
        mTvLabel.setText(mLabelText);
        if (mLabelTextColor != null)
        {
            mTvLabel.setTextColor(mLabelTextColor);
        }
        // The size is given in pixels because getDimensionPixelSize already converted it.
        mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelTextSize);
        LayoutParams lp = generateDefaultLayoutParams();
        addView(mTvLabel, lp);

        mIvIcon = new RadioImageView(getContext());
        mIvIcon.setBackgroundDrawable(mIconDrawable);
        mIvIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lp = generateDefaultLayoutParams();
        // A margin of 3 dp converted to pixels; at density 2.0 it is 6 px.
        lp.leftMargin = (int) (1.5f * 2 * getResources().getDisplayMetrics().density);
        addView(mIvIcon, lp);
        // This overrides the CENTER_VERTICAL set above, so the label and icon are centred both
        // ways.
        setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true for every event keeps the children from receiving touches, so the whole
        // row behaves as a single click target.
        return true;
    }

    @Override
    public boolean performClick()
    {
        if (mPopupWindow.isShowing())
        {
            // No toggling here, because the dismissal reaches onDismiss, which toggles the label
            // and icon back.
            mPopupWindow.dismiss();
        }
        else
        {
            mPopupWindow.showAsDropDown(this, 0, 0);
            mTvLabel.toggle();
            mIvIcon.toggle();
        }
        return true;
    }

    @Override
    public void onDismiss()
    {
        // The dismiss listener is registered in init before mTvLabel is created, hence the null
        // check.
        if (mTvLabel != null)
        {
            mTvLabel.toggle();
            mIvIcon.toggle();
        }
    }

    /**
     * 更改标题文字
     *
     * @param label 标题内容
     */
    public void setLabel(CharSequence label)
    {
        mTvLabel.setText(label);
    }

    /**
     * 更改标题文字
     *
     * @param resId 标题内容的resId
     */
    public void setLabel(int resId)
    {
        mTvLabel.setText(resId);
    }

    /**
     * 关闭下拉菜单
     */
    public void dismissPopWindow()
    {
        // Closing the popup this way also runs onDismiss, which restores the label and icon.
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }
    }
}
