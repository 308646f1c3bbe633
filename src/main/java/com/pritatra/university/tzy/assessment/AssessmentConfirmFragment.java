/*
 * Shows the filled-in assessment plan read-only and submits it. It takes the host
 * CreatePlanActivity's shared param in onCreate. When the view is created it fills the area, the
 * score, up to three subject slots and the wish list. The fan menu jumps back to the basic or wish
 * step. Submitting checks the score, subjects and wishes in that order, then sends the param
 * through PlanHelper.createWishAssessment behind a progress dialog. When a plan id comes back, it
 * opens the detail screen and finishes the creation activity.
 */
package com.pritatra.university.tzy.assessment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.major.AssessmentMajorInfo;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 高考志愿评估制定方案界面确认界面
 */
@ContentView(R.layout.fragment_assessment_confirm)
public class AssessmentConfirmFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "AssessmentConfirmFragment";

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

    @ViewInject(R.id.lv_college_list)
    private ListView mListView;

    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;

    /**
     * Reference taken in onCreate to the activity's mAssessmentParam, which the other steps also
     * write into; it is read when the view is built and on submit.
     */
    private PlanHelper.CreateAssessmentParam mParam;

    /**
     * 初始化一个AssessmentConfirmFragment对象
     * @return 新的AssessmentConfirmFragment对象
     */
    public static AssessmentConfirmFragment newInstance() {
        return new AssessmentConfirmFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        mParam = tActivity.mAssessmentParam;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * 显示已填写的考区、分数、选考科目及志愿列表
     */
    private void setupViews() {
        if (mParam.examArea != null) {
            mTvExamArea.setText(mParam.examArea.getName());
        }
        // A score of 0 is treated as not entered and leaves the field as laid out.
        if (mParam.score != 0) {
            mTvScore.setText(String.valueOf(mParam.score));
        }
        List<String> subjectNameList = mParam.subjectNameList;
        RadioTextView[] radioTextViews = {mTvSubject1, mTvSubject2, mTvSubject3};
        // A null list counts as no subjects. Slot i shows the i-th name, checked and disabled so
        // it can't be toggled here. Slots past the list size are made INVISIBLE, which keeps their
        // space. For example, with two subjects, slots 0 and 1 show and slot 2 is hidden; names
        // past the third are never shown.
        int size = subjectNameList != null ? subjectNameList.size() : 0;
        for (int i = 0; i < radioTextViews.length; i++) {
            if (i < size) {
                radioTextViews[i].setVisibility(View.VISIBLE);
                radioTextViews[i].setText(subjectNameList.get(i));
                radioTextViews[i].setChecked(true,false);
                radioTextViews[i].setEnabled(false);
            } else {
                radioTextViews[i].setVisibility(View.INVISIBLE);
            }
        }
        CommonAdapter<PlanHelper.AssessmentWishInfo> mAdapter = new CommonAdapter<PlanHelper.AssessmentWishInfo>(getActivity(), mParam.wishList, R.layout.list_item_assessment_college) {
            @Override
            public void convert(BaseViewHolder helper, PlanHelper.AssessmentWishInfo item, int position) {
                College college = item.college;
                AssessmentMajorInfo major = item.majorInfo;
                helper.setText(R.id.tv_college_name, college.getCollegeName());
                helper.setText(R.id.tv_major_name, major.getMajorName());
                // The close icon carries the item as its tag but is hidden, so wishes can't be
                // removed from this screen.
                helper.getView(R.id.iv_close).setTag(item);
                helper.setVisible(R.id.iv_close, false);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void gotoWishFragment() {
        mFanMenu.toggle();
        AssessmentWishInfoFragment tFragment = AssessmentWishInfoFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    private void gotoBasicFragment() {
        mFanMenu.toggle();
        // Opens a fresh basic fragment, which reloads its inputs from the shared param rather than
        // from this screen.
        AssessmentBasicFragment tFragment = AssessmentBasicFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    private void gotoConfirmFragment() {
        // Only toggles the menu, as this screen is already showing.
        mFanMenu.toggle();
    }

    private void submit() {
        // Checks run in order and only the first failure is shown. A score of 0 counts as missing,
        // and fewer than three subjects or a null or empty wish list also stops the submit.
        if (mParam.score == 0) {
            ToastUtil.showToast(getActivity(), "请输入高考分数");
        } else if (mParam.subjectNameList == null || mParam.subjectNameList.size() < 3) {
            ToastUtil.showToast(getActivity(), "请选择3门选考科目");
        } else if (mParam.wishList == null || mParam.wishList.isEmpty()) {
            ToastUtil.showToast(getActivity(),"志愿信息不能为空");
        } else {
            // Shown before the request and dismissed in both callbacks.
            final Dialog dlg = UiUtils.buildProgressDialog(getContext(), null, "正在提交数据,请稍后...");
            dlg.show();
            PlanHelper.createWishAssessment(mParam, new OnFinishListener<PlanHelper.AssessmentResponse>() {
                @Override
                public void onResultOk(PlanHelper.AssessmentResponse result) {
                    // A null plan id means the call succeeded but gave no plan, so the user stays
                    // here and sees a tip. With an id, the detail screen opens and the creation
                    // activity finishes, which ends the whole flow.
                    if (result.getPlanId() != null) {
                        Logger.d("Wishpan", "planId = " + result.getPlanId());
                        UiHelper.toAssessmentDetailActivity(getActivity(), result.getPlanId());
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(getContext(), R.string.noPlanResultTip);
                    }

                    dlg.dismiss();
                }

                @Override
                public void onResultError(ErrResponse errResponse) {
                    // The toast text comes straight from the error response's msg.
                    dlg.dismiss();
                    ToastUtil.showToast(getContext(), errResponse.msg);
                }
            });
        }
    }

    /**
     * 单击事件，包括首页，返回按钮，提交按钮，菜单按钮
     * @param view 被点击的控件
     */
    @Event({R.id.titlebarBack,
            R.id.fb_basic,
            R.id.fb_wish,
            R.id.fb_ok,
            R.id.bt_submit,
            R.id.iv_home})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarBack:
                // Goes back to the previous step on the back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.bt_submit:
                submit();
                break;
            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
            case R.id.fb_basic:
                gotoBasicFragment();
                break;
            case R.id.fb_wish:
                gotoWishFragment();
                break;
            case R.id.fb_ok:
                gotoConfirmFragment();
                break;
        }
    }

}
