/*
 * A full-screen dialog for paging through schools or searching them by keyword; the tapped school
 * goes to a registered listener and the dialog closes. Two SchoolPageFetcher instances feed one
 * adapter. One pages through the full list, whose pages are cached in mAllDatas, and the other
 * pages through keyword results. mBindDatas holds what the adapter shows. mCurrentViewType decides
 * which fetcher's replies reach mBindDatas and which fetcher a scroll to the bottom asks for more.
 * Clearing or cancelling the search restores the cached full list without a new request.
 */
package com.pritatra.university.profile.school;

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
import com.pritatra.university.common.entity.school.School;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.ui.view.search.SearchEditView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_pick_college)
public class PickSchoolFragment extends BaseFullDialogFragment {
    /**
     * View modes stored in mCurrentViewType: the full list or keyword results.
     */
    private static final int fViewTypeAll = 0;
    private static final int fViewTypeSearch = 1;

    @ViewInject(R.id.searchView)
    private SearchEditView mSearchView;
    @ViewInject(R.id.lv_collegeList)
    private ListView mLvSchools;
    private CommonAdapter<School> mLvAdapter;
    private SchoolPageFetcher mSchoolDataFetcher;
    private SchoolPageFetcher mSchoolDataSearcher;
    /**
     * Every page of the full list received so far, kept so that leaving search can restore it
     * without a request.
     */
    private ArrayList<School> mAllDatas = new ArrayList<>();
    /**
     * Rows the adapter displays, filled from whichever fetcher matches the current view mode.
     */
    private ArrayList<School> mBindDatas = new ArrayList<>();
    /**
     * First page number applied to both fetchers. The fetcher's own default is 0, so this value
     * has to be set again after a reset.
     */
    private static final int fInitialPage = 1;
    /**
     * Set when a page request is sent and cleared by the callbacks, so the scroll listener asks
     * for one page at a time.
     */
    private boolean mIsLoading = false;
    private OnSelectedListener<School> mListener;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    private int mCurrentViewType = fViewTypeAll;

    public PickSchoolFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 所有数据获取器
        mSchoolDataFetcher = new SchoolPageFetcher();
        mSchoolDataFetcher.setInitialPage(fInitialPage);
        mSchoolDataFetcher.setPagerFetcherListener(new PagerFetcherListener<School>() {
            @Override
            public void onReceived(ArrayList<School> data, int page) {
                // Pages of the full list that arrive while a search is showing are only cached, so
                // they cannot mix into the search results.
                if (mCurrentViewType == fViewTypeSearch) {
                    if (page == fInitialPage) {
                        mAllDatas.clear();
                    }
                    mAllDatas.addAll(data);
                    return;
                }
                // In full-list mode each page goes into both the cache and the screen. Page 1
                // clears both first, so a retry from page 1 replaces the list instead of appending
                // a duplicate.
                mIsLoading = false;
                mLoadingView.hide();
                if (page == fInitialPage) {
                    mBindDatas.clear();
                    mAllDatas.clear();
                }
                mAllDatas.addAll(data);
                mBindDatas.addAll(data);
                mLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoMore(int page) {
                // The fetcher advances only after a non-empty reply, so a later scroll to the
                // bottom asks for this same page again.
                mIsLoading = false;
                mLoadingView.hide();
            }

            @Override
            public void onError(int error, int page) {
                mIsLoading = false;
                // The toast is skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    ToastUtil.showToast(getContext(), ServerError.errorOfCode(error).msgId);
                }

                // Only a failed first page replaces the list with the error view; a failed later
                // page keeps the rows already shown.
                if (page == fInitialPage) {
                    mLoadingView.showErrorView();
                }
            }
        });

