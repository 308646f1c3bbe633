/*
 * Collects the first step of a wish plan: the exam province, the exam score and exactly three
 * elective subjects. The province comes from the logged-in account, or from a fixed default code
 * when no one is logged in. The entered values live in the hosting CreatePlanActivity's
 * mWishPlanParam, not in the fragment. onViewCreated restores the score and checked subjects from
 * it and onDestroyView writes them back, so moving between plan screens through the back stack
 * keeps what was entered. mSubjectCount mirrors how many subject views are checked, and both the
 * check-change handler and the next-step button test it.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.FanMenu;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.PlanHelper;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 志愿方案-基本信息Fragment
 */
@ContentView(R.layout.fragment_wish_plan_basic)
public class WishPlanBasicFragment extends BaseFragment
{
    /**
     * Used as the back stack entry name for each screen this fragment pushes.
     */
    public static final String FRAGMENT_TAG = "WishPlanBasicFragment";
    @ViewInject(R.id.tv_selectExamArea)
    private TextView mTvSelectExamArea;
    @ViewInject(R.id.et_examScore)
    private EditText mEtExamScore;
    @ViewInject(R.id.tv_geography)
    private RadioTextView mTvGeography;
    @ViewInject(R.id.tv_biology)
    private RadioTextView mTvBilology;
    @ViewInject(R.id.tv_history)
    private RadioTextView mTvHistory;
    @ViewInject(R.id.tv_polotics)
    private RadioTextView mTvPolotics;
    @ViewInject(R.id.tv_technology)
    private RadioTextView mTvTechnology;
    @ViewInject(R.id.tv_chemistry)
    private RadioTextView mTvChemistry;
    @ViewInject(R.id.tv_physical)
    private RadioTextView mTvPhysical;
    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;
    /**
     * Resolved once in onCreate and not changed afterwards; it is both shown in the area field and
     * saved as the plan's exam area.
     */
    private Province mCurrentProvince;
    private RadioTextView[] mRadioTvArr;
    /**
     * Number of checked subject views. onCheckedChanged keeps it between 0 and 3, and
     * resumeStateFromActivity resets it from the saved list.
     */
    private int mSubjectCount = 0;

