// Stand-in for the com.ab base framework's BaseActivity (no registry serves it): the older screens' base; it sets the
// layout, then runs initView, setListener and initData in that order, and offers a waiting dialog.
package com.ab.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseActivity extends Activity {
    protected Context context;
    private ProgressDialog mDialog;

    protected abstract int getLayoutId();

    /** Finds the views. */
    protected abstract void initView();

    /** Sets listeners on the views found in initView. */
    protected abstract void setListener();

    /** Loads the data; runs after initView and setListener. */
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        initView();
        setListener();
        initData();
    }

    /** Shows the waiting dialog; a second call while it shows keeps the one dialog. */
    public void showWaiting1() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在加载，请稍候...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /** Hides the waiting dialog; does nothing when none shows. */
    public void hideDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /** Makes the list as tall as all its rows and dividers, for a list inside a ScrollView. */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }
}
