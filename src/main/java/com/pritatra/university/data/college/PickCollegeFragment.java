/*
 * A full-screen dialog for picking one college, either from a paged list of every college or from
 * paged keyword search results. Two fetchers, one for the full list and one for searches, fill the
 * single list mBindDatas that the adapter shows. mCurrentViewType decides which fetcher's pages
 * reach that list and which one scrolling and retry drive. mCollegeArrayList caches the full list
 * so that clearing or cancelling a search restores it without a request. mIsLoading blocks
 * duplicate page requests, and a tapped college goes to the listener before the dialog closes.
 */
package com.pritatra.university.data.college;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.ui.view.search.SearchEditView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_pick_college)
public class PickCollegeFragment extends BaseFullDialogFragment
{
    private static final String ARG_KEY_BATCH = "batch";
    
    /**
     * Both fetchers start from this page number; the callbacks compare against it to decide
     * whether to clear lists or show the full error view.
     */
    private static final int fInitialPage = 1;
    
    /**
     * mCurrentViewType holds one of these two values; it chooses which fetcher's pages reach the
     * list and which fetcher scrolling and retry drive.
     */
    private static final int fViewTypeAll = 0;
    
    private static final int fViewTypeSearch = 1;
    
    @ViewInject(R.id.lv_collegeList)
    private ListView mLvColleges;
    
    @ViewInject(R.id.searchView)
    private SearchEditView mSearchView;
    
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    
    private int mCurrentViewType = fViewTypeAll;
    
    private CommonAdapter<College> mLvAdapter;
    
    /**
     * Every page of the unfiltered list, kept so that clearing or cancelling a search can restore
     * it without another request.
     */
    private ArrayList<College> mCollegeArrayList = new ArrayList<>();
    
    /**
     * The one list the adapter shows; it holds either the full list or search results, not both.
     */
    private ArrayList<College> mBindDatas = new ArrayList<>();
    
    private CollegeSearcher mCollegeSearcher;
    
    private CollegeListPagerFetcher mDataFetcher;
    
    /**
     * Set before each page request and cleared in every callback, so onScroll does not send a
     * second request while one is pending.
     */
    private boolean mIsLoading = false;
    
    private OnSelectedListener<College> mListener;
    
