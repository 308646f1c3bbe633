/*
 * Lists the current account's favorite majors by name and opens a major's detail screen on tap. On
 * every resume loadData shows the loading view and calls FavorHelper.rqtFavoriteMajorList. The
 * returned MajorFavorite items go straight into mDatas, which the inline CommonAdapter renders.
 * The loading view is then hidden or switched to its empty or error view, and tapping the error
 * view repeats the load.
 */
package com.pritatra.university.profile.favor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.favor.MajorFavorite;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_favor_major)
public class MajorFavorFragment extends BaseFragment {

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are passed in.
     */
    public static MajorFavorFragment newInstance() {
        Bundle tArgs = new Bundle();
        MajorFavorFragment tFragment = new MajorFavorFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @ViewInject(R.id.lv_majors)
    private ListView mLvMajors;

    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    private CommonAdapter<MajorFavorite> mLvAdapter;
    /**
     * Same list object given to the adapter; loadData clears and refills it in place before
     * notifying the adapter.
     */
    private ArrayList<MajorFavorite> mDatas = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Each row binds only the major name, taken from the favorite's nested Major, into the
        // item_favor_major layout.
        mLvAdapter = new CommonAdapter<MajorFavorite>(getContext(), mDatas, R.layout.item_favor_major) {
            @Override
            public void convert(BaseViewHolder helper, MajorFavorite item, int position) {
                helper.setText(R.id.tv_majorName, item.getMajor().getMajorName());
            }
        };
        mLvMajors.setAdapter(mLvAdapter);
        mLvMajors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the college list, rows hold the MajorFavorite wrapper itself, so the
                // major id for the detail screen comes from its nested Major.
                MajorFavorite tMajor = (MajorFavorite) parent.getAdapter().getItem(position);
                UiHelper.toMajorDetailActivity(getContext(), tMajor.getMajor().getMajorId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume rather than once per view creation.
        loadData();
    }

    private void loadData() {
        mLoadingView.showLoading();
        FavorHelper.rqtFavoriteMajorList(new OnFinishListener<ArrayList<MajorFavorite>>() {
            @Override
            public void onResultOk(ArrayList<MajorFavorite> result) {
                mDatas.clear();
                if (result.size() > 0) {
                    mDatas.addAll(result);
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.hide();
                } else {
                    // An empty reply still clears the rows and notifies the adapter, so old
                    // entries do not stay visible behind the empty view.
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.showEmptyView();
                }
            }

            @Override
            public void onResultError(int code) {
                // Errors leave the previous rows in place; the code is mapped to a message
                // resource for the toast, and the error view offers a retry.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                mLoadingView.showErrorView();
            }
        });
    }
}
