/*
 * Shows a paged list of policy entries with pull-to-refresh and load-more. onCreate binds an empty
 * adapter, configures a fetcher to start at page 1 with 20 items per page, and starts the first
 * request. The fetcher reports results through a listener that uses the page number to choose what
 * to do: page 1 replaces the rows and later pages append them. A refresh resets the fetcher to
 * page 1, and load-more simply asks for the next page. Tapping a row opens the detail screen for
 * that entry.
 */
package com.pritatra.university.tzy;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.PolicyInfo;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;
import com.pritatra.university.news.PolicyListAdapter;
import com.pritatra.university.news.PolicyPageFetcher;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_policy_list)
public class PolicyListActivity extends BaseActivity
{
    @ViewInject(R.id.ListView)
    private ListView mListView;
    
    @ViewInject(R.id.SlideRefreshLayout)
    private SlideRefreshLayout mSlideRefreshLayout;

    private PolicyListAdapter mAdapter;
    private PolicyPageFetcher mFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The adapter starts with no items and is filled only by the fetcher listener below.
        mAdapter = new PolicyListAdapter(this, null);
        mListView.setAdapter(mAdapter);
        
        mFetcher = new PolicyPageFetcher();
        // The listener treats page 1 as a fresh load, so this starting page must match the `1 ==
        // page` checks in the callbacks.
        mFetcher.setInitialPage(1);
        mFetcher.setCountPerPage(20);
        // Every callback reports which page it answers, which lets one listener serve the first
        // load, refreshes and load-more.
        mFetcher.setPagerFetcherListener(new PagerFetcherListener<PolicyInfo>() {
            @Override
            public void onReceived(ArrayList<PolicyInfo> entities,int page)
            {
                // Page 1 comes from either the first load or a pull-to-refresh, so the old rows
                // are cleared first. For example, a refresh after three loaded pages of 20 leaves
                // only the fresh 20 rows.
                if (1 == page)
                {
                    hideRefreshState();
                    mAdapter.clear(false);
                    mAdapter.addEndItems(entities, true);
                    mSlideRefreshLayout.setRefreshing(false);
                }
                else
                {
                    // Later pages go below the existing rows, and the load-more indicator is then
                    // ended.
                    mAdapter.addEndItems(entities, true);
                    mSlideRefreshLayout.setLoadComplete();
                }
                
            }

            @Override
            public void onNoMore(int page)
            {
                // Even an empty first page must clear the refresh spinner, or it would keep
                // spinning.
                if (1 == page)
                {
                    hideRefreshState();
                }
                mSlideRefreshLayout.setLoadComplete();
            }

            @Override
            public void onError(int errorCode, int page)
            {
                // An error on any page clears both the refresh and load-more states. The message
                // is shown only while the activity is not finishing.
                hideRefreshState();
                mSlideRefreshLayout.setLoading(false);
                if (!isFinishing()) mSlideRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the adapter directly, because this code adds no header
                // views to the list.
                PolicyInfo info = mAdapter.getItem(position);
                UiHelper.toPolicyDetailActivity(PolicyListActivity.this, info);
            }
        });
        
        mSlideRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Resetting to page 1 makes the next request count as a replacement in onReceived.
                mFetcher.setInitialPage(1);
                mFetcher.getNextPage();
            }
        });
        // The layout is marked as loading before the initial request at the end of onCreate is
        // sent.
        mSlideRefreshLayout.setLoading(true);
        mSlideRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad()
            {
                mFetcher.getNextPage();
            }
        });
        
        // This is the first request, for page 1, because of setInitialPage(1) above.
        mFetcher.getNextPage();
    }
    
    /**
     * The swipe spinner is stopped only if it is showing, and then the load-more state is reset.
     * Both the page-1 paths and the error path rely on this.
     */
    private void hideRefreshState()
    {
        if (mSlideRefreshLayout.isRefreshing())
        {
            mSlideRefreshLayout.setRefreshing(false);
        }
        mSlideRefreshLayout.initLoadingState();
    }
    
    /**
     * xUtils binds this handler to the title bar back button, which closes the screen.
     */
    @Event(R.id.titlebarBack)
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.titlebarBack:
                finish();
                break;
        }
    }
}
