/*
 * Shows the result of one assessment plan. It reads the plan id from its arguments and requests
 * the plan detail through PlanHelper. When the detail arrives, it adds one AssessmentItemFragment
 * per wish, each inside its own new FrameLayout appended to the container. Child fragments are
 * tagged "assessment_item_0", "assessment_item_1" and so on, and each new view first removes that
 * same tag series before requesting again. The province, course type and batch read from the
 * plan's param object are handed to every item, and the item's dialogs use them. The introduction
 * button opens the plan's param in AssessmentParamFragment.
 */
package com.pritatra.university.tzy.assessment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.JsonObject;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.AssessmentLevel;
import com.pritatra.university.common.entity.plan.AssessmentPlans;
import com.pritatra.university.common.entity.plan.Wish;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.CollegeThresholdDialogFragment;
import com.pritatra.university.tzy.MajorThresholdDialogFragment;
import com.pritatra.university.tzy.PlanHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_assessment_detail)
public class AssessmentDetailFragment extends BaseFragment
{
    /**
     * Set in onCreate from the "plan_id" argument that newInstance writes.
     */
    private String mPlanId;

    @ViewInject(R.id.ll_contentContainer)
    private LinearLayout mLlContainer;

    /**
     * Stays null until the detail request succeeds, so the introduction click does nothing before
     * then.
     */
    private AssessmentPlans mPlan;
    /**
     * These keep 0 unless the param object carries the key, and they are handed to every item
     * fragment.
     */
    int mProvince = 0;
    int mCourseType = 0;
    int mBatch = 0;

    /**
     * The plan id is stored in the arguments Bundle, so the fragment can read it back in onCreate,
     * including after the system recreates it.
     */
    public static AssessmentDetailFragment newInstance(String aPlanId)
    {
        Bundle tArgs = new Bundle();
        tArgs.putString("plan_id", aPlanId);
        AssessmentDetailFragment tFragment = new AssessmentDetailFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments, getArguments() returns
        // null and this line throws.
        mPlanId = getArguments().getString("plan_id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        // Walks the tags from 0 upward and stops at the first one not found, which works because
        // setupViews numbers them without gaps. For example, with items 0, 1 and 2 present, it
        // removes three and stops at index 3.
        for (int i = 0; getChildFragmentManager().findFragmentByTag("assessment_item_" + i) != null; i++)
        {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("assessment_item_" + i)).commit();
        }
        // Runs the queued removals now, so they finish before setupViews adds new children under
        // the same tags.
        getChildFragmentManager().executePendingTransactions();
        PlanHelper.requestAssessmentDetail(mPlanId, new OnFinishListener<AssessmentPlans>() {
            @Override
            public void onResultOk(AssessmentPlans result) {
                // Once the screen is gone its child manager can no longer be had.
                if (getActivity() == null) {
                    return;
                }
                mPlan = result;
                // Runs only while still attached, so the child fragment manager and the context
                // used in setupViews are available.
                setupViews();
            }

            @Override
            public void onResultError(int code) {
                if (getActivity() == null) {
                    return;
                }
                // Turns the error code into a message resource through ServerError and shows it as
                // a toast.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
            }
        });
    }

    /**
     * Each wish needs its own FrameLayout with a generated id, because a fragment transaction
     * places a child by container view id. Two children given the same id would land in the same
     * frame.
     */
    private void setupViews()
    {
        if(mPlan != null)
        {
            int tIndex = 0;
            for (Wish w : mPlan.getWishes())
            {
                AssessmentItemFragment tFragment = new AssessmentItemFragment();
                // The same param object is read on every pass, so every wish gets the same
                // province, course type and batch.
                JsonObject tObj = mPlan.getParam();
                if(tObj.has("examProvince")){
                     mProvince = tObj.get("examProvince").getAsInt();
                }
                if(tObj.has("courseType")){
                    mCourseType = tObj.get("courseType").getAsInt();
                }
                if(tObj.has("batch")){
                    mBatch = tObj.get("batch").getAsInt();
                }
                tFragment.setWish(w,mProvince,mCourseType,mBatch);
                FrameLayout tLayout = new FrameLayout(getContext());
                tLayout.setId(UiUtils.generateViewId());
                mLlContainer.addView(tLayout);

                // The post-increment gives the first wish the tag "assessment_item_0", which
                // matches where the removal loop in onViewCreated starts. commitAllowingStateLoss
                // lets the add go through even after the host has saved its state.
                getChildFragmentManager().beginTransaction().add(tLayout.getId(), tFragment, "assessment_item_" + tIndex++).commitAllowingStateLoss();
            }
        }
    }

