/*
 * Links a third-party login (a WeiboUser, WeixinUser or QQUser passed in the intent) to a mobile
 * number and exam province. The user requests an SMS code, which disables the request button and
 * starts a 60-second countdown that re-enables it. Next the user picks a province from a popup
 * filled with supported provinces and submits. Submission validates the inputs, calls the
 * SignHelper bind method that matches the login type, and on success signs the returned
 * AccountUser in and opens the main screen. A progress dialog held in mDialog spans each SMS and
 * bind request.
 */
package com.pritatra.university.sign;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.CommonUtils;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.entity.user.QQUser;
import com.pritatra.university.common.entity.user.WeiboUser;
import com.pritatra.university.common.entity.user.WeixinUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.tzy.wishplan.SelectAreaPopup;
import com.orm.SugarRecord;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_mobile)
public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.root)
    private View mRootView;
    @ViewInject(R.id.et_mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.tv_requestCode)
    private TextView mTvRequestCode;
    @ViewInject(R.id.tv_province)
    private TextView mTvExamProvince;

    private String mCurrentMobile;
    /**
     * The login account from the intent; onCreate keeps it only if it is one of the three user
     * types, otherwise the activity finishes.
     */
    private Parcelable mData;
    /**
     * Shared by the SMS and bind requests and reassigned for each, so a callback dismisses
     * whichever dialog was shown last.
     */
    private Dialog mDialog;
    /**
     * Provinces offered in the picker: seeded from the local database, then replaced by the server
     * list if that arrives non-empty.
     */
    private ArrayList<Province> mSupportProvinces = new ArrayList<Province>();
    /**
     * Shared callback for all three bind calls; on success it signs the account in, then
     * setResultAndFinish opens the main screen with RESULT_OK.
     */
    private OnFinishListener<AccountUser> mListener = new OnFinishListener<AccountUser>() {
        @Override
        public void onResultOk(AccountUser result) {
            mDialog.dismiss();
            BaseApplication.getInstance().signIn(result);
            setResultAndFinish(true);
        }

        @Override
        public void onResultError(int code) {
            mDialog.dismiss();
            ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The local query restricted to code "330000" gives the picker an entry before, or
        // without, a server reply.
        mSupportProvinces.addAll(SugarRecord.find(Province.class, "code = ?", "330000"));
        DataHelper.rqtSupportProvinces(new OnFinishListener<ArrayList<Province>>() {
            @Override
            public void onResultOk(ArrayList<Province> result) {
                // An empty or failed server result keeps the local seed instead of clearing the
                // list.
                if (result != null && result.size() > 0) {
                    mSupportProvinces.clear();
                    mSupportProvinces.addAll(result);
                }
            }

            @Override
            public void onResultError(int code) {

            }
        });

        // A missing extra or any other Parcelable type closes the screen.
        Parcelable data = getIntent().getParcelableExtra("key_bind_mobile_data");
        if (data == null) {
            finish();
        } else if (data instanceof WeiboUser || data instanceof WeixinUser || data instanceof QQUser) {
            mData = data;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onTick from updating views of a destroyed activity.
        mTimer.cancel();
    }

    @Event({R.id.titlebarBack, R.id.tv_requestCode, R.id.tv_province, R.id.bt_signup})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;

            case R.id.tv_requestCode:
                String tMobile = mEtMobile.getText().toString();
                if (TextUtils.isEmpty(tMobile)) {
                    ToastUtil.showToast(this, R.string.pleaseInputMobile);
                } else if (!CommonUtils.isMobileNumber(tMobile)) {
                    ToastUtil.showToast(this, getString(R.string.invalidMobileTip));
                } else {
                    mCurrentMobile = tMobile;
                    // The button is disabled before the request so repeated taps cannot send
                    // several codes; it is re-enabled on error or when the countdown ends.
                    mTvRequestCode.setClickable(false);
                    mDialog = ProgressDialog.show(this, null, "正在发生验证码, 请稍后...");
                    SignHelper.requestSmsCode(tMobile, true, new OnFinishListener<Void>() {
                        @Override
                        public void onResultOk(Void result) {
                            mDialog.dismiss();
                            mTvRequestCode.setText(String.format("%ds后重新获取", 60));
                            mTimer.start();
                        }

                        @Override
                        public void onResultError(int code) {
                            mDialog.dismiss();
                            ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
                            mTvRequestCode.setClickable(true);
                        }
                    });
                }
                break;

            case R.id.tv_province:
                SelectAreaPopup tPopup = new SelectAreaPopup(this, mRootView);
                tPopup.setDatas(mSupportProvinces);
                // The chosen entry is kept in the label's tag, which checkValidAndSignup later
                // reads back as the selected Province.
                tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener() {
                    @Override
                    public void onAreaSelected(City aCity) {
                        mTvExamProvince.setText(aCity.getName());
                        mTvExamProvince.setTag(aCity);
                    }
                });
                tPopup.show();
                break;

            case R.id.bt_signup:
                checkValidAndSignup();
                break;
        }
    }

    /**
     * A 60-second countdown ticking each second; the label shows whole seconds left by integer
     * division, for example 42700 ms left shows 42. onFinish restores the label and re-enables the
     * button.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvRequestCode.setText(String.format("%ds后重新获取", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTvRequestCode.setText(R.string.getVerifyCode);
            mTvRequestCode.setClickable(true);
        }
    };

    /**
     * Checks in order that the mobile is non-empty, a province is chosen, and the SMS code is
     * non-empty; the first failure shows a toast and stops.
     */
    private void checkValidAndSignup() {
        String tMobile = mEtMobile.getText().toString();
        if (TextUtils.isEmpty(tMobile)) {
            ToastUtil.showToast(this, R.string.pleaseInputMobile);
        } else if (mTvExamProvince.getTag() == null) {
            ToastUtil.showToast(this, R.string.pleaseSelectExamArea);
        } else {
            Province tProvince = (Province) mTvExamProvince.getTag();
            String tProvinceCode = tProvince.getCode();
            // A code not found in the local Province table falls back to "330000"; for example, a
            // province known only from the server list is sent as "330000".
            if (SugarRecord.count(Province.class, "code = ?", new String[] {tProvinceCode}) == 0) {
                tProvinceCode = "330000";
            }
            String tCode = mEtCode.getText().toString();
            if (TextUtils.isEmpty(tCode)) {
                ToastUtil.showToast(this, getString(R.string.pleaseInputSmsCode));
            } else {
                doBindMobile(tMobile, tCode, tProvinceCode);
            }
        }
    }

    /**
     * Shows the progress dialog, then dispatches on the runtime type of mData. Each SignHelper
     * call takes that login's token and ID (QQ also its consumer key), plus the province, mobile
     * and code, and reports to mListener.
     */
    private void doBindMobile(String mobile, String code, String proviceCode) {
        mDialog = ProgressDialog.show(this, null, "正在提交数据, 请稍后...");
        if (mData instanceof WeiboUser) {
            WeiboUser weiboUser = (WeiboUser) mData;
            SignHelper.bindWeiboMobile(weiboUser.getAccessToken(), weiboUser.getUid(), proviceCode, mobile, code, mListener);
        } else if (mData instanceof WeixinUser) {
            WeixinUser weixinUser = (WeixinUser) mData;
            SignHelper.bindWeixinMobile(weixinUser.getAccessToken(), weixinUser.getOpenId(), proviceCode, mobile, code, mListener);
        } else if (mData instanceof QQUser) {
            QQUser qqUser = (QQUser) mData;
            SignHelper.bindQQMobile(qqUser.getAccessToken(), qqUser.getOpenId(), qqUser.getOauthConsumerKey(), proviceCode, mobile, code, mListener);
        }
    }

    /**
     * Opens the main screen, sets RESULT_OK only when ok is true, then closes this screen.
     */
    private void setResultAndFinish(boolean ok) {
        UiHelper.toMainActivity(this);
        if (ok) setResult(RESULT_OK);
        finish();
    }

}
