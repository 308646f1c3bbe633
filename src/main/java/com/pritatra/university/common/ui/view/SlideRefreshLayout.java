/*
 * A pull-to-refresh layout that also loads more items when its list reaches the bottom. After
 * inflation it finds the first direct ListView child and attaches a LoadingMoreView footer and a
 * scroll listener to it. On each scroll event, canLoad checks that the last adapter item is
 * visible and that no load, refresh, completion or error flag is set; it then marks loading and
 * calls onLoad. Callers report the outcome through setLoading, setLoadComplete and
 * showLoadingErrorInfo, and initLoadingState clears every flag. Tapping the footer's error view
 * clears the error flag and retries.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Component to perform slide refresh.
 */
public class SlideRefreshLayout extends SwipeRefreshLayout
{
    public interface OnLoadListener
    {
        void onLoad();
    }

    private ListView mListView;
    private LoadingMoreView mLoadingMoreView;
    /**
     * Together with isRefreshing(), these three flags gate canLoad; any one of them being true
     * stops automatic loading.
     */
    private boolean isLoading = false;
    private boolean isLoadError = false;
    private boolean isLoadComplete = false;
    private OnLoadListener mOnLoadListener;

    public SlideRefreshLayout(Context context)
    {
        this(context, null);
    }

    public SlideRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The footer is created here, so it already exists when onFinishInflate attaches it and
        // when the state methods update it.
        mLoadingMoreView = new LoadingMoreView(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if (mListView == null)
        {
            // Only direct children are searched and the first ListView wins; if there is none,
            // mListView stays null, isBottom is always false and no load ever starts.
            getListView();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void getListView()
    {
        int childs = getChildCount();
        for (int i = 0; i < childs; i++)
        {
            View childView = getChildAt(i);
            if (childView instanceof ListView)
            {
                mListView = (ListView) childView;
                mListView.setOnScrollListener(mOnScrollListener);
                mListView.addFooterView(mLoadingMoreView);
                mLoadingMoreView.showLoading();
                mLoadingMoreView.setErrorClickListener(mOnErrorClickListener);
                break;
            }
        }
    }

    private boolean canLoad()
    {
        return isBottom() && !isLoading && !isRefreshing() && !isLoadComplete && !isLoadError;
    }

    private boolean isBottom()
    {
        // After addFooterView, the ListView reports an adapter wrapping the footer, so the count
        // includes it. With 20 data rows the count is 21, and the bottom is reached when position
        // 20, the footer, is visible.
        return mListView != null && mListView.getAdapter() != null
                && mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
    }

    private void loadData()
    {
        if (mOnLoadListener != null)
        {
            // The loading flag is set before onLoad runs, so scroll events that arrive during the
            // load are rejected by canLoad.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading)
    {
        isLoading = loading;
        if (isLoading)
        {
            isLoadError = false;
            mLoadingMoreView.showLoading();
        }
        else
        {
            // Ending a load with false also sets isLoadError, so no further automatic load starts
            // until initLoadingState or a tap on the error view clears it.
            isLoadError = true;
        }
    }

    public void initLoadingState()
    {
        isLoading = false;
        isLoadError = false;
        isLoadComplete = false;
        mLoadingMoreView.showLoading();
    }

    public void setLoadComplete()
    {
        isLoadComplete = true;
        mLoadingMoreView.hideAllViews();
    }

    /**
     * This only changes the footer's display; the flags are left to setLoading and
     * initLoadingState.
     */
    public void showLoadingErrorInfo(String errInfo)
    {
        mLoadingMoreView.showErrorView();
        mLoadingMoreView.setErrorInfo(errInfo);
    }

    public void showLoadingInfo(String loadingInfo)
    {
        mLoadingMoreView.setLoadingLabel(loadingInfo);
    }

    public void setOnLoadListener(OnLoadListener loadListener)
    {
        mOnLoadListener = loadListener;
    }

    private OnClickListener mOnErrorClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The error flag is cleared first; loadData then sets isLoading and the footer back to
            // its loading display.
            isLoadError = false;
            loadData();
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
    {
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // onScroll fires often during scrolling; the canLoad flags keep each bottom arrival
            // from starting more than one load.
            boolean flag = canLoad();
            if (flag)
            {
                loadData();
            }
        }
    };
}
