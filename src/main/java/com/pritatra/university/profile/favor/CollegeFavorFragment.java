/*
 * Shows the current account's favorite colleges in a list and opens a college's detail screen when
 * a row is tapped. Each resume calls loadData, which shows the loading view and asks
 * FavorHelper.rqtFavoriteCollegeList for the favorites. It unwraps each CollegeFavorite into its
 * College and refills the mDatas list that the adapter reads. The loading view then becomes
 * hidden, empty or an error view, and tapping the error view runs loadData again.
 */
package com.pritatra.university.profile.favor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.favor.CollegeFavorite;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.data.college.CollegeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_favor_college)
public class CollegeFavorFragment extends BaseFragment {

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are passed in.
     */
    public static CollegeFavorFragment newInstance() {
        Bundle tArgs = new Bundle();
        CollegeFavorFragment tFragment = new CollegeFavorFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @ViewInject(R.id.lv_colleges)
    private ListView mLvColleges;

    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    /**
     * Handed to CollegeAdapter at creation; loadData clears and refills this same list object,
     * then calls notifyDataSetChanged so the adapter redraws.
     */
    private List<College> mDatas = new ArrayList<>();
    private CollegeAdapter mLvAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mLvAdapter = new CollegeAdapter(getContext(), mDatas);
        mLvColleges.setAdapter(mLvAdapter);
        mLvColleges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row back through the adapter and casts it to College, which matches
                // what loadData puts in the list.
                College tCollege = (College) parent.getAdapter().getItem(position);
                UiHelper.toCollegeDetailActivity(getContext(), tCollege.getCollegeId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, not only after the view is created, so the list is reloaded
        // each time the fragment returns to the foreground.
        loadData();
    }

    private void loadData() {
        mLoadingView.showLoading();
        FavorHelper.rqtFavoriteCollegeList(new OnFinishListener<ArrayList<CollegeFavorite>>() {
            @Override
            public void onResultOk(ArrayList<CollegeFavorite> result) {
                mDatas.clear();
                if (result.size() > 0) {
                    for (CollegeFavorite cf : result) {
                        mDatas.add(cf.getCollege());
                    }
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.hide();
                } else {
                    // An empty reply still clears the rows and notifies the adapter, so entries
                    // from an earlier load disappear before the empty view shows.
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.showEmptyView();
                }
            }

            @Override
            public void onResultError(int code) {
                // On failure the current rows are kept; the error code is mapped to a message
                // resource for the toast, and the error view offers a retry.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                mLoadingView.showErrorView();
            }
        });
    }
}
