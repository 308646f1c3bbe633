/*
 * Dialog listing a college's yearly thresholds for one province, course type and batch.
 * newInstance packs these values into the fragment arguments. onViewCreated sets the title, binds
 * mDatas to a list adapter and calls loadData, which reads the arguments back and requests the
 * thresholds. The LoadingView switches between loading, empty and error states, and tapping the
 * error view runs loadData again.
 */
package com.pritatra.university.tzy;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.Threshold;
import com.pritatra.university.common.entity.college.CollegeThreshold;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.data.CollegeDataHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_fragment_college_threshold)
public class CollegeThresholdDialogFragment extends BaseDialogFragment
{
    /**
     * Argument keys written by newInstance and read back by onViewCreated and loadData.
     */
    private static final String ARG_KEY_COLLEGE_NAME = "college_name";
    private static final String ARG_KEY_COLLEGE_ID = "college_id";
    private static final String ARG_KEY_PROVINCE = "province";
    private static final String ARG_KEY_COURSE_TYPE = "course_type";
    private static final String ARG_KEY_BATCH = "batch";

    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.lv_thresholds)
    private ListView mLvThresholds;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    private CommonAdapter<Threshold> mLvAdapter;

    /**
     * Backing list held by the adapter. It must be changed in place and followed by
     * notifyDataSetChanged so that the list view picks up the change.
     */
    private ArrayList<Threshold> mDatas = new ArrayList<>();

    /**
     * aCourseType is an index into CourseType.values(), so it must lie between 0 and the enum's
     * size minus one.
     */
    public static CollegeThresholdDialogFragment newInstance(String aCollegeName, String aCollegeId, int aProvince, int aCourseType, int aBatch)
    {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_COLLEGE_NAME, aCollegeName);
        tArgs.putString(ARG_KEY_COLLEGE_ID, aCollegeId);
        tArgs.putInt(ARG_KEY_PROVINCE, aProvince);
        tArgs.putInt(ARG_KEY_COURSE_TYPE, aCourseType);
        tArgs.putInt(ARG_KEY_BATCH, aBatch);

        CollegeThresholdDialogFragment tFragment = new CollegeThresholdDialogFragment();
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
                // Retry repeats the whole request with the same arguments.
                loadData();
            }
        });

        mTvTitle.setText(getArguments().getString(ARG_KEY_COLLEGE_NAME));

        mLvAdapter = new CommonAdapter<Threshold>(getContext(), mDatas, R.layout.item_tv)
        {
            @Override
            public void convert(BaseViewHolder helper, Threshold item, int position)
            {
                // For year 2015 and threshold 580 the row reads "2015年   580分".
                helper.setText(R.id.tv, item.getYear() + "年   " + item.getThreshold() + "分");
            }
        };
        mLvThresholds.setAdapter(mLvAdapter);

        loadData();
    }

    private void loadData()
    {
        mLoadingView.showLoading();
        String tCollegeId = getArguments().getString(ARG_KEY_COLLEGE_ID);
        int tProvince = getArguments().getInt(ARG_KEY_PROVINCE);
        int tCourseType = getArguments().getInt(ARG_KEY_COURSE_TYPE);
        int tBatch = getArguments().getInt(ARG_KEY_BATCH);

        // The course type travels as an int and is turned back into the enum by its ordinal.
        CollegeDataHelper.rqtCollegeThreshold(tCollegeId, tProvince, CourseType.values()[tCourseType], tBatch, new OnFinishListener<CollegeThreshold>()
        {
            @Override
            public void onResultOk(CollegeThreshold result)
            {
                // A null result and an empty list both show the empty view, and in either case
                // mDatas is left untouched.
                if (result != null && result.getThresholds().size() > 0)
                {
                    mLoadingView.hide();
                    mDatas.clear();
                    mDatas.addAll(result.getThresholds());
                    mLvAdapter.notifyDataSetChanged();
                }
                else
                {
                    mLoadingView.showEmptyView();
                }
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
}