    @Event({R.id.titlebarBack, R.id.iv_introduction})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                getActivity().finish();
                break;
            case R.id.iv_introduction:
                if (mPlan != null)
                {
                    // The param JSON is passed as text, and AssessmentParamFragment parses it back
                    // into fields.
                    AssessmentParamFragment tFragment = AssessmentParamFragment.newInstance(mPlan.getParam().toString());
                    tFragment.show(getChildFragmentManager(), null);
                }
                break;
        }
    }

    /**
     * Shows one wish: its college name, its coloured assessment label, and a list of its majors.
     * setWish has to run before onViewCreated; with no wish set, the views keep their layout
     * defaults.
     */
    @ContentView(R.layout.fragment_assessment_item)
    public static class AssessmentItemFragment extends BaseFragment
    {
        @ViewInject(R.id.tv_collegeName)
        private TextView mTvCollegeName;

        @ViewInject(R.id.tv_assessmentLevel)
        private TextView mTvAssessmentLevel;

        @ViewInject(R.id.flv_wishMajors)
        private ListView mLvWishMajors;

        private Wish mWish;
        int mProvince = 0;
        int mCourseType = 0;
        int mBatch = 0;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            if (mWish != null)
            {
                mTvCollegeName.setText(mWish.getCollegeName());
                mTvAssessmentLevel.setText(getAssessmentText(mWish.getAssessment()));

                // Each row shows the major name and its label, and its eye icon opens the major's
                // threshold dialog with the college and major ids plus the province, course type
                // and batch given to setWish.
                CommonAdapter<Wish.WishMajor> tAdapter = new CommonAdapter<Wish.WishMajor>(getContext(), mWish.getMajors(), R.layout.item_assessment_wish_major) {
                    @Override
                    public void convert(BaseViewHolder helper, final Wish.WishMajor item, int position) {

                        helper.setText(R.id.tv_majorName, item.getMajorName());
                        helper.setText(R.id.tv_assessmentLevel, getAssessmentText(item.getAssessment()));


                            helper.setOnClickListener(R.id.iv_eye, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    MajorThresholdDialogFragment tFragment = MajorThresholdDialogFragment.newInstance(mWish.getCollegeName(), mWish.getCollegeId(), item.getMajorName(), item.getMajorId(), mProvince, mCourseType, mBatch);
                                    tFragment.show(getChildFragmentManager(), null);
                                }
                            });

                    }
                };
                mLvWishMajors.setAdapter(tAdapter);
            }
        }

        /**
         * Stores the wish and the three exam values read later in onViewCreated and by both
         * threshold dialogs.
         */
        public void setWish(Wish aWish, int aProvince, int aCourseType, int aBatch)
        {
            mWish = aWish;
            mProvince = aProvince;
            mCourseType = aCourseType;
            mBatch = aBatch;
        }

        /**
         * Maps an assessment level to a label coloured across its whole length. EAGER, NEUTRAL and
         * any unlisted level use green 0xFF5AA403, and NEGATIVE uses 0xFFEB0748. A null level
         * throws NullPointerException when the enum switch runs.
         */
        private SpannableString getAssessmentText(AssessmentLevel level)
        {
            String tText;
            SpannableString tSpan;
            switch (level)
            {
                case EAGER:
                    tText = "建议志愿冲刺";
                    tSpan = new SpannableString(tText);
                    tSpan.setSpan(new ForegroundColorSpan(0xFF5AA403), 0, tText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                case NEGATIVE:
                    tText = "不建议填报";
                    tSpan = new SpannableString("不建议填报");
                    tSpan.setSpan(new ForegroundColorSpan(0xFFEB0748), 0, tText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                case NEUTRAL:
                    tText = "建议志愿保底";
                    tSpan = new SpannableString(tText);
                    tSpan.setSpan(new ForegroundColorSpan(0xFF5AA403), 0, tText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                default:
                    tText = "建议志愿平稳";
                    tSpan = new SpannableString(tText);
                    tSpan.setSpan(new ForegroundColorSpan(0xFF5AA403), 0, tText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
            }
            return tSpan;
        }

        /**
         * The eye icon in the item header opens the college threshold dialog, with the same exam
         * values used for the majors.
         */
        @Event({R.id.iv_eye})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_eye:
                    String tCollegeId = mWish.getCollegeId();
                    String tCollegeName = mWish.getCollegeName();
                    CollegeThresholdDialogFragment tFragment = CollegeThresholdDialogFragment.newInstance(tCollegeName,tCollegeId,mProvince,mCourseType,mBatch);
                    tFragment.show(getChildFragmentManager(), null);

                    break;
            }

        }
    }

}
