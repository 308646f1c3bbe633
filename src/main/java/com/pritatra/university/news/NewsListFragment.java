/*
 * Shows one news module's articles as a paged list with pull-to-refresh and load-more. The module
 * comes from the arguments bundle, and a NewsListPagerFetcher loads pages for it. Results come
 * back through mListFetcherListener, which resets the refresh layout and fills or clears the
 * adapter. Pulling down restarts from page 1, reaching the end asks for the next page, and tapping
 * a row opens its detail page.
 */
package com.pritatra.university.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.news.NewsModule;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_news_list)
public class NewsListFragment extends BaseFragment {
    @ViewInject(R.id.srl_news)
    private SlideRefreshLayout mRefreshLayout;
    @ViewInject(R.id.lv_news)
    private ListView mListView;
    private NewsListPagerFetcher mListFetcher;

    private CommonAdapter<News> mNewsAdapter;

    private NewsModule mNewsModule;

    public NewsListFragment() {
    }

    /**
     * The module is passed through the arguments under "module", so it is restored along with the
     * fragment instead of needing a constructor.
     */
    public static NewsListFragment newInstance(NewsModule newsModule) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("module", newsModule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Left null when no arguments were given, and that null is then passed to the fetcher.
            mNewsModule = args.getParcelable("module");
        }

        initNewsList();
    }

    private void initNewsList() {
        // Starts with a null list; rows arrive later through addEndItems.
        mNewsAdapter = new NewsListAdapter(getActivity(), null);
        mListView.setAdapter(mNewsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) parent.getItemAtPosition(position);
                UiHelper.toNewsDetailH5Activity(getActivity(), news);
            }
        });

        mListFetcher = new NewsListPagerFetcher();
        mListFetcher.setNewsModule(mNewsModule);
        mListFetcher.setPagerFetcherListener(mListFetcherListener);
        // The first page load starts at once, before the refresh and load listeners are attached.
        mListFetcher.getNextPage();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.initLoadingState();
                // The initial page is reset to 1 before fetching, and onReceived and onNoMore
                // clear the adapter when the reported page is 1.
                mListFetcher.setInitialPage(1);
                mListFetcher.getNextPage();
            }
        });

        mRefreshLayout.setLoading(true);
        mRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mListFetcher.getNextPage();
            }
        });
    }

    private PagerFetcherListener<News> mListFetcherListener = new PagerFetcherListener<News>() {
        @Override
        public void onReceived(ArrayList<News> data, int page) {
            hideRefreshState();
            if (mNewsAdapter != null) {
                // Page 1 replaces the list so a refresh drops stale rows; later pages are
                // appended.
                if (page == 1) {
                    mNewsAdapter.clear(true);
                }

                mNewsAdapter.addEndItems(data, true);
            }
        }

        @Override
        public void onNoMore(int page) {
            hideRefreshState();
            mRefreshLayout.setLoadComplete();
            // An empty first page also clears the list, for example after a refresh that returns
            // no news.
            if (page == 1)
                mNewsAdapter.clear(true);
        }

        @Override
        public void onError(int error, int page) {
            hideRefreshState();
            // Load-more is turned off after a failure, and the message is read only while the
            // fragment has an activity, since getString needs one.
            mRefreshLayout.setLoading(false);
            if (getActivity() != null) {
                mRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
            }
        }
    };

    /**
     * Stops the pull-down spinner only if it is running, then resets the load-more footer state.
     */
    private void hideRefreshState() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        mRefreshLayout.initLoadingState();
    }
}
