/*
 * Offers a full-screen dialog for choosing one of three sort orders, identified by the keys
 * "liberal", "science" and "number". Tapping a different option highlights it, closes the dialog
 * and passes its key to the listener. Tapping the current option or the rl_content background only
 * closes it. Each new instance starts at "liberal".
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 排序对话页面
 */
@ContentView(R.layout.dialog_data_sorting)
public class SortingDialog extends BaseFullDialogFragment {

    @ViewInject(R.id.tv_literal)
    private TextView mTvLiteral;

    @ViewInject(R.id.tv_science)
    private TextView mTvScience;

    @ViewInject(R.id.tv_admit_count)
    private TextView mTvAdmitCount;

    /**
     * Indexes 0 to 2 pair with the literal, science and admit-count views in onClick and
     * changeState, so the order must match.
     */
    private String[] mOrders = {"liberal", "science", "number"};

    private String mCurrOrder = "liberal";

    /**
     * Optional; while it is null, a change only moves the dialog's own highlight.
     */
    private OnOrderConditionChangedListener mOnOrderConditionChanged;

    public interface OnOrderConditionChangedListener {
        void onOrderChanged(String currOrder);
    }

    public void setOnOrderConditionChangedListener(OnOrderConditionChangedListener listener) {
        mOnOrderConditionChanged = listener;
    }

    public static SortingDialog newInstance() {
        return new SortingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The highlight is applied once the views have been injected.
        changeState();
    }

    @Event({R.id.rl_content, R.id.tv_literal, R.id.tv_science, R.id.tv_admit_count})
    private void onClick(View v) {
        if (v.getId() == R.id.rl_content) {
            dismiss();
        } else if (v.getId() == R.id.tv_literal) {
            clickOrder(mOrders[0]);
        } else if (v.getId() == R.id.tv_science) {
            clickOrder(mOrders[1]);
        } else if (v.getId() == R.id.tv_admit_count) {
            clickOrder(mOrders[2]);
        }
    }

    private void clickOrder(String order) {
        // Picking the order already selected closes the dialog without notifying anyone.
        if (order.equals(mCurrOrder)) {
            dismiss();
            return;
        }
        mCurrOrder = order;
        changeState();
        dismiss();
        if (mOnOrderConditionChanged != null) {
            // Runs after dismiss, so the receiver gets the new key while the dialog is already
            // closing.
            mOnOrderConditionChanged.onOrderChanged(mCurrOrder);
        }
    }

    private void changeState() {
        // Exactly one view takes the highlight color, and the others take the default text color.
        mTvLiteral.setTextColor(mOrders[0].equals(mCurrOrder) ? 0xff61c0e2 : 0xff333333);
        mTvScience.setTextColor(mOrders[1].equals(mCurrOrder) ? 0xff61c0e2 : 0xff333333);
        mTvAdmitCount.setTextColor(mOrders[2].equals(mCurrOrder) ? 0xff61c0e2 : 0xff333333);
    }

}
