/*
 * Shows the wish-plan entry screen and sends each tap to its step. When the view is created it
 * asks AdHelper for a bottom ad with argument 1. A result carrying a non-empty image URL is kept
 * in mAdInfo, the banner is made visible and the image is loaded into it. Tapping one of the four
 * step rows swaps that step's fragment into fl_contentContainer through this fragment's own
 * fragment manager. The other buttons open the history list, a sample plan or an intro dialog, or
 * close the banner.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.profile.plan.MyPlanListFragment;
import com.pritatra.university.tzy.IntroductionFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 志愿方案导航页，用户可以从这里输入基本信息和选择高校和专业，可以从这里确认方案并提交，或者查看历史提交过的方案
 */
@ContentView(R.layout.fragment_wish_plan_nav)
public class WishPlanNavFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = "WishPlanNavFragment";

    @ViewInject(R.id.rl_adBanner)
    private RelativeLayout mRlAdView;

    @ViewInject(R.id.iv_adImage)
    private ImageView mImgAd;

    /**
     * Null until an ad with an image URL arrives; the ad-image click checks it, so taps before
     * then do nothing.
     */
    private AdInfo mAdInfo;

    public WishPlanNavFragment() {
    }

    public static WishPlanNavFragment newInstance() {
        return new WishPlanNavFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Runs on every view creation, so a recreated view asks for the ad again. On error nothing
        // changes and the banner keeps the visibility the layout gives it.
        AdHelper.getBottomAd(1, new OnFinishListener<AdInfo>() {
            @Override
            public void onResultOk(AdInfo result) {
                // A null ad, or one with an empty image URL, is dropped and mAdInfo stays unset.
                if (result != null && !TextUtils.isEmpty(result.getImageUrl())) {
                    mAdInfo = result;
                    mRlAdView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(mAdInfo.getImageUrl(), mImgAd);
                }
            }

            @Override
            public void onResultError(int code) {

            }
        });
    }

    @Event({R.id.titlebarBack, R.id.fl_inputBasicInfo, R.id.fl_selectCollegeArea, R.id.fl_selectCollegeMajor, R.id.fl_confirmAndCommit, R.id.tv_historyPlanButn, R.id.tv_see_example, R.id.iv_introduction, R.id.iv_close, R.id.iv_adImage})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarBack:
                // Finishes the whole hosting activity instead of popping a back stack entry.
                getActivity().finish();
                break;
            case R.id.iv_close:
                // Only hides the banner; mAdInfo is kept.
                mRlAdView.setVisibility(View.GONE);
                break;
            case R.id.iv_adImage:
                if(mAdInfo != null){
                    UiHelper.openAd(getActivity(), mAdInfo.getTitle(), mAdInfo.getUrl());
                }
                break;
            case R.id.iv_introduction:
                // Shown as a dialog on the child fragment manager with no tag, using the wish-plan
                // intro text resource.
                IntroductionFragment tFragment = IntroductionFragment.newInstance(R.string.intro_wishplan);
                tFragment.show(getChildFragmentManager(), null);
                break;
            case R.id.fl_inputBasicInfo:
                WishPlanBasicFragment tWishPlanBasicFragment = WishPlanBasicFragment.newInstance();
                // Each step replaces the content of fl_contentContainer and is pushed to the back
                // stack under FRAGMENT_TAG, so Back undoes the replace and shows the previous
                // content again.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_contentContainer, tWishPlanBasicFragment)
                        .addToBackStack(FRAGMENT_TAG)
                        .commit();
                break;
            case R.id.fl_selectCollegeArea:
                WishPlanAreaFragment tWishPlanAreaFragment = WishPlanAreaFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_contentContainer, tWishPlanAreaFragment)
                        .addToBackStack(FRAGMENT_TAG)
                        .commit();
                break;
            //选择专业类别
            case R.id.fl_selectCollegeMajor:
                WishPlanMajorFragment tMajorFragment = WishPlanMajorFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_contentContainer, tMajorFragment)
                        .addToBackStack(FRAGMENT_TAG)
                        .commit();
                break;
            //确认信息
            case R.id.fl_confirmAndCommit:
                WishPlanConfirmFragment tWishPlanConfirmFragment = WishPlanConfirmFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_contentContainer, tWishPlanConfirmFragment)
                        .addToBackStack(FRAGMENT_TAG)
                        .commit();
                break;
            // 历史方案
            case R.id.tv_historyPlanButn:
                // Opens the plan list in a separate activity rather than inside this container.
                UiHelper.openFragmentInActivity(getContext(),MyPlanListFragment.class);
                break;
            //查看示例
            case R.id.tv_see_example:
                // Opens the detail activity for one fixed plan id.
                UiHelper.toWishplanDetailActivity(getActivity(), "29665");
                break;
        }
    }
}
