/*
 * Dialog listing a major's yearly average scores at one college for a given province, course type
 * and batch. newInstance stores all the inputs as arguments. onViewCreated titles the dialog with
 * the major name, binds mDatas to the list and calls loadData, which requests the thresholds and
 * then calls updateView. mMajorThreshold holds the last response and decides between refreshing
 * the list and showing the empty view. The nested MajorThresholdItem fragment shows one year's
 * max, min and average in separate text views.
 */
package com.pritatra.university.tzy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseDialogFragment;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.college.MajorThreshold;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.data.CollegeDataHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_fragment_major_threshold)
public class MajorThresholdDialogFragment extends BaseDialogFragment
{
    /**
     * Argument keys written by newInstance and read back by onViewCreated and loadData.
     */
    private static final String ARG_KEY_COLLEGE_NAME = "college_name";
    private static final String ARG_KEY_COLLEGE_ID = "college_id";
    private static final String ARG_KEY_MAJOR_NAME = "major_name";
    private static final String ARG_KEY_MAJOR_ID = "major_id";
    private static final String ARG_KEY_PROVINCE = "province";
    private static final String ARG_KEY_COURSE_TYPE = "course_type";
    private static final String ARG_KEY_BATCH = "batch";


    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.lv_thresholds)
    private ListView mLvThresholds;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    /**
     * Last server response. It becomes null after a null result, and that makes updateView show
     * the empty view.
     */
    private MajorThreshold mMajorThreshold;

    private CommonAdapter<MajorThreshold.Threshold> mAdapter;

    /**
     * List held by the adapter; it is refilled in place on every successful load.
     */
    private ArrayList<MajorThreshold.Threshold> mDatas = new ArrayList<>();


    /**
     * aCourseType is an index into CourseType.values(), so it must lie between 0 and the enum's
     * size minus one.
     */
    public static MajorThresholdDialogFragment newInstance(String aCollegeName, String aCollegeId, String aMajorName, String aMajorId, int aProvince, int aCourseType, int aBatch)
    {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_COLLEGE_NAME, aCollegeName);
        tArgs.putString(ARG_KEY_COLLEGE_ID, aCollegeId);
        tArgs.putString(ARG_KEY_MAJOR_NAME, aMajorName);
        tArgs.putString(ARG_KEY_MAJOR_ID, aMajorId);
        tArgs.putInt(ARG_KEY_PROVINCE, aProvince);
        tArgs.putInt(ARG_KEY_COURSE_TYPE, aCourseType);
        tArgs.putInt(ARG_KEY_BATCH, aBatch);

        MajorThresholdDialogFragment tFragment = new MajorThresholdDialogFragment();
        tFragment.setArguments(tArgs);

        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView.setErrorClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadData();
            }
        });

        mTvTitle.setText(getArguments().getString(ARG_KEY_MAJOR_NAME));

        mAdapter = new CommonAdapter<MajorThreshold.Threshold>(getContext(), mDatas, R.layout.item_tv)
        {
            @Override
            public void convert(BaseViewHolder helper, MajorThreshold.Threshold item, int position)
            {
                // Each row shows only the year and the average, for example "2016年   575分", with
                // the average appended as given.
                helper.setText(R.id.tv, item.year + "年   " + item.average + "分");
            }
        };
        mLvThresholds.setAdapter(mAdapter);

        loadData();
    }

    /**
     * Chooses between refreshing the list and showing the empty view by whether the last response
     * was null, not by how many rows it has.
     */
    private void updateView()
    {
        if (mMajorThreshold != null)
        {
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            mLoadingView.showEmptyView();
        }
    }

    private void loadData()
    {
        mLoadingView.showLoading();
        String tCollegeId = getArguments().getString(ARG_KEY_COLLEGE_ID);
        String tMajorId = getArguments().getString(ARG_KEY_MAJOR_ID);
        String tMajorName = getArguments().getString(ARG_KEY_MAJOR_NAME);
        int tProvince = getArguments().getInt(ARG_KEY_PROVINCE);
        int tCourseType = getArguments().getInt(ARG_KEY_COURSE_TYPE);
        int tBatch = getArguments().getInt(ARG_KEY_BATCH);


        // The request carries both the major id and the major name.
        CollegeDataHelper.rqtMajorThreshold(tCollegeId, tProvince, tMajorId, tMajorName, CourseType.values()[tCourseType], tBatch, new OnFinishListener<MajorThreshold>()
        {
            @Override
            public void onResultOk(MajorThreshold result)
            {
                // Clearing before the refill keeps a retry from adding the same rows a second
                // time.
                mMajorThreshold = result;
                mDatas.clear();
                if (mMajorThreshold != null)
                {
                    mDatas.addAll(mMajorThreshold.getThresholds());
                }
                // Hidden before updateView, so for a null result the empty view shown by
                // updateView is the last state change.
                mLoadingView.hide();
                updateView();
            }

            @Override
            public void onResultError(int code)
            {
                mLoadingView.showErrorView();
            }
        });
    }

    @Event(R.id.iv_close)
    private void onClick(View v)
    {
        dismiss();
    }

    /**
     * Fragment showing one threshold's year, max, min and average. setData must be called before
     * the view is created, because onViewCreated reads mThreshold directly.
     */
    @ContentView(R.layout.fragment_major_threshold_item)
    public static class MajorThresholdItem extends BaseFragment
    {

        @ViewInject(R.id.tv_year)
        TextView mTvYear;
        @ViewInject(R.id.tv_max)
        TextView mTvMax;
        @ViewInject(R.id.tv_min)
        TextView mTvMin;
        @ViewInject(R.id.tv_average)
        TextView mTvAverage;

        MajorThreshold.Threshold mThreshold;

        public static MajorThresholdItem newInstance()
        {
            return new MajorThresholdItem();
        }

        /**
         * Only stores the reference; the text views are filled later, in onViewCreated.
         */
        void setData(MajorThreshold.Threshold threshold)
        {
            mThreshold = threshold;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // The year is passed as a format argument into the majorThreshold string resource.
            mTvYear.setText(getString(R.string.majorThreshold, mThreshold.year));
            // A null or empty value leaves that view with the text from its layout; the same holds
            // for min and average below.
            if (!TextUtils.isEmpty(mThreshold.max))
            {
                mTvMax.setText(mThreshold.max);
            }
            if (!TextUtils.isEmpty(mThreshold.min))
            {
                mTvMin.setText(mThreshold.min);
            }
            if (!TextUtils.isEmpty(mThreshold.average))
            {
                mTvAverage.setText(mThreshold.average);
            }
        }
    }
}
