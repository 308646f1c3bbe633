/*
 * Entry screen of the major test. It lets the user start or resume a test, browse past results,
 * open a sample result page and use a bottom advert. Saved progress is read from private
 * SharedPreferences on every resume, and an index of -1 means no test is in progress. The start
 * button sends the user to code entry when there is no saved progress, and straight back into
 * MajorTestFragment with the saved code otherwise. Each fragment navigation replaces the
 * fl_contentContainer content and adds a back stack entry tagged FRAGMENT_TAG, so back returns
 * here.
 */
package com.pritatra.university.tzy.mtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_major_test_introduction)
public class MajorTestIntroductionFragment extends BaseFragment
{
    public static final String FRAGMENT_TAG = "MajorTestIntroductionFragment";
    @ViewInject(R.id.bt_startTest)
    private Button mBtStartTest;
    private SharedPreferences mSharedPreferences;
    /**
     * -1 marks no saved progress; any other value is shown to the user plus one.
     */
    private int mLastTimeIndex = -1;
    /**
     * Code that the saved progress belongs to; it is used only when mLastTimeIndex is not -1.
     */
    private String mLastTestCode;
    @ViewInject(R.id.rl_adBanner)
    private RelativeLayout mRlAdView;
    @ViewInject(R.id.iv_adImage)
    private ImageView mImgAd;
    /**
     * Set only after an advert with a non-empty image URL arrives; the ad click handler ignores
     * taps while this is null.
     */
    private AdInfo mAdInfo;

    public static MajorTestIntroductionFragment newInstance()
    {
        Bundle tArgs = new Bundle();
        MajorTestIntroductionFragment tFragment = new MajorTestIntroductionFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews()
    {
        // Requests the bottom advert, passing 3. The banner is made visible only when the advert
        // has an image URL, and an error leaves the banner as the layout declares it.
        AdHelper.getBottomAd(3, new OnFinishListener<AdInfo>()
        {
            @Override
            public void onResultOk(AdInfo result)
            {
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

    @Override
    public void onResume()
    {
        super.onResume();
        // Reading here rather than in onCreate means changes made while another screen was on top
        // are picked up when this one comes back.
        mSharedPreferences = getContext().getSharedPreferences("course_assess", Context.MODE_PRIVATE);
        mLastTimeIndex = mSharedPreferences.getInt("assess_index", -1);
        mLastTestCode = mSharedPreferences.getString("assess_code", null);
        // Example: a saved index of 4 puts 5 into the continue text. When the index is -1, the
        // button keeps the text it already has.
        if (mLastTimeIndex != -1)
        {
            mBtStartTest.setText(String.format(getString(R.string.continueText), mLastTimeIndex + 1));
        }
    }

    @Event({R.id.titlebarBack, R.id.tv_see_example, R.id.bt_startTest, R.id.tv_historyTest, R.id.iv_adImage , R.id.iv_close})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                // Back finishes the hosting activity rather than popping a fragment.
                getActivity().finish();
                break;

            case R.id.iv_close:
                mRlAdView.setVisibility(View.GONE);
                break;
            case R.id.tv_see_example:
                UiHelper.openWebsite(getActivity(), "专业选择测试", "http://www.university-service.example/v2_1/mobile/33000/mtest/resultMode");
                break;

            case R.id.bt_startTest:
                // No saved progress, so the user goes through code entry first; that screen pushes
                // MajorTestFragment itself once the code is accepted.
                if (mLastTimeIndex == -1)
                {
                    PayForTestResultFragment tFragment = PayForTestResultFragment.newInstance();
                    getFragmentManager().beginTransaction().addToBackStack(FRAGMENT_TAG)
                            .replace(R.id.fl_contentContainer, tFragment).commit();
                }
                else
                {
                    // Resumes with the saved code without asking for it again; if no code was
                    // stored, null is passed on.
                    MajorTestFragment tFragment = MajorTestFragment.newInstance(mLastTestCode);
                    getFragmentManager().beginTransaction().addToBackStack(FRAGMENT_TAG)
                            .replace(R.id.fl_contentContainer, tFragment).commit();
                }
                break;

            case R.id.tv_historyTest:
                MajorTestHistoryFragment tFragment = MajorTestHistoryFragment.newInstance();
                getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                        .addToBackStack(FRAGMENT_TAG).commit();
                break;

            case R.id.iv_adImage:
                // Tapping the advert before one has loaded does nothing.
                if (mAdInfo != null)
                {
                    UiHelper.openAd(getActivity(), mAdInfo.getTitle(), mAdInfo.getUrl());
                }
                break;

        }
    }

}
