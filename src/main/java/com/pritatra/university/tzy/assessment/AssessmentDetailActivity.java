/*
 * Shows a saved assessment plan in the inherited web screen and adds a menu offering plan info and
 * sharing, both keyed on the plan id from the intent or saved state.
 */
package com.pritatra.university.tzy.assessment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.pritatra.university.R;
import com.pritatra.university.common.share.ShareFragment;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.h5.BaseH5Activity;

import org.xutils.view.annotation.ContentView;

/**
 * 高考志愿填报评估详情界面
 */
@ContentView(R.layout.activity_wishplan_detail)
public class AssessmentDetailActivity extends BaseH5Activity {

    /**
     * Read at click time, so the listener registered before this is filled still sees the id.
     */
    private String mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ib_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AssessmentDetailActivity.this);
                builder.setItems(new String[]{"方案信息", "分享"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            UiHelper.toAssessmentParamActivity(AssessmentDetailActivity.this, mPlanId);
                        } else if (which == 1) {
                            // The share link is the inherited mUrl with showTitle switched to true
                            // and showBack=false appended after '&', so mUrl is expected to
                            // already carry a query string.
                            String url = mUrl.replace("showTitle=false", "showTitle=true") + "&showBack=false";
                            ShareFragment tFragment = ShareFragment.newInstance("淘志愿", "高考志愿评估，就在“淘志愿”！\n我刚刚在“淘志愿”完成了高考志愿评估，快来看看吧~\n" + url);
                            tFragment.show(getSupportFragmentManager(),null);
                        }
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }
        });

        mPlanId = getIntent().getStringExtra("plan_id");
        // Falls back to the saved state when the intent has no id; onSaveInstanceState stores it
        // under the same key.
        if (mPlanId == null && savedInstanceState != null) {
            mPlanId = savedInstanceState.getString("plan_id");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("plan_id", mPlanId);
    }


}
