/*
 * Collects the inputs for a study-abroad plan (country, area, major keyword, exam, exam score and
 * GPA) and submits them through PlanHelper.createAbroadPlan. Country and exam choices come from
 * popups that CountryProvider and AbroadExamProvider fill asynchronously, and the area choices
 * come from the chosen country's states. On submit the values are copied into mParam, and a
 * successful response string is handed to AbroadDetailFragment, which replaces this fragment and
 * is added to the back stack. The same instance is kept on the back stack, so when the user comes
 * back, onViewCreated refills the form from mParam. A bottom ad banner is loaded separately and
 * can be opened or closed.
 */
package com.pritatra.university.tzy.abroad;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.abroad.AbroadExam;
import com.pritatra.university.common.entity.abroad.Country;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.SelectPopup;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.data.abroad.CountryProvider;
import com.pritatra.university.tzy.PlanHelper;
import com.pritatra.university.tzy.wishplan.SelectAreaPopup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_abroad_basic)
public class AbroadBasicFragment extends BaseFragment {
    /**
     * Anchor view passed to every selection popup this fragment opens.
     */
    @ViewInject(R.id.root)
    private View mRootView;

    @ViewInject(R.id.tv_selectCountry)
    private TextView mTvCountry;

    @ViewInject(R.id.tv_selectArea)
    private TextView mTvArea;

    @ViewInject(R.id.et_majorKey)
    private EditText mEtMajorKey;

    @ViewInject(R.id.tv_examCode)
    private TextView mTvExamCode;

    @ViewInject(R.id.et_examScore)
    private EditText mEtExamScore;

    @ViewInject(R.id.et_gpa)
    private EditText mEtGpa;

    @ViewInject(R.id.rl_adBanner)
    private RelativeLayout mRlAdView;

    @ViewInject(R.id.iv_adImage)
    private ImageView mImgAd;

    /**
     * Chosen country; the area picker refuses to open while this is null.
     */
    private Country mCountry;

    /**
     * Chosen area: either one of mCountry's states, or mCountry itself when that country has no
     * states.
     */
    private City mCity;

    private AbroadExam mExam;

    /**
     * Parameters from the last submit, null until the first one; kept on the instance so a view
     * rebuilt on return from the detail screen can be refilled.
     */
    PlanHelper.CreateAbroadPlanParam mParam;

    private AdInfo mAdInfo;

    public static AbroadBasicFragment newInstance() {
        Bundle tArgs = new Bundle();
        AbroadBasicFragment tFragment = new AbroadBasicFragment();
        tFragment.setArguments(tArgs);

        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only country, area, major keyword and exam are written back here; the score and GPA
        // fields are left as the layout creates them.
        if (mParam != null) {
            if (mParam.country != null) {
                mCountry = mParam.country;
                mTvCountry.setText(mCountry.getName());
            }

            if (mParam.states != null) {
                mCity = mParam.states;
                mTvArea.setText(mCity.getName());
            }

            if (mParam.majorKey != null) {
                mEtMajorKey.setText(mParam.majorKey);
            }

            if (mParam.exam != null) {
                mExam = mParam.exam;
                mTvExamCode.setText(mExam.getName());
            }
        }

        initViews();
    }

