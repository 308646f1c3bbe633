/*
 * Screen for typing a question about one college and submitting it through
 * ScheduleHelper.askQuestion. onCreate reads the college name and id from the fragment arguments,
 * so the fragment must be created with both keys set. A template picker is started for a result,
 * and the chosen text returns in onActivityResult under EXTRA_KEY_TEMPLATE_CONTENT, replacing the
 * edit text. A successful submit closes the host activity; a failure shows the message mapped from
 * the server error code.
 */
package com.pritatra.university.tzy.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.ScheduleQuestion;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_ask_question)
public class AskQuestionFragment extends BaseFragment {

    public static final String ARG_KEY_COLLEGE_NAME = "college_name";
    /**
     * The key string is "college_id" even though the constant name says schedule; callers must use
     * this constant, not the literal "schedule_id".
     */
    public static final String ARG_KEY_SCHEDULE_ID = "college_id";
    /**
     * Request code matched in onActivityResult to recognise the template picker's reply.
     */
    private static final int REQ_CODE_TEMPLATE = 1;
    /**
     * Extra key shared with ChooseTemplateActivity, which writes the chosen template text under
     * it.
     */
    public static final String EXTRA_KEY_TEMPLATE_CONTENT = "template_content";
    @ViewInject(R.id.tv_collegeName)
    private TextView mTvCollegeName;
    @ViewInject(R.id.et_questionText)
    private EditText mEtQuestionText;
    private String mCollegeName;
    private String mCollegeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCollegeName = getArguments().getString(ARG_KEY_COLLEGE_NAME);
        mCollegeId = getArguments().getString(ARG_KEY_SCHEDULE_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String tCollegeText = getString(R.string.currentCollege, mCollegeName);
        SpannableString tSpan = new SpannableString(tCollegeText);
        // Colours only the text before the first ':' in the formatted currentCollege string, so
        // that string must contain an ASCII colon; for "College: X" the span covers the 7
        // characters of "College".
        tSpan.setSpan(new ForegroundColorSpan(0xFF61C0E2), 0, tCollegeText.indexOf(":"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvCollegeName.setText(tSpan);
    }

    @Event({R.id.titlebarBack, R.id.bt_submit, R.id.tv_chooseTemplates})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarBack:
                getActivity().finish();
                break;
            case R.id.bt_submit:
                submit();
                break;
            case R.id.tv_chooseTemplates:
                UiHelper.toChooseTemplateActivity(this,REQ_CODE_TEMPLATE);
                break;
            default:
                break;
        }
    }

    private void submit() {
        String tQuestion = mEtQuestionText.getText().toString();
        // Empty input is rejected locally with a toast and no request is made.
        if (TextUtils.isEmpty(tQuestion)) {
            ToastUtil.showToast(getContext(), getString(R.string.youInputNothing));
        } else {
            ScheduleHelper.askQuestion(tQuestion, mCollegeId, new OnFinishListener<ScheduleQuestion>() {
                @Override
                public void onResultOk(ScheduleQuestion result) {
                    // The callback can arrive after the fragment is detached, so the activity is
                    // checked before toasting or finishing.
                    if (getActivity() != null) {
                        ToastUtil.showToast(getContext(), getString(R.string.submitSuccessfully));
                        getActivity().finish();
                    }
                }

                @Override
                public void onResultError(int code) {
                    if (getActivity() != null) {
                        // ServerError.errorOfCode turns the numeric code into a string resource id
                        // for the toast.
                        ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseTemplateActivity sets RESULT_OK only together with a data intent, so data is read
        // only in that case; its back button leaves the default cancelled result, which is ignored
        // here.
        if (requestCode == REQ_CODE_TEMPLATE && resultCode == getActivity().RESULT_OK) {
            String content = data.getStringExtra(EXTRA_KEY_TEMPLATE_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                mEtQuestionText.setText(content);
                // Moves the cursor to the end of the inserted template so the user can keep typing
                // after it.
                mEtQuestionText.setSelection(content.length());
            }
        }
    }
}
