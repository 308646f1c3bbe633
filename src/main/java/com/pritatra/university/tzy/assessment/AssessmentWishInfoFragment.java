/*
 * Builds the list of college-and-major wishes for an assessment plan, and shares that list with
 * the hosting CreatePlanActivity's parameter object. When the view is created it takes the
 * activity's wish list, and when the view is destroyed it writes the list back, so edits survive
 * when this page is swapped for another. The user picks a college, then picks a major from a
 * dialog filtered by the three chosen subjects, then adds the pair; the remove button on a row
 * deletes that wish. Fan-menu entries and the next-step button swap this page for the basic-info
 * or confirm page on the back stack.
 */
package com.pritatra.university.tzy.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.major.AssessmentMajorInfo;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.FanMenu;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.data.college.PickCollegeFragment;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_assessment_wish_info)
public class AssessmentWishInfoFragment extends BaseFragment {
    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;

    @ViewInject(R.id.btn_college)
    private Button mBtnCollege;

    @ViewInject(R.id.btn_major)
    private Button mBtnMajor;

    @ViewInject(R.id.tv_college_count)
    private TextView mTvCount;
    @ViewInject(R.id.lv_college_list)
    private ListView mListView;

    /**
     * Bound to mDataList by reference. It is built only after restoreDataFromActivity has replaced
     * that reference.
     */
    private CommonAdapter<PlanHelper.AssessmentWishInfo> mAdapter;

    private static final String FRAGMENT_TAG = "AssessmentWishInfoFragment";

    /**
     * The pending selection that the add button turns into a wish. Picking a college clears the
     * major, and adding a wish clears only the major.
     */
    private College mCurrCollege;
    private AssessmentMajorInfo mCurrMajor;
    /**
     * This empty list is replaced in restoreDataFromActivity by the activity's list. When that
     * list is non-null, every add and remove here changes the activity's list directly.
     */
    private List<PlanHelper.AssessmentWishInfo> mDataList = new ArrayList<>();

