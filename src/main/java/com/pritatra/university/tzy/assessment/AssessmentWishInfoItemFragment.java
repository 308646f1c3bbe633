/*
 * Shows and edits one wish, a college plus its majors, at a fixed index of CreatePlanActivity's
 * mAssessmentParam.wishes. It reloads that wish when its view is created and writes it back when
 * paused and just before opening the major picker. Tapping the college name opens
 * PickCollegeFragment, filtered by batch. Adding majors opens AssessmentMajorFragment for the
 * current college and reloads from the activity once that dialog is dismissed. The delete button
 * clears only local state, which replaces the stored wish on the next save.
 */
package com.pritatra.university.tzy.assessment;

import android.content.DialogInterface;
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
import com.pritatra.university.common.entity.plan.Wish;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.data.college.PickCollegeFragment;
import com.pritatra.university.tzy.CreatePlanActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_assessment_wish_info_item)
public class AssessmentWishInfoItemFragment extends BaseFragment {
    private final static String ARG_KEY_WISH_INDEX = "wish_index";
    @ViewInject(R.id.tv_collegeName)
    private TextView mTvCollegeName;
    private CommonAdapter<Wish.WishMajor> mLvAdapter;
    /**
     * Backs the major list and is the source of the majors written by saveDataToActivity.
     */
    private ArrayList<Wish.WishMajor> mDatas = new ArrayList<>();
    @ViewInject(R.id.flv_wishMajors)
    private ListView mLvWishMajors;
    /**
     * The chosen college; saving copies id and name from it, so while it is null an empty Wish is
     * stored.
     */
    private College mCurrentCollege;
    /**
     * The wish setupViews shows; null or a null college name shows the add-college prompt.
     */
    private Wish mWish;
    private int mWishIndex;

    public static AssessmentWishInfoItemFragment newInstance(int aWishIndex){
        AssessmentWishInfoItemFragment tFragment = new AssessmentWishInfoItemFragment();
        Bundle tArgs = new Bundle();
        tArgs.putInt(ARG_KEY_WISH_INDEX,aWishIndex);
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWishIndex = getArguments().getInt(ARG_KEY_WISH_INDEX);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored before the adapter is built so setupViews shows the stored wish.
        restoreDataFromActivity();
        mLvAdapter = new CommonAdapter<Wish.WishMajor>(getContext(),mDatas,R.layout.item_wish_major) {
            @Override
            public void convert(BaseViewHolder helper, Wish.WishMajor item, int position) {
                helper.setVisible(R.id.iv_eye,false);
                helper.setText(R.id.tv_majorName,item.getMajorName());
            }
        };
        mLvWishMajors.setAdapter(mLvAdapter);
        setupViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps edits when the page is left.
        saveDataToActivity();
    }

    private void setupViews(){
        if (mWish == null || mWish.getCollegeName() == null) {
            mTvCollegeName.setText(R.string.clickToAddCollege);
            mDatas.clear();
            mLvAdapter.notifyDataSetChanged();
        } else {
            mTvCollegeName.setText(mWish.getCollegeName());
            mDatas.clear();
            mDatas.addAll(mWish.getMajors());
            mLvAdapter.notifyDataSetChanged();
        }
    }

    private void saveDataToActivity(){
        // A fresh Wish is always stored, even without a college, so the index never keeps a stale
        // wish after a delete.
        mWish = new Wish();
        if (mCurrentCollege != null){
            mWish.setCollegeId(mCurrentCollege.getCollegeId());
            mWish.setCollegeName(mCurrentCollege.getCollegeName());
            mWish.setMajors(new ArrayList<>(mDatas));
        }
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        tActivity.mAssessmentParam.wishes.put(mWishIndex,mWish);
    }

    public void restoreDataFromActivity(){
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        // A stored wish without a college id counts as absent, so an empty Wish saved earlier
        // shows the prompt.
        mWish = tActivity.mAssessmentParam.wishes.get(mWishIndex);
        if (mWish != null){
            if (mWish.getCollegeId() != null){
                mCurrentCollege = new College();
                mCurrentCollege.setCollegeName(mWish.getCollegeName());
                mCurrentCollege.setCollegeId(mWish.getCollegeId());
            }else{
                mWish = null;
            }
        }
    }

    @Event({R.id.tv_collegeName,R.id.iv_deleteWishButn,R.id.tv_addMajor})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_deleteWishButn:
                // Only local state is cleared here; the stored wish is replaced with an empty one
                // at the next save.
                mWish = null;
                mCurrentCollege = null;
                setupViews();
                break;
            case R.id.tv_collegeName:
                CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
                PickCollegeFragment tFragment = PickCollegeFragment.newInstance(tActivity.mAssessmentParam.batch);
                tFragment.setOnCollegePickListener(new OnSelectedListener<College>() {
                    @Override
                    public void onSelected(College college) {
                        // The label changes here and majors of a different college are cleared; the
                        // college is stored on the next save.
                        if (mCurrentCollege == null || !String.valueOf(mCurrentCollege.getCollegeId()).equals(String.valueOf(college.getCollegeId()))) {
                            // String.valueOf turns a null id into "null", so two null ids count as
                            // the same college and the majors stay.
                            mDatas.clear();
                            mLvAdapter.notifyDataSetChanged();
                        }
                        mCurrentCollege = college;
                        mTvCollegeName.setText(college.getCollegeName());
                    }
                });
                tFragment.show(getChildFragmentManager(),null);
                break;
            case R.id.tv_addMajor:
                if (mCurrentCollege == null){
                    ToastUtil.showToast(getContext(), R.string.plsSelectCollegeBeforeSelectMajor);
                }else{
                    // Saved first so the major dialog's getPreviousData finds a wish at this index
                    // with the current college and majors.
                    saveDataToActivity();
                    final AssessmentMajorFragment tMajorFragment = AssessmentMajorFragment.newInstance(mCurrentCollege.getCollegeId(),mCurrentCollege.getCollegeName(),mWishIndex);
                    tMajorFragment.show(getChildFragmentManager(),null);
                    // Runs the pending show so the dialog exists and getDialog() returns it.
                    getChildFragmentManager().executePendingTransactions();
                    // The listener replaces the fragment's own one, so its onDismiss is called by
                    // hand before reloading what the dialog wrote to the activity.
                    tMajorFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            tMajorFragment.onDismiss(dialog);
                            // Skips the reload when the fragment is no longer attached, since
                            // restoreDataFromActivity needs the activity.
                            if (getActivity() != null){
                                restoreDataFromActivity();
                                setupViews();
                            }
                        }
                    });
                }
                break;
        }
    }
}
