/*
 * Shows four fixed template texts and returns the tapped one to the caller as an activity result.
 * Each tap puts the TextView's current text into an intent under
 * AskQuestionFragment.EXTRA_KEY_TEMPLATE_CONTENT, sets RESULT_OK and finishes; the back button
 * finishes without setting a result.
 */
package com.pritatra.university.tzy.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_template)
public class ChooseTemplateActivity extends BaseActivity {

    @ViewInject(R.id.tv_temp1)
    private TextView mTvTemp1;
    @ViewInject(R.id.tv_temp2)
    private TextView mTvTemp2;
    @ViewInject(R.id.tv_temp3)
    private TextView mTvTemp3;
    @ViewInject(R.id.tv_temp4)
    private TextView mTvTemp4;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * xUtils binds this method to the back button and all four template views.
     */
    @Event({R.id.titlebarBack, R.id.tv_temp1,R.id.tv_temp2,R.id.tv_temp3,R.id.tv_temp4})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.tv_temp1:
                // The result must be set before finish() so that it is delivered to the caller.
                chooseData(mTvTemp1.getText().toString());
                finish();
                break;
            case R.id.tv_temp2:
                chooseData(mTvTemp2.getText().toString());
                finish();
                break;
            case R.id.tv_temp3:
                chooseData(mTvTemp3.getText().toString());
                finish();
                break;
            case R.id.tv_temp4:
                chooseData(mTvTemp4.getText().toString());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only sets the result intent; the caller still has to finish the activity.
     */
    private void chooseData(String content) {
        Intent intent = new Intent();
        intent.putExtra(AskQuestionFragment.EXTRA_KEY_TEMPLATE_CONTENT,content);
        setResult(Activity.RESULT_OK,intent);
    }
}
