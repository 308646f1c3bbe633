/*
 * Registers a new account: the user enters a mobile number, requests an SMS code, picks an exam
 * area from a popup, sets a password and submits. onCreate seeds the list of selectable provinces
 * from the local database and replaces it when the server returns a non-empty list; the area popup
 * reads that same list. Requesting a code records the mobile number and starts a 60-second
 * countdown that keeps the request button disabled, and signup later reuses that recorded number.
 * After a successful signup the user is signed in through the application object and the activity
 * finishes with RESULT_OK.
 */
package com.pritatra.university.sign;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.tzy.wishplan.SelectAreaPopup;
import com.orm.SugarRecord;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_signup)
public class SignUpActivity extends BaseActivity
{
    @ViewInject(R.id.root)
    private View mRootView;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.et_mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;
    @ViewInject(R.id.tv_requestCode)
    private TextView mTvRequestCode;
    @ViewInject(R.id.tv_province)
    private TextView mTvExamProvince;

    /**
     * Provinces offered by the area popup. It starts with the local rows whose code is 330000 and
     * is replaced as a whole only by a non-empty server list, so a failed or empty response keeps
     * the local rows.
     */
    private ArrayList<Province> mSupportProvinces = new ArrayList<>();

    /**
     * Number the last SMS code was sent to. Signup prefers it over the text field, so editing the
     * field after requesting a code does not change the number that is registered. It stays null
     * until a code has been requested.
     */
    private String mCurrentMobile;

    private Dialog mDialog;

    /**
     * Counts down 60 seconds in 1-second ticks. The request button stays unclickable until
     * onFinish restores its label and makes it clickable again.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates the seconds, so 59,400 ms left shows as 59.
            mTvRequestCode.setText(String.format("%ds后重新获取", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish()
        {
            mTvRequestCode.setText(R.string.getVerifyCode);
            mTvRequestCode.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before the server request so the popup has data even if that request fails or
        // returns nothing.
        mSupportProvinces.addAll(SugarRecord.find(Province.class, "code = ?", new String[]{"330000"}));

        DataHelper.rqtSupportProvinces(new OnFinishListener<ArrayList<Province>>()
        {
            @Override
            public void onResultOk(ArrayList<Province> result)
            {
                if (result != null && result.size() > 0)
                {
                    mSupportProvinces.clear();
                    mSupportProvinces.addAll(result);
                }
            }

            @Override
            public void onResultError(int code)
            {

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed.
        mTimer.cancel();
    }

    @Event({R.id.titlebarBack, R.id.bt_signup, R.id.tv_province, R.id.tv_requestCode})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.tv_requestCode:
                String tMobile = mEtMobile.getText().toString();
                if (TextUtils.isEmpty(tMobile))
                {
                    ToastUtil.showToast(this, R.string.pleaseInputMobile);
                }
                else if (!CommonUtils.isMobileNumber(tMobile))
                {
                    ToastUtil.showToast(this, getString(R.string.invalidMobileTip));
                }
                else
                {
                    mCurrentMobile = tMobile;
                    // Disabled before the request so repeated taps cannot send several codes. It
                    // is re-enabled on error, or by the timer's onFinish after success.
                    mTvRequestCode.setClickable(false);
                    mDialog = ProgressDialog.show(this, null, "正在发生验证码, 请稍后...");
                    SignHelper.requestSmsCode(tMobile, true, new OnFinishListener<Void>()
                    {
                        @Override
                        public void onResultOk(Void result)
                        {
                            mDialog.dismiss();
                            // Shows the full 60-second label at once, before the timer's ticks
                            // take over.
                            mTvRequestCode.setText(String.format("%ds后重新获取", 60));
                            mTimer.start();
                        }

                        @Override
                        public void onResultError(int code)
                        {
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
                tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener()
                {
                    @Override
                    public void onAreaSelected(City aCity)
                    {
                        mTvExamProvince.setText(aCity.getName());
                        // The chosen area is kept as the view's tag; checkValidAndSignup treats a
                        // null tag as no selection made.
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
     * Checks the password, then the area, then the SMS code, showing a toast for the first failure
     * and stopping there. The request is sent only when all checks pass, and the mobile number is
     * not validated again at this point.
     */
    private void checkValidAndSignup()
    {
        String tPassword = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(tPassword))
        {
            ToastUtil.showToast(this, R.string.pleaseSetPassword);
        }
        else if (!matchesPassword(tPassword))
        {
            ToastUtil.showToast(this, R.string.passwordIllegalTip);
        }
        else if (mTvExamProvince.getTag() == null)
        {
            ToastUtil.showToast(this, R.string.pleaseSelectExamArea);
        }
        else
        {
            Province tProvince = (Province) mTvExamProvince.getTag();
            String tProvinceCode = tProvince.getCode();
            // When the selected code has no local Province row, the fixed code 330000 is sent
            // instead.
            if (SugarRecord.count(Province.class, "code = ?", new String[]{tProvinceCode}) == 0)
            {
                tProvinceCode = "330000";
            }

            String tCode = mEtCode.getText().toString();
            if (TextUtils.isEmpty(tCode))
            {
                ToastUtil.showToast(this, getString(R.string.pleaseInputSmsCode));
            }
            else
            {
                mDialog = ProgressDialog.show(this, null, "正在注册, 请稍后...");
                String tMobile = mCurrentMobile != null ? mCurrentMobile : mEtMobile.getText().toString();
                // The password is not sent as typed: it goes through MD5Generator and the result
                // is uppercased.
                SignHelper.signup(tMobile, tCode, CommonUtils.MD5Generator(tPassword).toUpperCase(), tProvinceCode, new OnFinishListener<AccountUser>()
                {
                    @Override
                    public void onResultOk(AccountUser aUser)
                    {
                        mDialog.dismiss();
                        // Signs in before finishing so the caller already sees a signed-in user
                        // when it receives RESULT_OK.
                        BaseApplication.getInstance().signIn(aUser);
                        setResultAndFinish(true);
                    }

                    @Override
                    public void onResultError(int code)
                    {
                        mDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
                    }
                });
            }
        }
    }

    /**
     * 检查密码格式是否合法，只能由大小写字母和数字组成，长度在4-20之间
     */
    public static boolean matchesPassword(String password)
    {
        // For example, "abc" fails because it is too short, "abc_12" fails on the underscore and
        // "Abc123" passes. A null password returns false without matching.
        String reg = "^[0-9A-Za-z]{4,20}$";
        return password == null ? false : password.matches(reg);
    }

    /**
     * Only a success sets RESULT_OK; with false the activity finishes and leaves its result
     * unchanged.
     */
    private void setResultAndFinish(boolean ok)
    {
        if (ok)
        {
            setResult(RESULT_OK);
        }
        finish();
    }
}
