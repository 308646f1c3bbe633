/*
 * Collects the first step of an assessment plan: exam province, score and three elective subjects,
 * all kept in the host CreatePlanActivity's shared mAssessmentParam. The province is looked up in
 * onCreate from the signed-in account, or a default code when no one is signed in. The inputs are
 * refilled from the shared param in onViewCreated and written back in onDestroyView. onDestroyView
 * also runs when a back-stacked replace hides this screen, so the values survive moving between
 * steps. A counter tracks the checked subject toggles and holds them at three. Changing the
 * subject set after wishes exist clears the wish data before saving.
 */
package com.pritatra.university.tzy.assessment;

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
 * 高考志愿评估制定方案界面首页
 */
@ContentView(R.layout.fragment_assessment_basic)
public class AssessmentBasicFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "AssessmentBasicFragment";

    @ViewInject(R.id.tv_selectExamArea)
    private TextView mTvSelectExamArea;

    @ViewInject(R.id.et_examScore)
    private EditText mEtExamScore;

    @ViewInject(R.id.tv_physical)
    private RadioTextView mTvPhysical;

    @ViewInject(R.id.tv_chemistry)
    private RadioTextView mTvChemistry;

    @ViewInject(R.id.tv_biology)
    private RadioTextView mTvBilology;

    @ViewInject(R.id.tv_technology)
    private RadioTextView mTvTechnology;

    @ViewInject(R.id.tv_polotics)
    private RadioTextView mTvPolotics;

    @ViewInject(R.id.tv_history)
    private RadioTextView mTvHistory;

    @ViewInject(R.id.tv_geography)
    private RadioTextView mTvGeography;

    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;

    /**
     * Province resolved in onCreate; it is shown in the area field and saved as examArea.
     */
    private Province mCurrentProvince;
    /**
     * Subject toggles in a fixed order; every subject loop walks this array, so it also sets the
     * order of the saved subject list.
     */
    private RadioTextView[] mRadioTvArr;
    private int mSubjectCount = 0;   //记录已选考科目数

    /**
     * 初始化一个AssessmentBasicFragment对象
     * @return 一个新的AssessmentBasicFragment对象
     */
    public static AssessmentBasicFragment newInstance() {
        return new AssessmentBasicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tProvinceCode = "330000";        //设浙江为默认值
        //已登录则用账户所设省份，否则用浙江
        if (tUser != null) {
            tProvinceCode = tUser.getProvince();
        }
        // Takes the first row whose code matches; the query must return at least one row, since
        // get(0) on an empty result throws.
        mCurrentProvince = SugarRecord.find(Province.class, "code = ?", tProvinceCode).get(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreate because the injected views exist only once the view
        // is created.
        mRadioTvArr = new RadioTextView[]{mTvPhysical,
                                          mTvChemistry,
                                          mTvTechnology,
                                          mTvBilology,
                                          mTvPolotics,
                                          mTvHistory,
                                          mTvGeography};
        mTvSelectExamArea.setText(mCurrentProvince.getName());
        // Must run after mRadioTvArr is set, since it walks the array to recheck the saved
        // subjects.
        resumeStateFromActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before saveDataToActivity: it compares the checked toggles with the list still
        // stored from the last visit, which saveDataToActivity then overwrites.
        clearWishDataIfNecessary();
        saveDataToActivity();
    }

    /**
     * 选考科目不足3门或与之前所选不同时，清除志愿项
     */
    private void clearWishDataIfNecessary() {
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        List<String> list = tActivity.mAssessmentParam.subjectNameList;
        // Any count other than three wipes the whole param through clear(). With three, each
        // checked name is removed from the stored list, so anything left means the sets differ.
        // For example, stored A, B, C against checked A, B, D leaves C, and the param is cleared.
        // The removal edits the stored list itself, which saveDataToActivity replaces afterwards.
        if (mSubjectCount != 3) {
            tActivity.mAssessmentParam.clear();
        } else if (list != null && list.size() == 3){
            for(RadioTextView tv : mRadioTvArr) {
                if (tv.isChecked()) {
                    list.remove(tv.getText().toString());
                }
            }
            if (!list.isEmpty()) {
                tActivity.mAssessmentParam.clear();
            }
        }
    }

    /**
     * Copies the shared param back into the inputs. A score of 0 counts as unset and leaves the
     * field empty. Each toggle whose text is in the stored list is rechecked. The counter is
     * assigned after the loop, so it ends equal to the stored list size.
     */
    private void resumeStateFromActivity() {
        CreatePlanActivity tActivity = (CreatePlanActivity)getActivity();
        PlanHelper.CreateAssessmentParam tParam = tActivity.mAssessmentParam;
        if (tParam.score != 0) {
            mEtExamScore.setText(String.valueOf(tParam.score));
        }

        List<String> subNameList = tParam.subjectNameList;
        if (subNameList != null && !subNameList.isEmpty()) {
            for(RadioTextView tv : mRadioTvArr) {
                String str = tv.getText().toString();
                if (subNameList.contains(str)) {
                    tv.setChecked(true, false);
                }
            }
            mSubjectCount = subNameList.size();
        } else {
            mSubjectCount = 0;
        }
    }

    /**
     * An empty score field keeps whatever score was stored before. Otherwise the text is parsed
     * with Integer.valueOf, so it must be a decimal integer.
     */
    private void saveDataToActivity() {
        CreatePlanActivity tActivity = (CreatePlanActivity)getActivity();
        tActivity.mAssessmentParam.examArea = mCurrentProvince;
        String tScore = mEtExamScore.getText().toString();
        if (!TextUtils.isEmpty(tScore)) {
            tActivity.mAssessmentParam.score = Integer.valueOf(tScore);
        }
        // With nothing checked, the stored list is cleared too.
        if (mSubjectCount > 0){
            // Names are gathered in mRadioTvArr order, not in the order they were tapped.
            List<String> subList = new ArrayList<>(3);
            for(RadioTextView tv : mRadioTvArr) {
                if (tv.isChecked()) {
                    subList.add(tv.getText().toString());
                }
            }
            tActivity.mAssessmentParam.subjectNameList = subList;
        } else {
            tActivity.mAssessmentParam.subjectNameList = null;
        }
    }

    /**
     * Reached from the fan menu; unlike the next-step button, it opens the wish screen without
     * checking the subject count.
     */
    private void gotoWishFragment() {
        mFanMenu.toggle();
        AssessmentWishInfoFragment tFragment = AssessmentWishInfoFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    /**
     * Only toggles the menu, as this screen is already showing.
     */
    private void gotoBasicFragment() {
        mFanMenu.toggle();
    }

    private void gotoConfirmFragment() {
        mFanMenu.toggle();
        AssessmentConfirmFragment tFragment = AssessmentConfirmFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }


    @Event(type = RadioTextView.OnCheckedChangeListener.class,
           value = {R.id.tv_physical,
                    R.id.tv_chemistry,
                    R.id.tv_technology,
                    R.id.tv_biology,
                    R.id.tv_polotics,
                    R.id.tv_history,
                    R.id.tv_geography})
    private void onCheckedChanged(RadioTextView radioTextView, boolean isChecked) {
        // When three are already checked, a new check is undone at once and the counter stays at 3
        // in this call. Otherwise checking adds one and unchecking takes one away.
        if (mSubjectCount == 3 && isChecked) {
            radioTextView.setChecked(false, false);
            ToastUtil.showToast(getActivity(), "只能选择3门");
        } else if (isChecked) {
            mSubjectCount++;
        } else {
            mSubjectCount--;
        }
    }

    /**
     * 单击事件，包括首页，返回按钮，下一步按钮，菜单按钮
     * @param view 被点击的控件
     */
    @Event({R.id.titlebarBack,
            R.id.fb_basic,
            R.id.fb_wish,
            R.id.fb_ok,
            R.id.iv_home,
            R.id.bt_nextStep})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
            case R.id.bt_nextStep:
                // The next step opens only once the counter has reached 3.
                if (mSubjectCount < 3) {
                    ToastUtil.showToast(getActivity(), "请选择3门选考科目");
                } else {
                    AssessmentWishInfoFragment tFragment = AssessmentWishInfoFragment.newInstance();
                    // Added to the back stack, so going back from the wish screen returns here and
                    // the inputs are refilled from the shared param.
                    getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
                }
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
