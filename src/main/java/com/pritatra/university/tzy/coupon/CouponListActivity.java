/*
 * Shows the user's coupon list and, when started in selection mode, returns the chosen coupon to
 * the caller as an activity result. onCreate reads the mode, starts loading through CouponHelper
 * and binds a CommonAdapter over mDataList. getCouponList fills that list, and the LoadingView
 * reports progress and offers a retry. Each result sets "isUse": true together with "coupon" when
 * a row is picked, and false when the "not use" button is pressed.
 */
package com.pritatra.university.tzy.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CouponInfo;
import com.pritatra.university.common.ui.view.LoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_coupon_list)
public class CouponListActivity extends BaseActivity {

    @ViewInject(R.id.lv_coupon)
    private ListView mLvCoupon;

    @ViewInject(R.id.tv_not_use)
    private TextView mTvNotUse;

    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    /**
     * Backing list shared with mAdapter; getCouponList appends to it and then notifies the
     * adapter.
     */
    private List<CouponInfo> mDataList = new ArrayList<>();

    /**
     * True only when the starting Intent carries "sel_coupon"; it controls whether row taps and
     * the "not use" button produce a result.
     */
    private boolean mIsSelect;

    private CommonAdapter<CouponInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsSelect = getIntent().getBooleanExtra("sel_coupon", false);
        if (!mIsSelect) {
            // Outside selection mode there is nothing to decline, so the "not use" button is
            // removed from the layout.
            mTvNotUse.setVisibility(View.GONE);
        }

        getCouponList();
        // Tapping the error state reissues the same request.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponList();
            }
        });

        mAdapter = new CommonAdapter<CouponInfo>(this, mDataList, R.layout.list_item_coupon) {

            // The formatter, calendar and italic span are created once per adapter and reused for
            // every bound row.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();

            StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);

            // One listener serves every row; it reads the row's coupon from the view tag set in
            // convert. A result is returned only in selection mode and only for a coupon whose
            // status is 0.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsSelect) {
                        CouponInfo couponInfo = (CouponInfo) v.getTag(R.string.app_name);
                        if (couponInfo != null && couponInfo.getStatus() == 0) {
                            Intent data = new Intent();
                            data.putExtra("isUse", true);
                            data.putExtra("coupon", couponInfo);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                }
            };

            @Override
            public void convert(BaseViewHolder helper, CouponInfo item, int position) {
                SpannableString price1 = new SpannableString("￥" + item.getLineValue());
                SpannableString price2 = new SpannableString("￥" + item.getOnlineValue());
                // Spans start at index 1, so the leading "￥" keeps its default size while the
                // amount is drawn at 25dp in italics; for "￥30" only "30" is styled.
                price1.setSpan(new AbsoluteSizeSpan(25, true), 1, price1.length(), 0);
                price1.setSpan(styleSpan, 1, price1.length(), 0);

                price2.setSpan(new AbsoluteSizeSpan(25, true), 1, price2.length(), 0);
                price2.setSpan(styleSpan, 1, price2.length(), 0);

                helper.setText(R.id.tv_price1, price1);
                helper.setText(R.id.tv_price2, price2);
                helper.getView(R.id.tv_or);

                helper.setText(R.id.tv_name, item.getTitle());
                long activeTime = item.getActiveTime();
                // activeTime is treated as epoch milliseconds and shown as yyyy-MM-dd after a
                // fixed prefix.
                cal.setTimeInMillis(activeTime);

                helper.setText(R.id.tv_active_time, "有效期至" + sdf.format(cal.getTime()));
                helper.setText(R.id.tv_desc, item.getDescription());
                // The coupon is stored under the R.string.app_name key so the shared click
                // listener can find it; convert views are recycled, so the tag is reset on every
                // bind.
                helper.getConvertView().setTag(R.string.app_name, item);
                helper.getConvertView().setOnClickListener(onClickListener);

                // Status 0 gets the first colour set and hides the status image. Any other status
                // shows the image, using one drawable for 1 and another for 2, and switches every
                // text colour. Both branches set all colours because recycled rows keep their
                // previous styling.
                int status = item.getStatus();
                if (status == 0) {
                    helper.setTextColor(R.id.tv_price1, 0xff79bbee);
                    helper.setTextColor(R.id.tv_price2, 0xff79bbee);
                    helper.setTextColor(R.id.tv_or, 0xff79bbee);
                    helper.setTextColor(R.id.tv_name, 0xff79bbee);
                    helper.setTextColor(R.id.tv_active_time, 0xff333333);
                    helper.setVisible(R.id.img_coupon_status, false);
                } else {
                    helper.setVisible(R.id.img_coupon_status, true);
                    if (status == 1) {
                        helper.setBackgroundRes(R.id.img_coupon_status, R.drawable.ic_coupon_used);
                    } else if (status == 2) {
                        helper.setBackgroundRes(R.id.img_coupon_status, R.drawable.ic_coupon_invalid);
                    }
                    helper.setTextColor(R.id.tv_price1, 0xffd3d3d3);
                    helper.setTextColor(R.id.tv_price2, 0xffd3d3d3);
                    helper.setTextColor(R.id.tv_or, 0xffd3d3d3);
                    helper.setTextColor(R.id.tv_name, 0xffd6d6d6);
                    helper.setTextColor(R.id.tv_active_time, 0xffd3d3d3);
                }
            }
        };
        mLvCoupon.setAdapter(mAdapter);
    }

    /**
     * Back finishes with no result. "Not use" finishes with RESULT_OK and "isUse" false, so the
     * caller learns the user declined a coupon.
     */
    @Event({R.id.titlebarBack, R.id.tv_not_use})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.tv_not_use:
                Intent data = new Intent();
                data.putExtra("isUse", false);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Requests page 1 with up to 50 coupons. On success the LoadingView is hidden, any non-null
     * result is appended and the list is refreshed. On error the LoadingView shows a message, and
     * tapping it calls this method again.
     */
    private void getCouponList() {
        mLoadingView.showLoading();
        CouponHelper.getCouponList(1, 50, new OnFinishListener<ArrayList<CouponInfo>>() {
            @Override
            public void onResultOk(ArrayList<CouponInfo> result) {
                mLoadingView.setVisibility(View.GONE);
                if (result != null) {
                    mDataList.addAll(result);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResultError(int code) {
                mLoadingView.showDataError("数据加载出错, 请重试");
            }
        });
    }
}