    public static WishPlanBasicFragment newInstance()
    {
        WishPlanBasicFragment fragment = new WishPlanBasicFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AccountUser user = BaseApplication.getInstance().getAccountUser();
        // Default province code used when no account user is logged in; a logged-in user's own
        // province replaces it.
        String provinceCode = "330000";
        if (user != null)
        {
            provinceCode = user.getProvince();
        }
        // Expects a stored Province row with this code, since the first match of the query is
        // taken directly.
        mCurrentProvince = SugarRecord.find(Province.class, "code = ?", provinceCode).get(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Built before resumeStateFromActivity runs, because that method walks this array to
        // re-check saved subjects. The array's order is also the order in which subject names are
        // saved.
        mRadioTvArr = new RadioTextView[]{mTvPhysical, mTvChemistry, mTvTechnology, mTvBilology, mTvPolotics, mTvHistory, mTvGeography};
        mTvSelectExamArea.setText(mCurrentProvince.getName());
        resumeStateFromActivity();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Runs whenever this screen is replaced by another plan screen, so the entered values
        // reach the activity before the views are gone.
        saveDataToActivity();
    }

    private void saveDataToActivity()
    {
        CreatePlanActivity activity = (CreatePlanActivity) getActivity();
        activity.mWishPlanParam.examArea = mCurrentProvince;
        String scoreStr = mEtExamScore.getText().toString();
        // An empty field leaves the previously saved score untouched instead of resetting it to 0.
        if (!TextUtils.isEmpty(scoreStr))
        {
            activity.mWishPlanParam.score = Integer.valueOf(scoreStr);
        }

        // With no subject checked, an earlier saved list is cleared too.
        if (mSubjectCount > 0)
        {
            // Capacity 3 matches the most subjects onCheckedChanged allows to be checked.
            List<String> subList = new ArrayList<>(3);
            for (RadioTextView tv : mRadioTvArr)
            {
                if (tv.isChecked())
                {
                    subList.add(tv.getText().toString());
                }
            }

            activity.mWishPlanParam.subjectNameList = subList;
        }
        else
        {
            activity.mWishPlanParam.subjectNameList = null;
        }
    }

    private void resumeStateFromActivity()
    {
        CreatePlanActivity activity = (CreatePlanActivity) getActivity();
        PlanHelper.CreateWishPlanParam param = activity.mWishPlanParam;
        // A score of 0 is treated as not entered, so the field stays empty.
        if (param.score != 0)
        {
            mEtExamScore.setText(String.valueOf(param.score));
        }

        List<String> subNameList = param.subjectNameList;
        if (subNameList != null && !subNameList.isEmpty())
        {
            for (RadioTextView tv : mRadioTvArr)
            {
                String subName = tv.getText().toString();
                if (subNameList.contains(subName))
                {
                    // Matching is by the subject's display text, so saved names must equal the
                    // view labels.
                    tv.setChecked(true, false);
                }
            }

            // The count is taken from the saved list's size rather than accumulated from these
            // setChecked calls.
            mSubjectCount = subNameList.size();
        }
        else
        {
            mSubjectCount = 0;
        }
    }

    @Event(value = {R.id.titlebarBack, R.id.iv_home, R.id.bt_nextStep, R.id.fb_basic, R.id.fb_ok, R.id.fb_area, R.id.fb_major})
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.titlebarBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_home:
                getActivity().finish();
                UiHelper.toMainActivity(getActivity());
                break;
            case R.id.bt_nextStep:
                // Fewer than three checked subjects blocks going on. onCheckedChanged stops the
                // count from exceeding three, so only exactly three passes.
                if (mSubjectCount < 3)
                {
                    ToastUtil.showToast(getActivity(), "请选择3门选考科目");
                }
                else
                {
                    gotoAreaFragment();
                }
                break;
            // 悬浮按钮
            case R.id.fb_basic:
                // This screen is already the basic step, so its menu button only closes the menu.
                mFanMenu.toggle();
                break;
            case R.id.fb_ok:
                // The floating menu buttons jump to any step without the three-subject check that
                // the next-step button applies.
                mFanMenu.toggle();
                gotoConfirmFragment();
                break;
            case R.id.fb_area:
                mFanMenu.toggle();
                gotoAreaFragment();
                break;
            case R.id.fb_major:
                mFanMenu.toggle();
                gotoMajorFragment();
                break;
        }
    }

    @Event(type = RadioTextView.OnCheckedChangeListener.class, value = {R.id.tv_geography, R.id.tv_biology, R.id.tv_history, R.id.tv_polotics, R.id.tv_technology, R.id.tv_chemistry, R.id.tv_physical})
    private void onCheckedChanged(RadioTextView radioTextView, boolean isChecked)
    {
        // When three are already checked, a new check is undone and the count stays at 3. For
        // example, checking a fourth subject reverts that view and shows a toast. Otherwise each
        // check adds one and each uncheck subtracts one.
        if (mSubjectCount == 3 && isChecked)
        {
            radioTextView.setChecked(false, false);
            ToastUtil.showToast(getActivity(), "只能选择3门");
        }
        else
        {
            if (isChecked)
            {
                mSubjectCount++;
            }
            else
            {
                mSubjectCount--;
            }
        }
    }

    private void gotoAreaFragment()
    {
        WishPlanAreaFragment fragment = WishPlanAreaFragment.newInstance();
        // Replacing with addToBackStack lets back navigation pop back to this screen, where
        // onViewCreated restores the saved state.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_contentContainer, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit();
    }

    private void gotoMajorFragment()
    {
        WishPlanMajorFragment fragment = WishPlanMajorFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_contentContainer, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit();
    }

    private void gotoConfirmFragment()
    {
        WishPlanConfirmFragment fragment = WishPlanConfirmFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_contentContainer, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit();
    }
}