        // 搜索数据获取器
        mSchoolDataSearcher = new SchoolPageFetcher();
        mSchoolDataSearcher.setInitialPage(fInitialPage);
        mSchoolDataSearcher.setPagerFetcherListener(new PagerFetcherListener<School>() {
            @Override
            public void onReceived(ArrayList<School> data, int page) {
                // Search replies that arrive after returning to the full list are ignored, so they
                // do not overwrite the restored rows.
                if (mCurrentViewType == fViewTypeAll) {
                    return;
                }
                mIsLoading = false;
                mLoadingView.hide();
                // Search results are shown but never cached; page 1 replaces whatever is currently
                // displayed.
                if (page == fInitialPage) {
                    mBindDatas.clear();
                }
                mBindDatas.addAll(data);
                mLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoMore(int page) {
                mIsLoading = false;
                mLoadingView.hide();
            }

            @Override
            public void onError(int error, int page) {
                mIsLoading = false;
                if (getActivity() != null) {
                    ToastUtil.showToast(getContext(), ServerError.errorOfCode(error).msgId);
                }

                if (page == fInitialPage) {
                    mLoadingView.showErrorView();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is bound to mBindDatas, so both fetchers and the search listener change the
        // visible rows by editing that list and then notifying.
        mLvAdapter = new CommonAdapter<School>(getContext(), mBindDatas, R.layout.item_simple_college) {
            @Override
            public void convert(BaseViewHolder helper, School item, int position) {
                helper.setText(R.id.tv_collegeName, item.getName());
            }
        };
        mLvSchools.setAdapter(mLvAdapter);
        mLvSchools.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load more when at most one row remains below the visible ones. For example, with 30
                // rows, first visible 20 and 9 visible: 20 + 9 + 1 = 30. mIsLoading stops repeated
                // scroll events from firing duplicate requests.
                if (totalItemCount != 0 && firstVisibleItem + visibleItemCount + 1 >= totalItemCount && !mIsLoading) {
                    if (mCurrentViewType == fViewTypeAll) {
                        getNextPage();
                    } else {
                        searchNextPage();
                    }
                }
            }
        });
        mLvSchools.setOnItemClickListener(mOnItemClickListener);

        // The loading view stays up until the first page's callback hides it or switches it to the
        // error view.
        mLoadingView.showLoading();

        mSearchView.setSearchHint("请输入高中学校名称关键字");
        mSearchView.clearEditFocus();
        mSearchView.setOnSearchViewListener(new SearchEditView.OnSearchViewListener() {
            @Override
            public void onSearch(String aKeyword) {
                // reset clears the previous keyword at once, so the fetcher drops any reply still
                // pending for it.
                mSchoolDataSearcher.reset();
                if (TextUtils.isEmpty(aKeyword)) {
                    mCurrentViewType = fViewTypeAll;
                    // An empty keyword behaves like cancel: the cached full list is restored
                    // without a request.
                    mBindDatas.clear();
                    mBindDatas.addAll(mAllDatas);
                    mLvAdapter.notifyDataSetChanged();
                } else {
                    mCurrentViewType = fViewTypeSearch;
                    // Old rows are cleared before the first search page arrives. setInitialPage is
                    // needed because reset set the next page back to 0.
                    mBindDatas.clear();
                    mLvAdapter.notifyDataSetChanged();
                    mSchoolDataSearcher.setInitialPage(fInitialPage);
                    mSchoolDataSearcher.setKeyword(aKeyword);
                    mSchoolDataSearcher.getNextPage();
                }
            }

            @Override
            public void onCancel() {
                mCurrentViewType = fViewTypeAll;
                mBindDatas.clear();
                mBindDatas.addAll(mAllDatas);
                mLvAdapter.notifyDataSetChanged();
            }
        });

        // Requests the first page of the full list once the adapter and listeners are in place.
        getNextPage();
    }

    /**
     * Both request helpers set mIsLoading before sending, which the scroll check relies on.
     */
    private void getNextPage() {
        mIsLoading = true;
        mSchoolDataFetcher.getNextPage();
    }

    private void searchNextPage() {
        mIsLoading = true;
        mSchoolDataSearcher.getNextPage();
    }

    public void setOnSchoolPickListener(OnSelectedListener<School> aListener) {
        mListener = aListener;
    }

    /**
     * The retry button restarts the active fetcher from page 1, and the page-1 branches in
     * onReceived then replace the existing rows.
     */
    @Event({R.id.titlebarBack, R.id.Button_loading_retry})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                dismiss();
                break;
            case R.id.Button_loading_retry:
                mLoadingView.showLoading();
                if (mCurrentViewType == fViewTypeAll) {
                    mSchoolDataFetcher.setInitialPage(fInitialPage);
                    getNextPage();
                } else {
                    mSchoolDataSearcher.setInitialPage(fInitialPage);
                    searchNextPage();
                }
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            School tSchool = (School) parent.getAdapter().getItem(position);

            // Without a registered listener a tap does nothing and the dialog stays open.
            if (mListener != null) {
                mListener.onSelected(tSchool);
                dismiss();
            }
        }
    };

}
