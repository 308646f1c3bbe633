/*
 * Full-screen dialog that loads one college's majors and shows them grouped by category under
 * pinned section headers. The college id and subject type codes travel in the fragment arguments,
 * are read in onCreate, and the load starts in onViewCreated. While it runs, the loading view
 * shows progress, then an empty or error state, and the retry button starts the load again.
 * Tapping a major passes it to the registered listener and closes the dialog.
 */
package com.pritatra.university.tzy.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hjy.pinnedheaderlistview.PinnedHeaderAdapter;
import com.hjy.pinnedheaderlistview.PinnedHeaderListView;
import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.major.AssessmentMajorCategory;
import com.pritatra.university.common.entity.major.AssessmentMajorInfo;
import com.pritatra.university.common.http.ErrResponse;
import com.pritatra.university.common.http.OnFinishListener;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_assessment_college_major)
public class PickCollegeMajorFragment extends BaseFullDialogFragment {
    @ViewInject(R.id.lv_majors)
    private PinnedHeaderListView mListView;

    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;

    private String mCollegeId;
    private int[] mSubjectTypes;

    private OnMajorPickListener mOnMajorPickListener;

    private BaseAdapter mAdapter;

    /**
     * Values go into the argument Bundle so the framework can restore them when it recreates the
     * fragment. The listener is set separately and is not part of that state.
     */
    public static PickCollegeMajorFragment newInstance(String collegeId, int[] subjectTypes) {
        Bundle tArgs = new Bundle();
        tArgs.putString("collegeId", collegeId);
        tArgs.putIntArray("subject", subjectTypes);
        PickCollegeMajorFragment tFragment = new PickCollegeMajorFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    public void setOnMajorPickListener(OnMajorPickListener l) {
        mOnMajorPickListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle tArgs = getArguments();
        // With no arguments, the college id and subject types stay null and are passed to the
        // request as they are.
        if (tArgs != null) {
            mCollegeId = tArgs.getString("collegeId");
            mSubjectTypes = tArgs.getIntArray("subject");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCollegeMajors();
    }

    private void getCollegeMajors() {
        mLoadingView.showLoading();
        PlanHelper.getCollegeMajors(mCollegeId, mSubjectTypes, new OnFinishListener<ArrayList<AssessmentMajorCategory>>() {
            @Override
            public void onResultOk(ArrayList<AssessmentMajorCategory> result) {
                mLoadingView.hide();
                // A null or empty result shows the empty state, and the list stays hidden.
                if (result == null || result.isEmpty()) {
                    mLoadingView.showEmptyView();
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    initListView(result);
                }
            }

            @Override
            public void onResultError(ErrResponse errResponse) {
                // The error state's retry button is routed through onClick back to this method.
                mLoadingView.showErrorView();
            }
        });
    }

    /**
     * The adapter and click listener both index into this captured list, one section per category.
     */
    private void initListView(final List<AssessmentMajorCategory> list) {
        mAdapter = new PinnedHeaderAdapter() {
            @Override
            public int getSectionCount() {
                Logger.d("TAG,", "count = " + list.size());
                return list == null ? 0 : list.size();
            }

            @Override
            public int getCountForSection(int section) {
                // Rows per section come from getSubmajorCount, while row views and taps index into
                // getMajorList, so the two are expected to agree. A section past the list end
                // reports zero rows.
                return list == null || section >= list.size() ? 0 : list.get(section).getSubmajorCount();
            }

            @Override
            public View getSectionItemView(int section, int position, View convertView, ViewGroup parent) {
                View result = convertView;
                if (result == null) {
                    // Inflation happens only when there is no recycled view to reuse.
                    result = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_category_major, null);
                }
                TextView tvName = (TextView) result.findViewById(R.id.tv_name);
                AssessmentMajorCategory category = list.get(section);
                AssessmentMajorInfo majorInfo = category.getMajorList().get(position);
                // Uses the same name-plus-bracketed-field format as the rows on the wish page.
                tvName.setText(majorInfo.getMajorName() + (TextUtils.isEmpty(majorInfo.getField())?"":String.format("（%s）", majorInfo.getField())));
                return result;
            }

            @Override
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                View result = convertView;
                if (result == null) {
                    result = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_college_category, null);
                }
                TextView tvName = (TextView) result.findViewById(R.id.tv_name);
                AssessmentMajorCategory category = list.get(section);
                tvName.setText(category.getName());
                return result;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnPinnedHeaderListViewItemClickListener() {
            @Override
            public void onSectionHeaderClick(AdapterView<?> parent, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, int section, int positionInSection, long id) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (mOnMajorPickListener != null) {
                    mOnMajorPickListener.onMajorPick(list.get(section).getMajorList().get(positionInSection));
                    dismiss();
                }
            }
        });
    }

    @Event({R.id.titlebarBack, R.id.Button_loading_retry})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                dismiss();
                break;
            case R.id.Button_loading_retry:
                getCollegeMajors();
                break;
        }
    }

    /**
     * Callback receiving the exact AssessmentMajorInfo object from the loaded list for the tapped
     * row.
     */
    public interface OnMajorPickListener {
        void onMajorPick(AssessmentMajorInfo data);
    }
}
