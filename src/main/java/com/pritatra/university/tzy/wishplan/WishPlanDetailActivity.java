/*
 * Shows a saved wish plan in the inherited web page activity and adds an overflow menu for viewing
 * the plan's parameters or sharing the page. The plan id comes from the launching intent under
 * "plan_id" and falls back to the saved instance state. It is saved there again, so the menu keeps
 * working after the activity is recreated.
 */
package com.pritatra.university.tzy.wishplan;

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
 * 志愿方案详情Activity
 */
@ContentView(R.layout.activity_wishplan_detail)
public class WishPlanDetailActivity extends BaseH5Activity
{

    private String mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listener reads mPlanId only when clicked, so setting the id after registering it
        // below is enough.
        findViewById(R.id.ib_more).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(WishPlanDetailActivity.this);
                String[] items = {"方案信息", "分享"};
                builder.setItems(items, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Item indexes follow the items array: 0 opens the plan information screen
                        // and 1 shares.
                        if (which == 0)
                        {
                            UiHelper.toWishplanParamActivity(WishPlanDetailActivity.this, mPlanId);
                        }
                        else if (which == 1)
                        {
                            // The shared link shows the page title and hides the back control. For
                            // example, a url ending "showTitle=false" becomes one ending
                            // "showTitle=true&showBack=false". mUrl is inherited from
                            // BaseH5Activity.
                            String shareUrl = mUrl.replace("showTitle=false", "showTitle=true") + "&showBack=false";
                            ShareFragment fragment = ShareFragment.newInstance("淘志愿",
                                    "高考志愿定制，就在“淘志愿”！\n我刚刚在“淘志愿”完成了高考志愿定制，快来看看吧~\n" + shareUrl);
                            fragment.show(getSupportFragmentManager(), null);
                        }
                    }
                });
                builder.setCancelable(true);
                builder.create().show();

            }
        });

        mPlanId = getIntent().getStringExtra("plan_id");
        if(mPlanId == null && savedInstanceState != null)
        {
            mPlanId = savedInstanceState.getString("plan_id");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("plan_id", mPlanId);
    }
}