    public static AssessmentWishInfoFragment newInstance() {
        return new AssessmentWishInfoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built. The adapter keeps the list reference it is given,
        // so building it first would show the discarded empty list.
        restoreDataFromActivity();
        mAdapter = new CommonAdapter<PlanHelper.AssessmentWishInfo>(getActivity(), mDataList, R.layout.list_item_assessment_college) {

            @Override
            public void convert(final BaseViewHolder helper, final PlanHelper.AssessmentWishInfo item, int position) {
                College college = item.college;
                AssessmentMajorInfo major = item.majorInfo;
                helper.setText(R.id.tv_college_name, college.getCollegeName());
                // Appends the field in full-width brackets only when one exists. For example, a
                // major with field "A" shows as its name followed by "（A）", and an empty field
                // shows the bare name.
                String field = TextUtils.isEmpty(major.getField())?"":String.format("（%s）", major.getField());
                helper.setText(R.id.tv_major_name, major.getMajorName() + field);
                // The row's item is stored on the close icon. The click handler reads it back from
                // the view, and convert resets it on every bind, so a recycled row removes the
                // item it currently shows.
                helper.getView(R.id.iv_close).setTag(item);
                helper.setOnClickListener(R.id.iv_close, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PlanHelper.AssessmentWishInfo data = (PlanHelper.AssessmentWishInfo) v.getTag();
                        // Removes the first list element equal to the tagged item. The activity's
                        // shared list shrinks with it.
                        AssessmentWishInfoFragment.this.mDataList.remove(data);
                        notifyDataSetChanged();
                        // The counter shows the current size against the fixed limit of 80. For
                        // example, three wishes show 3/80.
                        mTvCount.setText(String.format("已填志愿（%d/80）", AssessmentWishInfoFragment.this.mDataList.size()));
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
        mTvCount.setText(String.format("已填志愿（%d/80）", mDataList.size()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores the list even when the activity's list was null at restore time, so the fresh
        // list created there becomes the shared one.
        saveDataToActivity();
    }

    private void restoreDataFromActivity() {
        // Assumes the host is CreatePlanActivity; any other host fails this cast.
        CreatePlanActivity activity = (CreatePlanActivity) getActivity();
        PlanHelper.CreateAssessmentParam param = activity.mAssessmentParam;
        mDataList = param.wishList;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    private void saveDataToActivity() {
        CreatePlanActivity activity = (CreatePlanActivity) getActivity();
        PlanHelper.CreateAssessmentParam param = activity.mAssessmentParam;
        param.wishList = mDataList;
    }

    /**
     * This page already is the wish page, so only the menu is closed.
     */
    private void gotoWishFragment() {
        mFanMenu.toggle();
    }

    private void gotoBasicFragment() {
        mFanMenu.toggle();
        AssessmentBasicFragment tFragment = AssessmentBasicFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                .addToBackStack(FRAGMENT_TAG).commit();
    }

    private void gotoConfirmFragment() {
        mFanMenu.toggle();
        AssessmentConfirmFragment tFragment = AssessmentConfirmFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                .addToBackStack(FRAGMENT_TAG).commit();
    }

    /**
     * Returns false without a message when the activity has no parameter object. It returns false
     * with a toast when fewer than three subjects are chosen.
     */
    private boolean checkBasicInfo() {
        boolean result = true;
        CreatePlanActivity activity = (CreatePlanActivity) getActivity();
        PlanHelper.CreateAssessmentParam param = activity.mAssessmentParam;
        if (param == null) {
            result = false;
        } else if (param.subjectNameList == null || param.subjectNameList.size() < 3) {
            ToastUtil.showToast(getActivity(), "请先选择3门选考科目");
            result = false;
        }

        return result;
    }

    @Event({R.id.titlebarBack, R.id.iv_home, R.id.bt_nextStep, R.id.fb_basic, R.id.fb_wish, R.id.fb_ok,
            R.id.btn_college, R.id.btn_major, R.id.btn_add})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
            case R.id.bt_nextStep:
                AssessmentConfirmFragment tFragment = AssessmentConfirmFragment.newInstance();
                getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                        .addToBackStack(FRAGMENT_TAG).commit();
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
            case R.id.btn_college:
                if (checkBasicInfo()) {
                    PickCollegeFragment tDialog = PickCollegeFragment.newInstance(0);
                    tDialog.setOnCollegePickListener(new OnSelectedListener<College>() {

                        @Override
                        public void onSelected(College college) {
                            mCurrCollege = college;
                            // The previous major belonged to the previous college, so it is
                            // dropped along with its button text.
                            mCurrMajor = null;
                            mBtnMajor.setText("");
                            mBtnCollege.setText(college.getCollegeName());
                        }
                    });
                    tDialog.show(getChildFragmentManager(), null);
                }
                break;
            case R.id.btn_major:
                if (checkBasicInfo()) {
                    if (mCurrCollege == null) {
                        ToastUtil.showToast(getActivity(), "请先选择学校");
                    } else {
                        CreatePlanActivity activity = (CreatePlanActivity) getActivity();
                        PlanHelper.CreateAssessmentParam param = activity.mAssessmentParam;
                        // map the chosen subject names to their type codes
                        int[] subjects = new int[3];
                        // checkBasicInfo has just passed, so at least three subject names exist to
                        // fill the three slots.
                        int i = 0;
                        for (String subjectName : param.subjectNameList) {
                            subjects[i++] = SubjectType.getTypeByName(subjectName);
                        }
                        PickCollegeMajorFragment tDialog = PickCollegeMajorFragment.newInstance(mCurrCollege.getCollegeId(), subjects);
                        tDialog.show(getChildFragmentManager(), null);
                        // Set after show(). It is still in place in time, because the dialog calls
                        // it only on a row tap, which needs its asynchronous load to have
                        // finished.
                        tDialog.setOnMajorPickListener(new PickCollegeMajorFragment.OnMajorPickListener() {

                            @Override
                            public void onMajorPick(AssessmentMajorInfo data) {
                                mCurrMajor = data;
                                String field = TextUtils.isEmpty(data.getField())?"":String.format("（%s）", data.getField());
                                mBtnMajor.setText(data.getMajorName() + field);
                            }
                        });
                    }
                }
                break;
            case R.id.btn_add:
                // Without both a college and a major the button does nothing, with no message.
                if (mCurrCollege == null || mCurrMajor == null) {
                    break;
                }
                // Because additions stop at exactly 80, the list cannot grow past the limit
                // through this button.
                if (mDataList.size() == 80) {
                    ToastUtil.showToast(getActivity(), "最多只能选择80个");
                    break;
                }
                // reject a wish with the same college, major and field
                for (PlanHelper.AssessmentWishInfo dataInfo : mDataList) {
                    if (dataInfo.college.getCollegeId().equals(mCurrCollege.getCollegeId())
                            && dataInfo.majorInfo.getMajorName().equals(mCurrMajor.getMajorName())
                            && StringUtils.getUnnullString(dataInfo.majorInfo.getField()).equals(StringUtils.getUnnullString(mCurrMajor.getField()))) {
                        ToastUtil.showToast(getActivity(), "已选择过相同学校及专业");
                        // Leaves onClick, which here has the same effect as break: nothing is
                        // added.
                        return;
                    }
                }
                PlanHelper.AssessmentWishInfo data = new PlanHelper.AssessmentWishInfo(mCurrCollege, mCurrMajor);
                // Inserted at index 0 so the newest wish appears at the top of the list.
                mDataList.add(0, data);
                mAdapter.notifyDataSetChanged();
                // Keeps the college selected, so further majors of the same college can be added
                // one after another.
                mCurrMajor = null;
                mBtnMajor.setText("");
                mTvCount.setText(String.format("已填志愿（%d/80）", mDataList.size()));
                break;
        }
    }
}
