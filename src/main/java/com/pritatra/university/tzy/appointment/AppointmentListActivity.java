/*
 * Shows the user's appointments in a list and reloads them from the server on every resume and
 * after a successful payment. onCreate builds an adapter over mDatas that renders each Appointment
 * from its JSON param, looks up the city name in the local City table, and shows a pay button for
 * unpaid entries. setupData refills mDatas and notifies the adapter. Tapping pay opens
 * PaymentPopup. Once a channel is chosen, a charge is fetched through PayHelper and passed to the
 * Ping++ PaymentActivity, whose result returns in onActivityResult under request code 0.
 */
package com.pritatra.university.tzy.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.JsonObject;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.appointment.Appointment;
import com.pritatra.university.common.entity.appointment.AppointmentStatus;
import com.pritatra.university.common.entity.appointment.AppointmentType;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.pay.PayHelper;
import com.pritatra.university.tzy.pay.PaymentPopup;
import com.orm.SugarRecord;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约列表界面
 * 
 */
@ContentView(R.layout.activity_appointment_list)
public class AppointmentListActivity extends BaseActivity{

	@ViewInject(R.id.root)
	private View mRootView;
	@ViewInject(R.id.v_loading)
	private LoadingView mLoadingView;
	@ViewInject(R.id.lv_appointments)
	private ListView mLvAppointments;

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Appointment> mDatas = new ArrayList<>();
	private CommonAdapter<Appointment> mLvAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLvAdapter = new CommonAdapter<Appointment>(AppointmentListActivity.this,mDatas,R.layout.item_appointment) {
			@Override
			public void convert(BaseViewHolder helper, final Appointment item, int position) {
				// Each key read below must be in param; for a missing key get returns null and the
				// following getAs call throws.
				JsonObject tJson = item.getParam();
				String tName = tJson.get("name").getAsString();
				String tCityCode = tJson.get("city").getAsString();
				// get(0) throws IndexOutOfBoundsException when no City row has this code, so the
				// local City table must hold every code the server returns.
				String tCity = SugarRecord.find(City.class, "code = ?", tCityCode).get(0).getName();
				int tCourseType = tJson.get("courseType").getAsInt();
				// Defaults to the science label; only the LIBERAL ordinal switches it, so any
				// other value, including an unknown one, shows science.
				String tCourseTypeText = getString(R.string.sience);
				if (tCourseType == CourseType.LIBERAL.ordinal()) {
					tCourseTypeText = getString(R.string.liberal);
				}
				float tScore = tJson.get("score").getAsFloat();
				String tMobile = tJson.get("mobile").getAsString();

				String tType = getString(R.string.online);
				if (item.getAppointmentType() == AppointmentType.OFFLINE) {
					tType = getString(R.string.offline);
				}
				helper.setText(R.id.tv_info_1, getString(R.string.nameAndCityAndMobile, tName, tCity, tMobile));
				helper.setText(R.id.tv_info_2, getString(R.string.courseTypeAndScoreAndAppointmentType, tCourseTypeText, String.valueOf(tScore), tType));

				// Both optional views start hidden, and the status checks below turn them on per
				// row. This keeps a reused item view from carrying over a pay button or
				// description from another row.
				helper.setVisible(R.id.tv_statusDesc, false);
				helper.setVisible(R.id.tv_payButn, false);

				int tFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR;
				// formatDateTime treats createTime as milliseconds since the epoch.
				String tTimeText = DateUtils.formatDateTime(getApplicationContext(), item.getCreateTime(), tFlags);
				helper.setText(R.id.tv_createTime, tTimeText);
				helper.setText(R.id.tv_time, item.getContent());

				SpannableString tStateText = getStatusSpan(item);
				helper.setText(R.id.tv_state, tStateText);
				if (item.getStatus() == AppointmentStatus.TO_PAY) {
					int tPrice = item.getPrice();
					// Price is stored in hundredths: 1990 becomes 19.90, shown with two decimals.
					final String tPriceText = String.format("支付%.2f元", tPrice / 100f);
                    helper.setVisible(R.id.tv_payButn, true);
					helper.setText(R.id.tv_payButn, tPriceText);
					helper.setOnClickListener(R.id.tv_payButn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The captured item and tPriceText tie each button to its own row's
							// order and amount.
							showPaymentPopup(tPriceText, item.getOrderId());
						}
					});
				} else if (item.getStatus() == AppointmentStatus.CLOSED) {
					helper.setVisible(R.id.tv_statusDesc, true);
					helper.setText(R.id.tv_statusDesc, item.getStatusDesc());
				}
			}

			@NonNull
			private SpannableString getStatusSpan(Appointment item) {
				// Statuses without their own colour (ACCEPTED, CLOSED, CANCEL) keep this initial
				// value; a status with no case leaves the text empty.
				String tStateText = "";
				int tColor = 0xFF61C0E2;
				switch (item.getStatus()) {
					case TO_VERIFY:
						tStateText = "待审核";
						tColor = 0xFF61C0E2;
						break;
					case TO_ACCEPT:
						tStateText = "待受理";
						tColor = 0xFF75CA43;
						break;
					case ACCEPTED:
						tStateText = "已受理";
						break;
					case CLOSED:
						tStateText = "已关闭";
						break;
					case TO_PAY:
						tStateText = "待支付";
						tColor = 0xFFF4B64F;
						break;
					case CANCEL:
						tStateText = "已取消";
						break;
					case REFUND:
						tStateText = "已退款";
						tColor = 0xFFB43EDA;
						break;
					default:
						break;
				}
				SpannableString tSpan = new SpannableString(tStateText);
				// The span always covers the whole text; for empty text it spans zero characters.
				tSpan.setSpan(new ForegroundColorSpan(tColor), 0, tStateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				return tSpan;
			}
		};

		mLvAppointments.setAdapter(mLvAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first resume after onCreate and when the user returns from the create
		// screen, so the list reflects new appointments.
		setupData();
	}

	private void showPaymentPopup(String aPriceText, final String orderId) {
		PaymentPopup tPopup = new PaymentPopup(mRootView, aPriceText, orderId);
        tPopup.setOnPayRequestListener(new PaymentPopup.OnPayRequestListener() {
            @Override
            public void onPayRequest(String channel, String orderId) {
                // 请求pingpp charge
                final Dialog d = UiUtils.buildProgressDialog(AppointmentListActivity.this, 0, 0);
                PayHelper.rqtCharge(orderId, channel, null, new OnFinishListener<String>() {
                    @Override
                    public void onResultOk(String result) {
                        d.dismiss();
                        Intent intent = new Intent(AppointmentListActivity.this, PaymentActivity.class);
                        // The charge string goes under the extra key PaymentActivity reads.
                        // Request code 0 is what onActivityResult checks for.
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onResultError(int errCode) {
                        d.dismiss();
                    }
                });
            }
        });
        tPopup.show();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == 0 && resultCode == PaymentActivity.RESULT_OK) {
        /*
         * 服务端同步通知消息，商户应用在此做自身的后续逻辑处理
         */
            String result = data.getExtras().getString("pay_result");

            if (null != result) {
                // The comparison ignores case. Any other non-null result is a failure and is
                // toasted with error_msg and extra_msg, and a null result does nothing.
                if (result.equalsIgnoreCase("success")) {
                    //支付成功
                    setupData();
                } else {
                /*支付失败后服务端同步回执的错误消息*/
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    ToastUtil.showToast(getBaseContext(), "支付失败\n" + errorMsg + "," + extraMsg);
                }
            }
        }

    }

	private void setupData(){
		// Success hides the whole loading view; an error switches it to its error view, whose
		// retry button calls setupData again.
		mLoadingView.showLoading();
		AppointmentHelper.requestAppointmentList(new OnFinishListener<ArrayList<Appointment>>() {
			@Override
			public void onResultOk(ArrayList<Appointment> result) {
				mLoadingView.setVisibility(View.GONE);
				mDatas.clear();
				mDatas.addAll(result);
				mLvAdapter.notifyDataSetChanged();
			}

			@Override
			public void onResultError(int errCode) {
				// ServerError maps the code to a message resource id for the toast.
				ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(errCode).msgId);
				mLoadingView.showErrorView();
			}
		});
	}

	/**
	 * xUtils binds clicks on these three view ids to this method.
	 */
	@Event(value = {R.id.titlebarBack,R.id.Button_loading_retry,R.id.tv_petition})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.titlebarBack:
				finish();
				break;
			case R.id.tv_petition:
				// The list reloads in onResume when the user comes back from this screen.
				UiHelper.openFragmentInActivity(AppointmentListActivity.this, CreateAppointmentFragment.class);
				break;
			case R.id.Button_loading_retry:
				setupData();
				break;
		}
	}
}
