/*
 * Shows the refer-a-friend screen. onCreate builds a share link from the signed-in user's id, and
 * the share button opens a ShareFragment with a fixed title and a message that ends with that
 * link.
 */
package com.pritatra.university.tzy.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.share.ShareFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约推荐有礼
 */
@ContentView(R.layout.activity_appointment_recommend)
public class AppointmentRecommedActivity extends BaseActivity {
    @ViewInject(R.id.tv_recommend_tips)
    private TextView mTvTips;

    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the current user from the application; both strings below are built from this
        // object.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();

        String profileShareUrl = "http://www.service.example/v2_1/mobile/" + fUser.getProvince() + "/profile/share";
        // Kept in a field because onClick puts it into the share text.
        mShareUrl = "http://www.service.example/tzywxNew/couponshare.html?userId=" + fUser.getUserId();
    }

    @Event({R.id.titlebarBack, R.id.btn_share})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.btn_share:
                // The link is appended to a fixed Chinese message, after a line break, and passed
                // to the fragment as the share content.
                ShareFragment tFragment = ShareFragment.newInstance("淘志愿", "新高考，搞不定？快来领取优惠券，预约升学规划专家！。\n地址：" + mShareUrl);
                tFragment.show(getSupportFragmentManager(), null);
                break;
        }
    }

}
