/*
 * Shows the user's appointments in a pull-to-refresh list and lets them pay for the ones that
 * await payment. getAppointmentList refills mDatas from AppointmentHelper and redraws the adapter.
 * It runs at creation, on pull, on retry, after a created-appointment event and after a payment
 * returns. A row's pay button opens a PayPopupWindow, and picking a coupon starts a screen with
 * request code 2, whose result goes back into the popup and mSelectedCouponInfo for the charge
 * request. A charge string from PayHelper goes to PaymentActivity with request code 1, and
 * onActivityResult then refreshes the list or reports the failure.
 */
package com.pritatra.university.tzy.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CouponInfo;
import com.pritatra.university.common.entity.appointment.AppointInfo;
import com.pritatra.university.common.entity.appointment.AppointmentStatus;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.event.CreateAppointSuccEvent;
import com.pritatra.university.tzy.pay.PayHelper;
import com.pritatra.university.tzy.pay.PayPopupWindow;
import com.pingplusplus.android.PaymentActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约列表界面
 */
@ContentView(R.layout.activity_appointment_main)
public class AppointmentMainActivity extends BaseActivity {
    @ViewInject(R.id.root)
    private View mRootView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.lv_appointments)
    private ListView mLvAppointments;
    @ViewInject(R.id.ll_data_empty)
    private View mLayoutEmpty;
    @ViewInject(R.id.tv_empty_tips)
    private TextView mTvEmpty;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<AppointInfo> mDatas = new ArrayList<AppointInfo>();
    private CommonAdapter<AppointInfo> mLvAdapter;
    /**
     * Popup for the most recent pay tap; replaced on every tap, and onActivityResult pushes coupon
     * changes into it.
     */
    private PayPopupWindow mPayPopupWindow;
    /**
     * Appointment whose pay button was tapped last; passed to the popup when a coupon result
     * arrives.
     */
    private AppointInfo mNeedPaidAppoint;
    /**
     * Coupon chosen for the current popup, or null; onPayRequest reads it to pick the charge type
     * and coupon id.
     */
    private CouponInfo mSelectedCouponInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventCreateAppoint receive creation events; onDestroy undoes it so
        // the bus stops calling this activity.
        EventBus.getDefault().register(this);

        SpannableString spanStr = new SpannableString("您还没有预约过, \n马上点击右上角开始预约");
        // Colours characters 14 to 16 (end exclusive), the words 右上角, so the empty hint stresses
        // where to start a new appointment.
        spanStr.setSpan(new ForegroundColorSpan(0xfff8481f), 14, 17, 0);
        mTvEmpty.setText(spanStr);

        mLvAdapter = new CommonAdapter<AppointInfo>(this, mDatas, R.layout.list_item_appointment) {
            // One listener serves every row; the row's AppointInfo comes from the tag that convert
            // puts on the pay button.
            private View.OnClickListener mClickPayListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AppointInfo data = (AppointInfo) v.getTag();
                    if (data != null){
                        showPaymentPopup(data, String.format("￥%s元", getFormatPriceString(data.getPrice())), data.getOrderId());
                    }
                }
            };
            // The date, calendar and price formatters are reused by every convert call rather than
            // built per row.
            private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            private Calendar mCal = Calendar.getInstance();
            private DecimalFormat mFormat = new DecimalFormat("#0.00");

            /**
             * 根据价格数值返回价格显示文本, 当价格为整数时不显示小数点
             *
             * @param price 单位为分
             */
            private String getFormatPriceString(int price){
                String pStr;
                // Whole yuan drop the decimals: 1500 fen gives "15", 1550 gives "15.50", and 50 or
                // 0 fail the first test and give "0.50" and "0.00".
                if (price >= 100 && price % 100 == 0){
                    pStr = "" + (price / 100);
                } else {
                    pStr = mFormat.format(price / 100f);
                }

                return pStr;
            }


            @Override
            public void convert(BaseViewHolder helper, AppointInfo data, int position) {
                helper.setText(R.id.tv_name_and_mobile, data.getName() + " " + data.getMobile());
                mCal.setTimeInMillis(data.getCreateTime());
                helper.setText(R.id.tv_create_date, mSdf.format(mCal.getTime()));
                helper.setText(R.id.tv_city, data.getCityName());
                helper.setText(R.id.tv_score, TextUtils.isEmpty(data.getScore()) ? "" : String.format("%s分", data.getScore()));

                String aTypes = data.getAppointmentTypeName();
                if (!TextUtils.isEmpty(data.getRemarks())){
                    aTypes += String.format("（%s）", data.getRemarks());
                }
                helper.setText(R.id.tv_appointment_type, aTypes);

                List<String> couresTypeList = data.getCourseType();
                if (couresTypeList != null && !couresTypeList.isEmpty()) {
                    int size = couresTypeList.size();
                    // Fills up to three course labels and hides the rest: with two courses,
                    // course1 and course2 get text and course3 is hidden; courses past the third
                    // are not shown.
                    for (int i = 0; i < 3; i++) {
                        if (i == 0) {
                            helper.setVisible(R.id.tv_course1, i < size);
                            helper.setText(R.id.tv_course1, i < size ? couresTypeList.get(0) : "");
                        } else if (i == 1) {
                            helper.setVisible(R.id.tv_course2, i < size);
                            helper.setText(R.id.tv_course2, i < size ? couresTypeList.get(1) : "");
                        } else if (i == 2) {
                            helper.setVisible(R.id.tv_course3, i < size);
                            helper.setText(R.id.tv_course3, i < size ? couresTypeList.get(2) : "");
                        }
                    }
                } else {
                    helper.setVisible(R.id.tv_course1, false);
                    helper.setVisible(R.id.tv_course2, false);
                    helper.setVisible(R.id.tv_course3, false);
                }
                SpannableString str = getStatusSpan(data.getStatus());
                helper.setText(R.id.tv_state, str);

                //显示价格
                helper.setText(R.id.tv_payprice, String.format("￥%s元", getFormatPriceString(data.getPrice())));
                // Only appointments in TO_PAY show the pay button; status is compared against the
                // enum's ordinal.
                if (data.getStatus() == AppointmentStatus.TO_PAY.ordinal()) {
                    helper.setVisible(R.id.btn_pay, true);
                } else {
                    helper.setVisible(R.id.btn_pay, false);
                }
                helper.setOnClickListener(R.id.btn_pay, mClickPayListener);
                // The tag is reset on every bind so a recycled button pays for the item now shown,
                // not the earlier one.
                helper.setTag(R.id.btn_pay, data);
            }

            @NonNull
            private SpannableString getStatusSpan(int status) {
                String tStateText = "";
                int tColor = 0xff61c0e2;
                if (status == AppointmentStatus.TO_VERIFY.ordinal()) {
                    tStateText = "待审核";
                    tColor = 0xff7ca6f2;
                } else if (status == AppointmentStatus.TO_ACCEPT.ordinal()) {
                    tStateText = "待受理";
                    tColor = 0xff63bd60;
                } else if (status == AppointmentStatus.ACCEPTED.ordinal()) {
                    tStateText = "已受理";
                    tColor = 0xff65c0e0;
                } else if (status == AppointmentStatus.CLOSED.ordinal()) {
                    tStateText = "已关闭";
                    tColor = 0xff818a8d;
                } else if (status == AppointmentStatus.TO_PAY.ordinal()) {
                    tStateText = "待支付";
                    tColor = 0xfff8481f;
                } else if (status == AppointmentStatus.CANCEL.ordinal()) {
                    tStateText = "已取消";
                    tColor = 0xff818a8d;
                } else if (status == AppointmentStatus.REFUND.ordinal()) {
                    tStateText = "已退款";
                    tColor = 0xfff8ba13;
                }
                SpannableString tSpan = new SpannableString(tStateText);
                tSpan.setSpan(new ForegroundColorSpan(tColor), 0, tStateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                return tSpan;
            }

        };
        mLvAppointments.setAdapter(mLvAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAppointmentList();
            }
        });

        // First load; later loads come from pull, retry, events and payment results.
        getAppointmentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the PaymentActivity started in onPayRequest; code 2 is the coupon picker
        // started from onSelectCoupon.
        if (requestCode == 1){
            if (resultCode == RESULT_OK){
                String result = data.getExtras().getString("pay_result");
                Log.d("Appoingment", "pay result : " + result);
                if (result != null){
                    // "success" is matched without regard to case; anything else goes to the
                    // cancel or failure branch below.
                    if (result.equalsIgnoreCase("success")) {
                        // success
                        ToastUtil.showToast(this, "支付成功, 请稍后刷新页面");
                        // The refresh is delayed 3 seconds and posted through a view so it runs
                        // later on the UI thread.
                        mLayoutEmpty.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAppointmentList();
                            }
                        }, 3 * 1000);
                    } else {
                        String errorMsg = data.getExtras().getString("error_msg");
                        String extraMsg = data.getExtras().getString("extra_msg");

                        // A missing error message counts as a cancel: the list is just refreshed
                        // after 3 seconds, with no toast.
                        if (TextUtils.isEmpty(errorMsg) || "cancel".equals(result)){
                            // cancel
                            mLayoutEmpty.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getAppointmentList();
                                }
                            }, 3 * 1000);
                        } else {
                            // fail
                            ToastUtil.showToast(getBaseContext(), "支付失败\n" + errorMsg + "," + extraMsg);
                        }
                    }
                }
            }
        } else if (requestCode == 2){
            if (resultCode == RESULT_OK) {
                // isUse false means the user dropped the coupon, so both the popup and
                // mSelectedCouponInfo go back to no coupon.
                boolean isUseCoupon = data.getBooleanExtra("isUse", false);
                if (isUseCoupon) {
                    CouponInfo couponInfo = data.getParcelableExtra("coupon");
                    if (couponInfo != null){
                        // Applies the coupon to the appointment from the last pay tap, held in
                        // mNeedPaidAppoint.
                        mPayPopupWindow.setCoupon(mNeedPaidAppoint, couponInfo);
                        mSelectedCouponInfo = couponInfo;
                    }
                }else {
                    mPayPopupWindow.setCoupon(null, null);
                    mSelectedCouponInfo = null;
                }
            }
        }
    }

    @Event({R.id.titlebarBack, R.id.tv_petition, R.id.btn_recommend, R.id.Button_loading_retry})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.tv_petition:
                UiHelper.toCreateAppointmentActivity(this);
                break;
            case R.id.btn_recommend:
                UiHelper.toAppointmentRecommendActivity(this);
                break;
            case R.id.Button_loading_retry:
                getAppointmentList();
                break;
            default:
                break;
        }
    }

    private void getAppointmentList(){
        // The full loading view appears only when no rows are shown, so a pull refresh keeps the
        // current rows visible.
        if (mDatas.isEmpty()){
            mLoadingView.showLoading();
        }
        AppointmentHelper.requestAppointmentListNew(new OnFinishListener<ArrayList<AppointInfo>>() {
            @Override
            public void onResultOk(ArrayList<AppointInfo> result) {
                // The swipe spinner is stopped on both success and error so it never stays
                // spinning.
                mRefreshLayout.setRefreshing(false);
                mDatas.clear();
                // A null result is treated as an empty list and shows the empty layout.
                if (result != null) {
                    mDatas.addAll(result);
                }
                mLvAdapter.notifyDataSetChanged();
                mLoadingView.hide();
                if (mDatas.isEmpty()) {
                    mLayoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLayoutEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResultError(int code) {
                mRefreshLayout.setRefreshing(false);
                // When rows are already shown, a failed reload keeps them and shows no error view.
                if (mDatas.isEmpty()) {
                    mLoadingView.showDataError("数据加载出错");
                }
            }
        });
    }

    private void showPaymentPopup(AppointInfo appointInfo, String aPriceText, String orderId){
        // A new popup is built on every pay tap, with no coupon chosen, and a later coupon result
        // applies to this appointment.
        mNeedPaidAppoint = appointInfo;
        mSelectedCouponInfo = null;

        mPayPopupWindow = new PayPopupWindow(mRootView, aPriceText, orderId);
        mPayPopupWindow.setOnPayRequestListener(new PayPopupWindow.OnPayRequestListener() {
            @Override
            public void onPayRequest(String channel, String orderId) {
                // Progress dialog for the charge request; both callbacks dismiss it.
                final Dialog d = UiUtils.buildProgressDialog(AppointmentMainActivity.this, 0, 0);
                // Type 1 asks for a plain charge; type 2 sends the selected coupon's id with it.
                int type = 1;
                String couponId = null;
                if (mSelectedCouponInfo != null){
                    type = 2;
                    couponId = mSelectedCouponInfo.getCoupinId();
                }
                PayHelper.rqtCharge(orderId,
                        channel,
                        type,
                        couponId,
                        new OnFinishListener<String>() {
                            @Override
                            public void onResultOk(String result) {
                                d.dismiss();
                                Logger.d("Appointment", "pay reuslt : \n" + result);
                                // An empty or very short reply (under 5 characters) is taken as
                                // paid with no charge to run: the user sees a success toast and
                                // the list reloads.
                                if (TextUtils.isEmpty(result) || result.length() < 5) {
                                    ToastUtil.showToast(AppointmentMainActivity.this, "支付成功");
                                    getAppointmentList();
                                } else {
                                    Intent intent = new Intent(AppointmentMainActivity.this, PaymentActivity.class);
                                    intent.putExtra(PaymentActivity.EXTRA_CHARGE, result);
                                    // The charge string is handed to the payment screen, and its
                                    // outcome comes back to onActivityResult under code 1.
                                    startActivityForResult(intent, 1);
                                }
                            }

                            @Override
                            public void onResultError(int code) {
                                d.dismiss();
                                // Error codes are mapped to a message resource through
                                // ServerError.
                                ToastUtil.showToast(AppointmentMainActivity.this, ServerError.errorOfCode(code).msgId);
                            }
                        });
            }

            @Override
            public void onSelectCoupon() {
                // Request code 2 must match the coupon branch in onActivityResult.
                UiHelper.toSelectCouponActivity(AppointmentMainActivity.this, 2, true);
            }
        });
        mPayPopupWindow.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCreateAppoint(CreateAppointSuccEvent event){
        getAppointmentList();
    }

}
