/*
 * Lets the user pick two or three colleges plus a course type and batch, asks the server to
 * compare their admission threshold scores, and opens a result screen. Once the view exists it
 * asks for a bottom ad and shows the banner only when the ad has an image. Tapping the ad opens
 * it, and the close icon hides the banner. Each of the three college labels opens a
 * PickCollegeFragment, and a shared slot index decides which college field the pick fills. The
 * compare button checks the selections and maps the radio choices to numeric codes. On success it
 * builds a ScoreConstrastResp with the colleges, a graph URL using the same query values and the
 * server's text.
 */
package com.pritatra.university.data;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrResponse;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.data.college.PickCollegeFragment;
import com.pritatra.university.data.threshold.ScoreConstrastResp;
import com.pritatra.university.data.threshold.ScoreDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 历年录取分数线大学搜索
 */
@ContentView(R.layout.fragment_score_line)
public class ThresholdDataTabFragment extends BaseFragment {
    /**
     * 广告
     */
    @ViewInject(R.id.rl_adBanner)
    private RelativeLayout mRlAdView;
    @ViewInject(R.id.iv_adImage)
    private ImageView mImgAd;

    /**
     * 选择大学
     */
    @ViewInject(R.id.tv_primary_college)
    private TextView                  mTvPrimaryCollege;
    @ViewInject(R.id.tv_second_college)
    private TextView                  mTvSecondCollege;
    @ViewInject(R.id.tv_third_college)
    private TextView                  mTvThirdCollege;
    /**
     * Primary and second colleges must be set before a comparison can run; the third is optional
     * and null means it was not chosen.
     */
    private College                   mPrimaryCollege;
    private College                   mSecondCollege;
    private College                   mThirdCollege;
    private PickCollegeFragment       mPickCollegeFragment;
    /**
     * Slot the next picked college fills: 0 primary, 1 second, 2 third; the picker callback reads
     * it when the user picks, not when the picker opens.
     */
    private int                       mCurrPickCollegeIndex;

    /**
     * 分数线查询条件。科目、批次
     */
    @ViewInject(R.id.rg_courseType)
    private RadioGroup mRgCourseType;
    @ViewInject(R.id.rg_batch)
    private RadioGroup mRgBatch;

    /**
     * Set only when an ad with a non-empty image URL arrives; while it is null, clicks on the ad
     * image do nothing.
     */
    private AdInfo mAdInfo;

    public static ThresholdDataTabFragment newInstance() {
        ThresholdDataTabFragment fragment = new ThresholdDataTabFragment();
        return fragment;
    }