    private AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // With no listener set, a tap neither reports a college nor closes the dialog.
                    College tCollege = (College)parent.getAdapter().getItem(position);
                    if (mListener != null) {
                        mListener.onSelected(tCollege);
                        dismiss();
                    }
                }
            };
    
    public static PickCollegeFragment newInstance(int aBatch)
    {
        Bundle tArgs = new Bundle();
        tArgs.putInt(ARG_KEY_BATCH, aBatch);
        PickCollegeFragment tFragment = new PickCollegeFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Without arguments the batch stays 0.
        int tBatch = 0;
        if (getArguments() != null) {
            tBatch = getArguments().getInt(ARG_KEY_BATCH, 0);
        }
        // Both fetchers get the same batch, so search results stay within the batch the picker was
        // opened for.
        mDataFetcher = new CollegeListPagerFetcher(20);
        mDataFetcher.setBatch(tBatch);
        mDataFetcher.setPagerFetcherListener(new PagerFetcherListener<College>()
        {
            @Override
            public void onReceived(ArrayList<College> data, int page)
            {
                mIsLoading = false;
                // Pages of the full list that arrive during a search are still cached in
                // mCollegeArrayList, but kept out of mBindDatas so they never mix into the
                // search results.
                if (page == fInitialPage) {
                    mCollegeArrayList.clear();
                }
                mCollegeArrayList.addAll(data);
                if (mCurrentViewType != fViewTypeSearch) {
                    if (page == fInitialPage) {
                        mBindDatas.clear();
                    }
                    mBindDatas.addAll(data);
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.hide();
                }
            }
            
            @Override
            public void onNoMore(int page)
            {
                mIsLoading = false;
                mLoadingView.hide();
            }
            
            @Override
            public void onError(int error, int page)
            {
                mIsLoading = false;
                if(getActivity() != null) {
                    // The toast needs an attached activity. The error view replaces the list only
                    // on the first page, so a failed later page keeps the rows already shown.
                    ToastUtil.showToast(getContext(), ServerError.errorOfCode(error).msgId);
                }
                if (page == fInitialPage) {
                    mLoadingView.showErrorView();
                }
            }
        });
        
        
        mCollegeSearcher = new CollegeSearcher(20);
        mCollegeSearcher.setBatch(tBatch);
        mCollegeSearcher.setPagerFetcherListener(new PagerFetcherListener<College>()
        {
            @Override
            public void onReceived(ArrayList<College> data, int page)
            {
                mIsLoading = false;
                // Search pages that arrive after the user has gone back to the full list are
                // dropped; search results are never cached.
                if (mCurrentViewType != fViewTypeAll) {
                    if (page == fInitialPage) {
                        mBindDatas.clear();
                    }
                    mBindDatas.addAll(data);
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.hide();
                }
            }
            
            @Override
            public void onNoMore(int page)
            {
                mIsLoading = false;
                mLoadingView.hide();
            }
            
            @Override
            public void onError(int error, int page)
            {
                mIsLoading = false;
                if(getActivity() != null) {
                    ToastUtil.showToast(getContext(), ServerError.errorOfCode(error).msgId);
                }
                if (page == fInitialPage) {
                    mLoadingView.showErrorView();
                }
            }
        });
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        mSearchView.setSearchHint(getString(R.string.pls_input_college_name));
        mSearchView.clearEditFocus();
        mSearchView.setOnSearchViewListener(new SearchEditView.OnSearchViewListener()
        {
            
            @Override
            public void onSearch(String aKeyword)
            {
                // The searcher is reset in both branches, so a new keyword never continues the
                // pages of the previous one.
                mCollegeSearcher.reset();
                if (TextUtils.isEmpty(aKeyword)) {
                    // An empty keyword restores the cached full list without sending any request.
                    mCurrentViewType = fViewTypeAll;
                    mBindDatas.clear();
                    mLvAdapter.notifyDataSetChanged();
                    mBindDatas.addAll(mCollegeArrayList);
                    mLvAdapter.notifyDataSetChanged();
                } else {
                    mCurrentViewType = fViewTypeSearch;
                    // The list is emptied before the search starts from page one, so no earlier
                    // rows stay visible while results load.
                    mBindDatas.clear();
                    mLvAdapter.notifyDataSetChanged();
                    mCollegeSearcher.setInitialPage(fInitialPage);
                    mCollegeSearcher.setKeyword(aKeyword);
                    mCollegeSearcher.getNextPage();
                }
            }
            
            @Override
            public void onCancel()
            {
                mCurrentViewType = fViewTypeAll;
                mBindDatas.clear();
                mLvAdapter.notifyDataSetChanged();
                mBindDatas.addAll(mCollegeArrayList);
                mLvAdapter.notifyDataSetChanged();
            }
        });
        
        mLvColleges.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            
            }
            
            // Loads the next page when at most one item is still below the visible ones. For example, 5 +
            // 14 + 1 == 20 with 20 rows in total.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
                // 滚动到底部了
                if (totalItemCount != 0 && firstVisibleItem + visibleItemCount + 1 >= totalItemCount && mIsLoading == false) {
                    // Paging follows the active view, so scrolling through search results asks the
                    // searcher for more.
                    if (mCurrentViewType == fViewTypeAll) {
                        getNextPage();
                    } else {
                        searchNextPage();
                    }
                }
            }
        });
        
        // Built over mBindDatas, which every callback edits before calling notifyDataSetChanged.
        mLvAdapter = new CommonAdapter<College>(getContext(), mBindDatas, R.layout.item_simple_college)
        {
            @Override
            public void convert(BaseViewHolder helper, College item, int position)
            {
                helper.setText(R.id.tv_collegeName, item.getCollegeName());
            }
        };
        mLvColleges.setAdapter(mLvAdapter);
        mLvColleges.setOnItemClickListener(mOnItemClickListener);
        
        // The first request is made only here, after the adapter exists, because the fetcher
        // callbacks call mLvAdapter.
        mDataFetcher.setInitialPage(fInitialPage);
        mLoadingView.showLoading();
        getNextPage();
        
    }
    
    private void searchNextPage()
    {
        mIsLoading = true;
        mCollegeSearcher.getNextPage();
    }
    
    private void getNextPage()
    {
        mIsLoading = true;
        mDataFetcher.getNextPage();
    }
    
    
    /**
     * Without this listener, tapping a row does nothing and the dialog stays open.
     */
    public void setOnCollegePickListener(
            OnSelectedListener<College> listener)
    {
        mListener = listener;
    }
    
    @Event({R.id.titlebarBack, R.id.Button_loading_retry})
    private void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.titlebarBack:
                dismiss();
                break;
            case R.id.Button_loading_retry:
                // Retry shows the loading view again and requests the next page from whichever
                // source is active.
                mLoadingView.showLoading();
                if(mCurrentViewType == fViewTypeAll) {
                    getNextPage();
                } else {
                    searchNextPage();
                }
                break;
            default:
                break;
        }
    }
    
    
}
