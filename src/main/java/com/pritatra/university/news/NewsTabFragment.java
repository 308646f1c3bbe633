/*
 * Shows a paged news list with pull-to-refresh, driven by a NewsListPagerFetcher with no module
 * set, so requests cover all modules. Results come back through mListFetcherListener: page 1
 * replaces the list, later pages are appended, an empty page marks loading complete, and an error
 * shows a network message. Pull-to-refresh resets the fetcher to page 1, and the layout's load
 * listener requests the next page. Tapping an item opens its detail page.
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
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_news_tab)
public class NewsTabFragment extends BaseFragment
{
	private NewsListPagerFetcher mListFetcher;
	private CommonAdapter<News> mNewsAdapter;

	@ViewInject(R.id.lv_news)
	private ListView mListView;
	@ViewInject(R.id.srl_news)
	private SlideRefreshLayout mRefreshLayout;

	public static NewsTabFragment newInstance()
	{
		NewsTabFragment fragment = new NewsTabFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initNewsList();
	}

	private void initNewsList()
	{
		// The adapter starts with no data; items arrive through the fetcher listener.
		mNewsAdapter = new NewsAdapter(getActivity(), null);
		mListView.setAdapter(mNewsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				News news = (News) parent.getItemAtPosition(position);
				UiHelper.toNewsDetailH5Activity(getActivity(), news);
			}
		});
		mListFetcher = new NewsListPagerFetcher();
		
		// The listener must be in place before the first getNextPage, because the fetcher's
		// callbacks call it.
		mListFetcher.setPagerFetcherListener(mListFetcherListener);
		mListFetcher.getNextPage();
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				mRefreshLayout.initLoadingState();
				// Rewinding to page 1 makes the response report page 1, so onReceived clears the
				// old items before adding new ones.
				mListFetcher.setInitialPage(1);
				mListFetcher.getNextPage();
			}
		});
		mRefreshLayout.setLoading(true);
		mRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener()
		{

			@Override
			public void onLoad()
			{
				mListFetcher.getNextPage();
			}
		});
	}

	private void hideRefreshState()
	{
		if (mRefreshLayout.isRefreshing())
		{
			mRefreshLayout.setRefreshing(false);
		}
		mRefreshLayout.initLoadingState();
	}

	/**
	 * Initialized with the fragment, so it already exists when initNewsList hands it to the
	 * fetcher.
	 */
	private PagerFetcherListener<News> mListFetcherListener = new PagerFetcherListener<News>()
	{

		@Override
		public void onReceived(ArrayList<News> data, int page)
		{
			hideRefreshState();
			if (mNewsAdapter != null)
			{
				// Page 1 comes from the first load or a refresh, so it replaces the list instead
				// of appending to it.
				if (page == 1)
				{
					mNewsAdapter.clear(true);
				}
				mNewsAdapter.addEndItems(data, true);
			}
		}

		@Override
		public void onNoMore(int page)
		{
			hideRefreshState();
			mRefreshLayout.setLoadComplete();
			// An empty first page clears stale items, so a refresh that finds nothing leaves the
			// list empty.
			if (page == 1)
			{
				mNewsAdapter.clear(true);
			}
		}

		@Override
		public void onError(int error, int page)
		{
			hideRefreshState();
			mRefreshLayout.setLoading(false);
			// The error text is shown only while attached, because getString needs a context.
			if (getActivity() != null)
			{
				mRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
			}
		}

	};

}
