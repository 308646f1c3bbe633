/*
 * Entry screen for the assessment flow. On view creation it asks AdHelper for a bottom ad in slot
 * 2, and shows the banner only when that ad has an image URL. Its click handler sends the user to
 * one of three steps: basic info, wish info, or confirm and submit. Each step replaces
 * fl_contentContainer through the fragment manager that holds this screen and is put on the back
 * stack, so Back returns here. Other buttons open the plan history, a sample report, the
 * introduction dialog, or the ad.
 */
package com.pritatra.university.tzy.assessment;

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
 * 天志愿评估
 */
@ContentView(R.layout.fragment_assessment_nav)
public class AssessmentNavFragment extends BaseFragment
{

    /**
     * Back stack name shared by all three step transitions, so popping to this name returns to
     * this screen.
     */
    public static final String FRAGMENT_TAG = "AssessmentNavFragment";

    @ViewInject(R.id.rl_adBanner)
    private RelativeLayout mRlAdView;

    @ViewInject(R.id.iv_adImage)
    private ImageView mImgAd;

    /**
     * Set only when a loaded ad has an image, so ad clicks before that, or for an ad without an
     * image, are ignored.
     */
    private AdInfo mAdInfo;

    public static AssessmentNavFragment newInstance()
    {
        return new AssessmentNavFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        // Failures are ignored, and the banner is only ever made visible from the success branch.
        AdHelper.getBottomAd(2, new OnFinishListener<AdInfo>() {
            @Override
            public void onResultOk(AdInfo result)
            {
                // A null result or an empty image URL leaves the banner as the layout defines it
                // and mAdInfo unset.
                if (result != null && !TextUtils.isEmpty(result.getImageUrl()))
                {
                    mAdInfo = result;
                    mRlAdView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(mAdInfo.getImageUrl(), mImgAd);
                }
            }

            @Override
            public void onResultError(int code)
            {
            }
        });
    }

    /**
     * 跳转至"填写志愿"
     */
    private void gotoWishFragment()
    {
        AssessmentWishInfoFragment tFragment = AssessmentWishInfoFragment.newInstance();
        // Replaces the content inside the host's container rather than this fragment's own views,
        // and addToBackStack lets Back restore this screen.
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                .addToBackStack(FRAGMENT_TAG).commit();
    }

    /**
     * 跳转至"填写基本信息"
     */
    private void gotoBasicFragment()
    {
        AssessmentBasicFragment tFragment = AssessmentBasicFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                .addToBackStack(FRAGMENT_TAG).commit();
    }

    /**
     * 跳转至"确定并提交"
     */
    private void gotoConfirmFragment()
    {
        AssessmentConfirmFragment tFragment = AssessmentConfirmFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                .addToBackStack(FRAGMENT_TAG).commit();
    }

    @Event({R.id.titlebarBack, R.id.iv_introduction, R.id.fl_inputWishInfo, R.id.fl_inputBasicInfo, R.id.fl_confirmAndCommit, R.id.tv_historyPlanButn, R.id.tv_see_example, R.id.iv_adImage, R.id.iv_close})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                getActivity().finish();
                break;
            case R.id.iv_introduction:
                IntroductionFragment tFragment = IntroductionFragment.newInstance(R.string.intro_assessment);
                tFragment.show(getChildFragmentManager(), null);
                break;
            case R.id.fl_inputBasicInfo:
                gotoBasicFragment();
                break;
            case R.id.fl_inputWishInfo:
                gotoWishFragment();
                break;
            case R.id.fl_confirmAndCommit:
                gotoConfirmFragment();
                break;
            case R.id.tv_historyPlanButn:
                UiHelper.openFragmentInActivity(getContext(), MyPlanListFragment.class);
                break;
            case R.id.tv_see_example:
                // Opens the detail screen for a fixed plan id, as the sample report.
                UiHelper.toAssessmentDetailActivity(getActivity(), "31744");
                break;
            case R.id.iv_adImage:
                if (mAdInfo != null)
                {
                    UiHelper.openAd(getActivity(), mAdInfo.getTitle(), mAdInfo.getUrl());
                }
                break;
            case R.id.iv_close:
                // GONE hides the banner and frees its space. mAdInfo is kept.
                mRlAdView.setVisibility(View.GONE);
                break;
        }
    }
}
