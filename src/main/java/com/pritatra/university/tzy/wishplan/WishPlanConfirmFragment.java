/*
 * Shows a read-only summary of the wish plan assembled in the hosting CreatePlanActivity's
 * mWishPlanParam, and submits it. onViewCreated takes the shared parameter object from the
 * activity. setupViews then fills in the exam area, the score, up to three subject chips, and flow
 * layouts of the chosen cities and major categories. The submit button checks that a score and
 * three subjects are present, then calls PlanHelper.createWishPlan behind a progress dialog. When
 * a plan id comes back, it opens the plan detail screen and closes the creation activity. The
 * floating menu buttons jump to the other steps through the same fragment container.
 */
package com.pritatra.university.tzy.wishplan;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.http.ErrResponse;
import com.pritatra.university.common.http.OnFinishListener;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.FanMenu;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.PlanHelper;

import java.util.List;

import kale.ui.view.RadioTextView;

import org.apmem.tools.layouts.FlowLayout;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 志愿方案-确认Fragment
 */
@ContentView(R.layout.fragment_wish_plan_confirm)
public class WishPlanConfirmFragment extends BaseFragment
{
    public static final String FRAGMENT_TAG = "WishPlanConfirmFragment";
    @ViewInject(R.id.tv_examArea)
    private TextView mTvExamArea;
    @ViewInject(R.id.tv_score)
    private TextView mTvScore;
    @ViewInject(R.id.tv_subject1)
    private RadioTextView mTvSubject1;
    @ViewInject(R.id.tv_subject2)
    private RadioTextView mTvSubject2;
    @ViewInject(R.id.tv_subject3)
    private RadioTextView mTvSubject3;
    @ViewInject(R.id.fl_collegeArea)
    private FlowLayout mFlCollegeArea;
    @ViewInject(R.id.fl_majorCategories)
    private FlowLayout mFlMajorCategories;
    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;

    /**
     * The activity's own parameter object, shared with the other plan screens; it is read when the
     * view is built and when submitting.
     */
    private PlanHelper.CreateWishPlanParam mParam;

    public static WishPlanConfirmFragment newInstance()
    {
        WishPlanConfirmFragment fragment = new WishPlanConfirmFragment();
        return fragment;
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
        CreatePlanActivity activity = (CreatePlanActivity)getActivity();
        mParam = activity.mWishPlanParam;
        setupViews();
    }