    public ThresholdDataTabFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the injected views used by the ad callback already exist.
        initViews();
    }

    private void initViews() {
        // A failed ad request is ignored, so the banner keeps whatever visibility the layout gives
        // it.
        AdHelper.getBottomAd(5, new OnFinishListener<AdInfo>() {
            /**
             * 返回结果成功
             *
             * @param result 返回值
             */
            @Override
            public void onResultOk(AdInfo result) {
                // A null result or an empty image URL leaves the banner and mAdInfo untouched.
                if (result != null && !TextUtils.isEmpty(result.getImageUrl())) {
                    mAdInfo = result;
                    mRlAdView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(mAdInfo.getImageUrl(), mImgAd);
                }
            }

            /**
             * 返回错误
             *
             * @param errorCode 错误码
             */
            @Override
            public void onResultError(int errorCode) {
                //do nothing
            }
        });
    }

    @Event(value = {R.id.tv_primary_college, R.id.tv_second_college, R.id.tv_third_college, R.id
            .btn_contrast, R.id.iv_adImage, R.id.iv_close})
    private void onClick(View v) {
        if (v.getId() == R.id.tv_primary_college) {
            //主大学现在学校
            showPickCollegeList();
            // The slot is set right after the picker is shown; the pick listener only reads it
            // later, when the user chooses a college.
            mCurrPickCollegeIndex = 0;
        } else if (v.getId() == R.id.tv_second_college) {
            //副一大学现在学校
            showPickCollegeList();
            mCurrPickCollegeIndex = 1;
        } else if (v.getId() == R.id.tv_third_college) {
            //副二大学现在学校
            showPickCollegeList();
            mCurrPickCollegeIndex = 2;
        } else if (v.getId() == R.id.btn_contrast) {
            //大学分数线对比
            if (mPrimaryCollege == null) {
                ToastUtil.showToast(getContext(), R.string.pls_select_primary_college);
            } else if (mSecondCollege == null) {
                ToastUtil.showToast(getContext(), R.string.pls_select_second_college);
            } else if (mPrimaryCollege.getCollegeId().equals(mSecondCollege.getCollegeId())) {
                ToastUtil.showToast(getContext(), R.string.cannot_select_same_college);
            } else if (mThirdCollege != null && (mPrimaryCollege.getCollegeId().equals(mThirdCollege .getCollegeId()) ||
                    mSecondCollege.getCollegeId().equals(mThirdCollege.getCollegeId()))) {
                ToastUtil.showToast(getContext(), R.string.cannot_select_same_college);
            } else {
                // Unchecked groups return -1 here and fall through to the default codes below.
                int fCheckedCourse = mRgCourseType.getCheckedRadioButtonId();
                int fCheckedBarch = mRgBatch.getCheckedRadioButtonId();
                final int ct;
                final int b;

                // Course code: liberal arts 1, science 0, and nothing checked also gives 0.
                if (fCheckedCourse == R.id.rb_courseTypeLiberal) {
                    //文科
                    ct = 1;
                } else if (fCheckedCourse == R.id.rb_courseTypeScience) {
                    //理科
                    ct = 0;
                } else {
                    //default value is 0(science)
                    ct = 0;
                }

                // Batch code: batches 1 to 3 map to 1, 2, 3; any other id, including none checked,
                // gives 0.
                if (fCheckedBarch == R.id.rb_batch_1) {
                    //一批
                    b = 1;
                } else if (fCheckedBarch == R.id.rb_batch_2) {
                    //二批
                    b = 2;
                } else if (fCheckedBarch == R.id.rb_batch_3) {
                    //三批
                    b = 3;
                } else {
                    //default value is 0
                    b = 0;
                }

                // The progress dialog is dismissed in both callbacks before anything else runs.
                final Dialog dialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.loading_data));
                // When no third college is chosen, an empty string is sent in its place.
                ScoreDataHelper.rqtScoreContrast(ct, b, mPrimaryCollege.getCollegeId(), mSecondCollege.getCollegeId(),
                        (mThirdCollege != null ? mThirdCollege.getCollegeId() : ""),
                        new com.pritatra.university.common.http.OnFinishListener<String>() {
                            @Override
                            public void onResultOk(String resp) {
                                dialog.dismiss();
                                // getActivity is null if the fragment was detached while the
                                // request ran, and then nothing opens.
                                if (getActivity() != null) {
                                    ScoreConstrastResp result = new ScoreConstrastResp();
                                    result.setPrimary(mPrimaryCollege);
                                    result.setSecond(mSecondCollege);
                                    result.setThird(mThirdCollege);

                                    // The current account user's province forms part of the graph
                                    // URL path.
                                    AccountUser fUser = BaseApplication.getInstance().getAccountUser();
                                    final String fUrl = "http://www.service.example/v2_1/mobile/" + fUser.getProvince()
                                            + "/data/college/threshold/compare";

                                    // Example: course 1, batch 2, primary id 10, second id 20
                                    // gives
                                    // "...compare?courseType=1&batch=2&primary=10&second=20";
                                    // "&third=" is added only when a third college is set, and ids
                                    // are appended without encoding.
                                    StringBuffer sb = new StringBuffer(fUrl);
                                    sb.append("?courseType=").append(ct).append("&batch=").append(b).append("&primary="
                                    ).append(mPrimaryCollege.getCollegeId()).append("&second=").append(mSecondCollege
                                            .getCollegeId());
                                    if (mThirdCollege != null) {
                                        sb.append("&third=").append(mThirdCollege.getCollegeId());
                                    }
                                    result.setGraphUrl(sb.toString());
                                    // The raw server response string becomes the description shown
                                    // with the graph.
                                    result.setDesc(resp);
                                    UiHelper.toScoreContrastActivity(getActivity(), result);
                                }
                            }

                            @Override
                            public void onResultError(ErrResponse response) {
                                dialog.dismiss();
                                // The server message is shown only while attached and when an
                                // error object was passed.
                                if (getActivity() != null && response != null) {
                                    ToastUtil.showToast(getActivity(), response.msg);
                                }
                            }
                        });
            }
        } else if (v.getId() == R.id.iv_adImage) {
            if (mAdInfo != null) {
                UiHelper.openAd(getActivity(), mAdInfo.getTitle(), mAdInfo.getUrl());
            }
        } else if (v.getId() == R.id.iv_close) {
            // Only hides the banner; mAdInfo stays set.
            mRlAdView.setVisibility(View.GONE);
        }
    }

    private void showPickCollegeList() {
        // A fresh picker is made on each tap, replacing the previous reference.
        mPickCollegeFragment = new PickCollegeFragment();
        mPickCollegeFragment.setOnCollegePickListener(new OnSelectedListener<College>() {
            @Override
            public void onSelected(College college) {
                // The current slot index decides which field and label receive the pick; the label
                // shows the college name.
                if (mCurrPickCollegeIndex == 0) {
                    mPrimaryCollege = college;
                    mTvPrimaryCollege.setText(mPrimaryCollege.getCollegeName());
                } else if (mCurrPickCollegeIndex == 1) {
                    mSecondCollege = college;
                    mTvSecondCollege.setText(mSecondCollege.getCollegeName());
                } else if (mCurrPickCollegeIndex == 2) {
                    mThirdCollege = college;
                    mTvThirdCollege.setText(mThirdCollege.getCollegeName());
                }
            }
        });
        mPickCollegeFragment.show(getChildFragmentManager(), null);
    }
}
