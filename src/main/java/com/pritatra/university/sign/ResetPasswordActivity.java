/*
 * Resets a password through SMS verification. The user requests a code for a validated mobile
 * number, which starts a 60-second countdown on the request button, then submits a new password
 * with the code. The password is checked by matchesPassword, passed through MD5Generator and
 * upper-cased before SignHelper.resetPassword sends it. On success the app moves to the sign-in
 * screen.
 */
package com.pritatra.university.sign;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.CommonUtils;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.tv_requestCode)
    private TextView mTvRequestCode;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;

    /**
     * The number the last SMS code was requested for. Submission prefers it over the field's
     * current text, so editing the field after requesting a code does not change the number sent.
     */
    private String mCurrentMobile;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot update the label after the activity is gone.
        mTimer.cancel();
    }

    @Event({R.id.titlebarBack, R.id.tv_requestCode, R.id.bt_submit})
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
                    // Stays disabled until the request fails or the countdown finishes, which
                    // prevents duplicate code requests.
                    mTvRequestCode.setClickable(false);
                    SignHelper.requestSmsCode(tMobile, false, new OnFinishListener<Void>() {
                        @Override
                        public void onResultOk(Void result) {
                            mTvRequestCode.setText(String.format("%ds后重新获取", 60));
                            mTimer.start();
                        }

                        @Override
                        public void onResultError(int code) {
                            ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
                            mTvRequestCode.setClickable(true);
                        }
                    });
                }
                break;

            case R.id.bt_submit:
                checkValidAndSubmit();
                break;
        }
    }

    /**
     * Validates in order: password present, password matches the pattern, code present; only then
     * is the reset sent, and each failure shows its own toast.
     */
    private void checkValidAndSubmit() {
        String tPassword = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(tPassword)) {
            ToastUtil.showToast(this, R.string.pleaseSetPassword);
        } else if (!matchesPassword(tPassword)) {
            ToastUtil.showToast(this, R.string.passwordIllegalTip);
        } else {
            String tCode = mEtCode.getText().toString();
            if (TextUtils.isEmpty(tCode)) {
                ToastUtil.showToast(this, getString(R.string.pleaseInputSmsCode));
            } else {
                // If no code was requested in this session, the field's text is used as it stands.
                String tMobile = mCurrentMobile != null ? mCurrentMobile : mEtMobile.getText().toString();
                // The plain password is not sent, only the upper-cased MD5Generator output for it.
                SignHelper.resetPassword(tMobile, tCode, CommonUtils.MD5Generator(tPassword).toUpperCase(), new OnFinishListener<Void>() {
                    @Override
                    public void onResultOk(Void result) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.resetPasswordSuccessfullyTip));
                        UiHelper.toSigninActivity(ResetPasswordActivity.this);
                    }

                    @Override
                    public void onResultError(int code) {
                        ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(code).msgId);
                    }
                });
            }
        }
    }

    /**
     * The same countdown as in binding: 60 s ticking every second, with the label showing
     * millisUntilFinished / 1000, for example 15300 ms shows 15.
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
     * Accepts 4 to 20 ASCII letters or digits and nothing else. For example, "abc1" passes, while
     * "abc" (too short) and "abc_12" (underscore) fail; null returns false instead of throwing.
     */
    public static boolean matchesPassword(String password) {
        String reg = "^[0-9A-Za-z]{4,20}$";
        return password != null && password.matches(reg);
    }

}