    private void initViews() {
        AdHelper.getBottomAd(4, new OnFinishListener<AdInfo>() {
            @Override
            public void onResultOk(AdInfo result) {
                // The banner is shown only for a result with a non-empty image URL, and mAdInfo is
                // kept so a tap on the image can open that ad.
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

    /**
     * A single handler, dispatched by view id, serves every id listed in the annotation.
     */
    @Event({R.id.titlebarBack, R.id.tv_selectCountry, R.id.tv_selectArea, R.id.tv_examCode, R.id.bt_submit, R.id.iv_adImage, R.id.iv_close})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                mRlAdView.setVisibility(View.GONE);
                break;
            case R.id.iv_adImage:
                if (mAdInfo != null) {
                    UiHelper.openAd(getActivity(), mAdInfo.getTitle(), mAdInfo.getUrl());
                }
                break;
            case R.id.titlebarBack:
                getActivity().finish();
                break;
            case R.id.tv_selectCountry: {
                // The popup is built first, but its listener and data are set and it is shown only
                // after the country list arrives.
                final SelectAreaPopup tPopup = new SelectAreaPopup(getContext(), mRootView);
                CountryProvider.getAllCountry(getContext(), new OnFinishListener<ArrayList<Country>>() {
                    @Override
                    public void onResultOk(ArrayList<Country> result) {
                        tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener() {
                            @Override
                            public void onAreaSelected(City aCity) {
                                mTvCountry.setText(aCity.getName());
                                mCountry = (Country) aCity;

                                // A country with no states serves as its own area, so the area
                                // picker is disabled; otherwise the old area is cleared, since it
                                // may belong to the previous country, and the user must pick
                                // again.
                                if(mCountry.getStates().size() == 0) {
                                    mCity = mCountry;
                                    mTvArea.setText(aCity.getName());
                                    mTvArea.setEnabled(false);
                                } else {
                                    mCity = null;
                                    mTvArea.setText("");
                                    mTvArea.setEnabled(true);
                                }
                            }
                        });
                        tPopup.setDatas(result);
                        tPopup.show();
                    }

                    @Override
                    public void onResultError(int code) {
                        // The fragment may have left its activity before loading fails, in which
                        // case no toast is shown.
                        if (getActivity() != null) {
                            ToastUtil.showToast(getContext(), "数据载入出错.");
                        }
                    }
                });
                break;
            }
            case R.id.tv_selectArea:
                if (mCountry == null) {
                    ToastUtil.showToast(getContext(), "请先指定留学国家");
                } else {
                    SelectAreaPopup tPopup = new SelectAreaPopup(getContext(), mRootView);
                    tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener() {
                        @Override
                        public void onAreaSelected(City aCity) {
                            mCity = aCity;
                            mTvArea.setText(aCity.getName());
                        }
                    });
                    // Areas are the states of the country chosen earlier, so this list changes
                    // whenever the country does.
                    tPopup.setDatas(mCountry.getStates());
                    tPopup.show();
                }
                break;
            case R.id.tv_examCode: {
                // The listener is attached before loading, so a choice from the popup updates
                // mExam and the label directly.
                final SelectPopup<AbroadExam> tPopup = new SelectPopup<>(getContext(), mRootView);
                tPopup.setOnSelectedListener(new SelectPopup.OnSelectedListener<AbroadExam>() {
                    @Override
                    public void onSelected(AbroadExam exam) {
                        mExam = exam;
                        mTvExamCode.setText(exam.getName());
                    }
                });

                // This call may answer right away from the provider's cache or later from a
                // background read; either way the popup is filled and shown in the callback.
                AbroadExamProvider.getAllExams(getContext(), new OnFinishListener<ArrayList<AbroadExam>>() {
                    @Override
                    public void onResultOk(ArrayList<AbroadExam> exams) {
                        tPopup.setDatas(exams);
                        tPopup.show();
                    }

                    @Override
                    public void onResultError(int code) {
                        if (getActivity() != null) {
                            ToastUtil.showToast(getContext(), "数据载入出错.");
                        }
                    }
                });

                break;
            }
            case R.id.bt_submit: {
                // A fresh param object is built on every submit, so a field left empty stays null
                // instead of keeping an older value.
                mParam = new PlanHelper.CreateAbroadPlanParam();
                mParam.mobile = BaseApplication.getInstance().getAccountUser().getMobile();

                if (mCountry != null) {
                    mParam.country = mCountry;
                }

                if (mCity != null) {
                    mParam.states = mCity;
                }

                String tMajorKey = mEtMajorKey.getText().toString();
                if (!TextUtils.isEmpty(tMajorKey)) {
                    mParam.majorKey = tMajorKey;
                }

                if (mExam != null) {
                    mParam.exam = mExam;
                }

                String tExamScore = mEtExamScore.getText().toString();
                if (!TextUtils.isEmpty(tExamScore)) {
                    mParam.examScore = tExamScore;
                }

                String tGpaScore = mEtGpa.getText().toString();
                if (!TextUtils.isEmpty(tGpaScore)) {
                    mParam.gpaScore = tGpaScore;
                }

                // The major keyword is optional; country, area, exam, exam score and GPA are all
                // required, and if any is missing only a toast is shown and no request is sent.
                if (mParam.country == null || mParam.states == null || mParam.exam == null || mParam.examScore == null || mParam.gpaScore == null) {
                    ToastUtil.showToast(getContext(), R.string.plsCompleteAllData);
                } else {
                    final Dialog d = UiUtils.buildProgressDialog(getContext(), 0, 0);

                    PlanHelper.createAbroadPlan(mParam, new OnFinishListener<String>() {
                        @Override
                        public void onResultOk(String result) {
                            // The progress dialog is dismissed on both outcomes, but only if it is
                            // still showing.
                            if (d.isShowing()) {
                                d.dismiss();
                            }
                            // If the fragment has lost its activity while the request ran, no
                            // navigation is attempted.
                            if (getActivity() == null) {
                                return;
                            }

                            AbroadDetailFragment tFragment = AbroadDetailFragment.newInstance(result);
                            // commitAllowingStateLoss lets the switch go through even if the
                            // activity state was already saved, where a plain commit would throw;
                            // addToBackStack lets the back button return to this form.
                            getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(null).commitAllowingStateLoss();
                        }

                        @Override
                        public void onResultError(int code) {
                            if (d.isShowing()) {
                                d.dismiss();
                            }

                            if (getActivity() != null) {
                                // The numeric error code is mapped to a message resource through
                                // ServerError before it is shown.
                                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                            }
                        }
                    });
                }
                break;
            }
        }
    }
}
