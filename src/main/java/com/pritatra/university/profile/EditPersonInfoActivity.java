/*
 * Edits one text value in a screen whose title comes from the launching intent's "title" extra;
 * the title is kept across recreation through the saved-state bundle. The title also decides what
 * a submit does. With the person-name title, the text goes to UserDataHelper.modifyName. On
 * success the activity returns RESULT_OK to its caller and closes.
 */
package com.pritatra.university.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_person_info)
public class EditPersonInfoActivity extends BaseActivity {
    @ViewInject(R.id.et_Content)
    private EditText mEtContent;

    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        // On recreation the saved title overrides the intent extra.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
    }

    private void initViews() {
        // With an empty or missing title, the layout's own title text stays.
        if (!StringUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
    }

    @Event({R.id.titlebarBack, R.id.btn_Submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Submit:
                doSubmit();
                break;
            case R.id.titlebarBack:
                finish();
                break;
        }
    }

    private void doSubmit() {
        String content = mEtContent.getText().toString();
        // Empty content only shows a toast; non-empty content is sent only when the title equals
        // the person-name string, and any other title leaves the tap with no effect.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.person_contnt_not_null);
        } else if (getString(R.string.person_name).equals(mTitle)) {
            modifyName(content);
        }
    }

    private void modifyName(String name) {
        UserDataHelper.modifyName(name,new OnFinishListener<String>() {
            @Override
            public void onResultOk(String result) {
                // RESULT_OK tells the activity that started this one for a result that the name
                // was saved; errors keep the screen open and show the server message instead.
                EditPersonInfoActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onResultError(int errCode) {
                ToastUtil.showToast(EditPersonInfoActivity.this,ServerError.errorOfCode(errCode).msgId);
            }
        });
    }

}
