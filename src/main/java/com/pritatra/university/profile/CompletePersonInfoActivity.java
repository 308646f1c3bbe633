/*
 * Collects a user's name, gender, high school and entrance year, prefills what it can from the
 * application's current AccountUser, and submits the values through
 * UserDataHelper.completePersonInfo. Each picker writes both a display TextView and a backing
 * field (mGender, mSchoolName and mSchoolCode, mYear). doSubmit reads only those fields and the
 * name box. A gender or year of 0, or an empty school code, counts as not chosen and blocks
 * submission with a toast. On success the screen closes; on failure the server error message is
 * shown and the form stays open.
 */
package com.pritatra.university.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.school.School;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.profile.school.PickSchoolFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_complete_person_info)
public class CompletePersonInfoActivity extends BaseActivity {
    @ViewInject(R.id.et_username)
    private EditText mEtUserName;

    @ViewInject(R.id.tv_sex)
    private TextView mTvSex;
    /**
     * 0 means no gender chosen; 1 and 2 match the two labels produced by getSexStr.
     */
    private int mGender = 0;

    @ViewInject(R.id.tv_school)
    private TextView mTvSchool;
    /**
     * This and mSchoolCode are set only by the school picker, never from the stored user, so a
     * school must be picked on this screen before doSubmit will pass.
     */
    private String mSchoolName;
    private String mSchoolCode;

    @ViewInject(R.id.tv_year)
    private TextView mTvYear;
    /**
     * 0 means no entrance year; onCreate copies the stored year here even when it is 0, and in
     * that case the label is left blank.
     */
    private int mYear = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountUser user = BaseApplication.getInstance().getAccountUser();
        mEtUserName.setText(user.getUserName());
        mGender = user.getSex();
        mTvSex.setText(getSexStr(user.getSex()));
        if (user.getYearOfHighSchool() > 0) {
            mTvYear.setText("" + user.getYearOfHighSchool());
        }
        mYear = user.getYearOfHighSchool();
    }

    /**
     * Maps 1 and 2 to the two gender labels, and any other value, including the unset 0, to an
     * empty string so the label shows blank.
     */
    private String getSexStr(int sex) {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        } else {
            return "";
        }
    }

    @Event({R.id.titlebarBack, R.id.ll_sex, R.id.ll_school, R.id.ll_year, R.id.btn_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.ll_sex:
                modifySex();
                break;
            case R.id.ll_school:
                modifySchool();
                break;
            case R.id.ll_year:
                modifyYear();
                break;
            case R.id.btn_submit:
                doSubmit();
                break;
        }
    }

    private void modifySex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] arr = getResources().getStringArray(R.array.user_sex);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen item's text, not its position, sets the code: the male label gives 1
                // and every other entry gives 2, so the user_sex array's wording must match that
                // literal.
                String str = arr[which];
                mTvSex.setText(str);
                if ("男".equals(str)) {
                    mGender = 1;
                } else {
                    mGender = 2;
                }
            }
        });
        builder.create().show();
    }

    private void modifySchool() {
        PickSchoolFragment fragment = new PickSchoolFragment();
        fragment.setOnSchoolPickListener(new OnSelectedListener<School>() {
            @Override
            public void onSelected(School school) {
                mTvSchool.setText(school.getName());
                mSchoolName = school.getName();
                // The numeric school code is turned into a string here, so the empty check in
                // doSubmit is what detects that no school has been picked.
                mSchoolCode = "" + school.getCode();
            }
        });
        // No tag is given; the listener set above is the only way a picked school reaches this
        // activity.
        fragment.show(getSupportFragmentManager(), null);

    }

    private void modifyYear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CompletePersonInfoActivity.this);
        final String[] arr = getResources().getStringArray(R.array.entrance_year);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str = arr[which];
                mTvYear.setText(str);
                // Each entrance_year entry is parsed as an integer, so an entry such as 2015
                // becomes mYear 2015.
                mYear = Integer.parseInt(str);
            }
        });
        builder.create().show();
    }

    private void doSubmit() {
        // The checks run in form order and stop at the first gap, so only one toast appears per
        // tap.
        final String username = mEtUserName.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, "请输入姓名");
            return;
        }
        if (mGender == 0) {
            ToastUtil.showToast(this, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(mSchoolCode)) {
            ToastUtil.showToast(this, "请选择高中");
            return;
        }
        if (mYear == 0) {
            ToastUtil.showToast(this, "请选择入学年份");
            return;
        }
        // The progress dialog is dismissed in both callbacks, so it is closed once the request
        // finishes either way.
        final Dialog dialog = ProgressDialog.show(this, null, "正在提交数据,请稍后...");
        UserDataHelper.completePersonInfo(username, mGender, mYear, mSchoolName, mSchoolCode, new OnFinishListener<Integer>() {
            @Override
            public void onResultOk(Integer result) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onResultError(int errCode) {
                dialog.dismiss();
                // The error code is mapped to a ServerError entry, and that entry's string
                // resource id is shown.
                ToastUtil.showToast(CompletePersonInfoActivity.this, ServerError.errorOfCode(errCode).msgId);
            }
        });
    }
}
