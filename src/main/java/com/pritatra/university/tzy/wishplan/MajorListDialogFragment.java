/*
 * Shows, as a dialog without a title, the majors of one major category. The category id travels in
 * the fragment arguments. The title comes from the locally stored MajorCategory row, found with
 * Sugar ORM. The list is filled asynchronously by MajorDataHelper.rqtMajorList. The adapter is
 * bound to mMajorArrayList before the request starts, so the callback only has to append the
 * results and refresh. Either way the callback ends, it hides the progress bar.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.major.Major;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.data.major.MajorDataHelper;
import com.orm.SugarRecord;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_fragment_major_list)
public class MajorListDialogFragment extends BaseDialogFragment
{
    private static final String ARG_KEY_CATEGORY_ID = "category_id";

    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.lv_majorList)
    private ListView mLvMajors;

    @ViewInject(R.id.pb_loading)
    private ProgressBar mProgressbar;
    private CommonAdapter<Major> mLvAdapter;
    private ArrayList<Major> mMajorArrayList = new ArrayList<>();
    private String mMajorCategoryId;


    /**
     * Create the dialog through this method: onCreate reads the id from these arguments, and
     * arguments survive fragment recreation.
     */
    public static MajorListDialogFragment newInstance(String aMajorCategoryId)
    {
        MajorListDialogFragment tFragment = new MajorListDialogFragment();
        tFragment.setStyle(STYLE_NO_TITLE, 0);
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_CATEGORY_ID, aMajorCategoryId);
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment came from newInstance.
        mMajorCategoryId = getArguments().getString(ARG_KEY_CATEGORY_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Takes the first row found; if no MajorCategory has this id, get(0) throws
        // IndexOutOfBoundsException.
        MajorCategory tCategory = SugarRecord.find(MajorCategory.class,"category_id = ?",mMajorCategoryId).get(0);
        mTvTitle.setText(tCategory.getName());
        // The adapter wraps mMajorArrayList itself, so changes to that list show up after
        // notifyDataSetChanged.
        mLvAdapter = new CommonAdapter<Major>(getContext(),mMajorArrayList,R.layout.item_tv)
        {
            @Override
            public void convert(BaseViewHolder helper, Major item, int position)
            {
                helper.setText(R.id.tv, item.getMajorName());
            }
        };
        mLvMajors.setAdapter(mLvAdapter);

        mProgressbar.setVisibility(View.VISIBLE);
        MajorDataHelper.rqtMajorList(mMajorCategoryId, new OnFinishListener<ArrayList<Major>>()
        {
            @Override
            public void onResultOk(ArrayList<Major> aMajors)
            {
                // Appends to the list the adapter already wraps; it does not replace it.
                mMajorArrayList.addAll(aMajors);
                mLvAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onResultError(int aErrCode)
            {
                // After the fragment is detached there is no activity to show a toast, but the
                // progress bar is still hidden.
                if (getActivity() != null)
                {
                    // Maps the numeric code to a ServerError and shows that entry's msgId.
                    ToastUtil.showToast(getActivity(),ServerError.errorOfCode(aErrCode).msgId);
                }
                mProgressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The close icon dismisses the dialog.
     */
    @Event(R.id.iv_close)
    private void onClick(View aView)
    {
        this.dismiss();
    }
}
