// Stand-in for the kale bottombar library's tab (no registry serves it): one tab of a BottomTabGroup, an icon over a
// title (layout kale.bottombar.R.layout.bottom_tab_main, attributes kale.bottombar.R.styleable.BottomTab), checkable;
// a tap checks it, and icon and title show the checked state through android:state_checked.
package kale.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kale.bottombar.R;

public class BottomTab extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private boolean mChecked;
    private ImageView mIcon;
    private TextView mTitle;
    /** Set by the BottomTabGroup holding this tab. */
    private OnCheckedChangeWidgetListener mOnCheckedChangeWidgetListener;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bottom_tab_main, this, true);
        View root = findViewById(R.id.tab_btn);
        mIcon = (ImageView) findViewById(R.id.tab_icon);
        mTitle = (TextView) findViewById(R.id.tab_title);
        // Icon and title sit in the middle of the tab's height.
        ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        // The tab's checked state reaches the icon's and the title's selectors.
        root.setDuplicateParentStateEnabled(true);
        mIcon.setDuplicateParentStateEnabled(true);
        mTitle.setDuplicateParentStateEnabled(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
        try {
            if (a.hasValue(R.styleable.BottomTab_android_textSize)) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.BottomTab_android_textSize, 0));
            }
            ColorStateList textColor = a.getColorStateList(R.styleable.BottomTab_android_textColor);
            if (textColor != null) {
                mTitle.setTextColor(textColor);
            }
            mTitle.setText(a.getText(R.styleable.BottomTab_android_text));
            Drawable icon = a.getDrawable(R.styleable.BottomTab_android_drawableTop);
            if (icon != null) {
                mIcon.setImageDrawable(icon);
            } else {
                mIcon.setVisibility(View.GONE);
            }
        } finally {
            a.recycle();
        }
        setClickable(true);
        if (attrs != null) {
            mChecked = attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false);
        }
    }

    /** A tap checks the tab; tapping a checked tab leaves it checked. */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void toggle() {
        if (!mChecked) {
            setChecked(true);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            if (mOnCheckedChangeWidgetListener != null) {
                mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    void setOnCheckedChangeWidgetListener(OnCheckedChangeWidgetListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    interface OnCheckedChangeWidgetListener {
        void onCheckedChanged(BottomTab tab, boolean isChecked);
    }
}