    private void setupViews()
    {
        // Each field is filled only when set; a null area or a score of 0 leaves the layout's
        // default text.
        if(mParam.examArea != null)
        {
            mTvExamArea.setText(mParam.examArea.getName());
        }

        if(mParam.score != 0)
        {
            mTvScore.setText(String.valueOf(mParam.score));
        }

        List<String> subjectNameList = mParam.subjectNameList;
        // A null subject list is handled as empty, which hides all three subject views.
        int subjectSize = subjectNameList != null ? subjectNameList.size() : 0;
        RadioTextView[] radioTextViews = {mTvSubject1, mTvSubject2, mTvSubject3};
        for(int i = 0; i < radioTextViews.length; i++)
        {
            // Subjects fill the three views in list order. Views past the list's end are hidden
            // with INVISIBLE, which keeps their space in the layout; for example, a two-item list
            // shows subjects 1 and 2 and hides subject 3.
            if(i < subjectSize)
            {
                radioTextViews[i].setVisibility(View.VISIBLE);
                radioTextViews[i].setText(subjectNameList.get(i));
                // Shown checked and disabled, so the choices appear selected but cannot be changed
                // here.
                radioTextViews[i].setChecked(true, false);
                radioTextViews[i].setEnabled(false);
            }
            else
            {
                radioTextViews[i].setVisibility(View.INVISIBLE);
            }
        }

        TextView tvCity;
        // The cities list must not be null here. An empty list means no restriction and is shown
        // as a single "all regions" chip; otherwise one chip is inflated per city.
        if(mParam.cities.size() == 0)
        {
            // Inflating with the parent but attachToRoot false gives the chip the flow layout's
            // layout params, while addView does the attaching.
            tvCity = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlCollegeArea, false);
            tvCity.setText("全部地区");
            mFlCollegeArea.addView(tvCity);
        }
        else
        {
            for(City city : mParam.cities)
            {
                tvCity = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlCollegeArea, false);
                tvCity.setText(city.getName());
                mFlCollegeArea.addView(tvCity);
            }
        }

        TextView tvCategory;
        // Same rule as for cities: an empty category list shows one "all majors" chip instead of
        // one chip per category.
        if(mParam.majorCategories.size() == 0)
        {
            tvCategory = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlMajorCategories, false);
            tvCategory.setText("全部专业");
            mFlMajorCategories.addView(tvCategory);
        }
        else
        {
            for(MajorCategory category : mParam.majorCategories)
            {
                tvCategory = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlMajorCategories, false);
                tvCategory.setText(category.getName());
                mFlMajorCategories.addView(tvCategory);
            }
        }
    }

    @Event(value = {R.id.titlebarBack, R.id.iv_home, R.id.bt_submit, R.id.fb_basic, R.id.fb_ok, R.id.fb_area, R.id.fb_major})
    private void onClick(View v)
    {
        // Unlike the basic screen, each floating menu target closes the menu inside its own goto
        // method.
        switch (v.getId())
        {
            case R.id.titlebarBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_home:
                getActivity().finish();
                UiHelper.toMainActivity(getActivity());
                break;
            case R.id.bt_submit:
                submit();
                break;
            // 悬浮按钮
            case R.id.fb_basic:
                gotoBasicFragment();
                break;
            case R.id.fb_ok:
                gotoConfirmFragment();
                break;
            case R.id.fb_area:
                gotoAreaFragment();
                break;
            case R.id.fb_major:
                gotoMajorFragment();
                break;
        }
    }

    private void gotoBasicFragment()
    {
        mFanMenu.toggle();
        WishPlanBasicFragment fragment = WishPlanBasicFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_contentContainer, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit();
    }

    private void gotoAreaFragment()
    {
        mFanMenu.toggle();
        WishPlanAreaFragment fragment = WishPlanAreaFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_contentContainer, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit();
    }

    private void gotoMajorFragment()
    {
        mFanMenu.toggle();
        WishPlanMajorFragment fragment = WishPlanMajorFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_contentContainer, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit();
    }

    private void gotoConfirmFragment()
    {
        // This is already the confirm screen, so only the menu is closed and nothing is pushed.
        mFanMenu.toggle();
    }

    private void submit()
    {
        // Checked in order, so only the first missing item is reported: a missing score first,
        // then fewer than three subjects.
        if(mParam.score == 0)
        {
            ToastUtil.showToast(getActivity(), "请输入高考分数");
        }
        else if(mParam.subjectNameList == null || mParam.subjectNameList.size() < 3)
        {
            ToastUtil.showToast(getActivity(), "请选择3门选考科目");
        }
        else
        {
            // Shown before the request and dismissed in both callbacks, so it stays up until the
            // server answers.
            final Dialog dlg = UiUtils.buildProgressDialog(getContext(), null, "正在提交数据,请稍后...");
            dlg.show();
            PlanHelper.createWishPlan(mParam, new OnFinishListener<PlanHelper.WishplanResponse>()
            {
                @Override
                public void onResultOk(PlanHelper.WishplanResponse result)
                {
                    // A successful response may still carry no plan id. In that case no detail
                    // screen is opened and a toast reports that no plan resulted.
                    if (result.getPlanId() != null)
                    {
                        Logger.d("Wishpan", "planId = " + result.getPlanId());
                        UiHelper.toWishplanDetailActivity(getActivity(), result.getPlanId());
                        // Finishing the activity closes the whole creation flow, so going back
                        // from the detail screen does not return to these steps.
                        getActivity().finish();
                    }
                    else
                    {
                        ToastUtil.showToast(getContext(), R.string.noPlanResultTip);
                    }
                    dlg.dismiss();
                }

                @Override
                public void onResultError(ErrResponse errResponse)
                {
                    dlg.dismiss();
                    // The server's error message is shown as received.
                    ToastUtil.showToast(getContext(), errResponse.msg);
                }
            });
        }
    }
}
