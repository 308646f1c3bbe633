/*
 * The profile tab of the main screen shows the signed-in user's avatar, name and exam-province
 * name. It also lists arrow rows that open favourites, plans, coupons, notices and settings. The
 * user block is drawn from the stored AccountUser when the view is created is not done; it is
 * drawn on every resume and again when getAccountInfo replies. Tapping the user block opens
 * PersonInfoActivity. getProvinceName turns a province code into a name through the local Province
 * table, and PersonInfoActivity uses it too.
 */
package com.pritatra.university.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orm.SugarRecord;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.OptionItemView;
import com.pritatra.university.profile.favor.MyFavorFragment;
import com.pritatra.university.profile.plan.MyPlanListFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面-我的: the signed-in user (avatar, name, exam province) and the entries of the profile
 * screens.
 */
@ContentView(R.layout.fragment_profile_tab)
public class ProfileTabFragment extends BaseFragment {
    /**
     * Request code handed to the coupon screen when it is opened in list mode.
     */
    private static final int REQ_CODE_COUPON = 3;

    @ViewInject(R.id.iv_avatar)
    private ImageView mIvAvatar;
    @ViewInject(R.id.tv_userName)
    private TextView mTvUserName;
    @ViewInject(R.id.tv_province)
    private TextView mTvProvince;

    @ViewInject(R.id.Option_My_Favor)
    private OptionItemView mOptionMyFavor;
    @ViewInject(R.id.Option_My_Plan)
    private OptionItemView mOptionMyPlan;
    @ViewInject(R.id.Option_My_Coupon)
    private OptionItemView mOptionMyCoupon;
    @ViewInject(R.id.Option_Notice)
    private OptionItemView mOptionNotice;
    @ViewInject(R.id.Option_Setting)
    private OptionItemView mOptionSetting;

    private DisplayImageOptions mAvatarOptions;

    public static Fragment newInstance() {
        return new ProfileTabFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same placeholder and cache setup as the avatar on PersonInfoActivity.
        mAvatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.profile_default_avatar)
                .showImageOnFail(R.drawable.profile_default_avatar)
                .showImageOnLoading(R.drawable.profile_default_avatar)
                .build();

        // Arrow style with only a title; these rows carry no value text.
        mOptionMyFavor.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.profile_my_favor));
        mOptionMyPlan.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.profile_my_plan));
        mOptionMyCoupon.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.profile_my_coupon));
        mOptionNotice.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.profile_notice));
        mOptionSetting.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.profile_setting));

        // The stored user is shown at once; the server's copy replaces it when it arrives.
        UserDataHelper.getAccountInfo(new OnFinishListener<AccountUser>() {
            @Override
            public void onResultOk(AccountUser result) {
                // The reply can come after the fragment is detached, when its views and context
                // are no longer usable, so the redraw is skipped then.
                if (isAdded()) {
                    displayUserInfo();
                }
            }

            @Override
            public void onResultError(int code) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edits made in PersonInfoActivity are stored on the account user, so they show on return.
        displayUserInfo();
    }

    private void displayUserInfo() {
        AccountUser user = BaseApplication.getInstance().getAccountUser();
        // With no signed-in user the views keep their layout text.
        if (user == null) {
            return;
        }
        mTvUserName.setText(user.getUserName());
        // The stored province is a code; it is shown by name, or empty when it is unknown.
        mTvProvince.setText(getProvinceName(user.getProvince()));
        ImageLoader.getInstance().displayImage(user.getUserAvatar(), mIvAvatar, mAvatarOptions);
    }

    /**
     * The province's name from the local Province table, or "" when the code has no row.
     */
    static String getProvinceName(String code) {
        // A null code returns "" without querying the table.
        if (code != null) {
            List<Province> provinces = SugarRecord.find(Province.class, "code = ?", code);
            // If several rows share the code, the first one found is used.
            if (provinces.size() > 0) {
                return provinces.get(0).getName();
            }
        }
        return "";
    }

    @Event(R.id.ll_userInfo)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_userInfo:
                // The whole user block opens the editor; edits show when onResume redraws.
                UiHelper.toPersonInfoActivity(getActivity());
                break;
        }
    }

    @Event(value = {R.id.Option_My_Favor, R.id.Option_My_Plan, R.id.Option_My_Coupon, R.id.Option_Notice,
            R.id.Option_Setting}, type = OptionItemView.OnOptionClickListener.class)
    private void onOptionClick(int id) {
        switch (id) {
            case R.id.Option_My_Favor:
                // Favourites and plans are fragments, hosted in a generic activity by UiHelper.
                UiHelper.openFragmentInActivity(getActivity(), MyFavorFragment.class);
                break;
            case R.id.Option_My_Plan:
                UiHelper.openFragmentInActivity(getActivity(), MyPlanListFragment.class);
                break;
            case R.id.Option_My_Coupon:
                // List mode: the coupons are only shown, none is picked.
                UiHelper.toSelectCouponActivity(getActivity(), REQ_CODE_COUPON, false);
                break;
            case R.id.Option_Notice:
                UiHelper.toNoticeActivity(getActivity());
                break;
            case R.id.Option_Setting:
                UiHelper.toSettingActivity(getActivity());
                break;
        }
    }
}
