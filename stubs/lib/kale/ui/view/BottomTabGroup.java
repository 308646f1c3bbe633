// Stand-in for the kale bottombar library's BottomTabGroup (no registry serves it): a row of BottomTab children of
// which one is checked, like a RadioGroup; checking a tab (by a tap or by check) tells the listener its id.
package kale.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomTabGroup extends LinearLayout {
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final BottomTab.OnCheckedChangeWidgetListener mChildListener = new BottomTab.OnCheckedChangeWidgetListener() {
        @Override
        public void onCheckedChanged(BottomTab tab, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID && mCheckedId != tab.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(tab.getId());
        }
    };

    public BottomTabGroup(Context context) {
        this(context, null);
    }

    public BottomTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(HORIZONTAL);
        }
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent == BottomTabGroup.this && child instanceof BottomTab) {
                    BottomTab tab = (BottomTab) child;
                    if (tab.getId() == View.NO_ID) {
                        tab.setId(View.generateViewId());
                    }
                    tab.setOnCheckedChangeWidgetListener(mChildListener);
                    if (tab.isChecked()) {
                        if (mCheckedId != View.NO_ID && mCheckedId != tab.getId()) {
                            mProtectFromCheckedChange = true;
                            setCheckedStateForView(mCheckedId, false);
                            mProtectFromCheckedChange = false;
                        }
                        mCheckedId = tab.getId();
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent == BottomTabGroup.this && child instanceof BottomTab) {
                    ((BottomTab) child).setOnCheckedChangeWidgetListener(null);
                }
            }
        });
    }

    /** Checks the tab with that id (unchecking the one checked before) and tells the listener. */
    public void check(int id) {
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof BottomTab) {
            ((BottomTab) view).setChecked(checked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BottomTabGroup group, int checkedId);
    }
}
