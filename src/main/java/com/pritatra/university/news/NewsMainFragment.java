/*
 * Builds the news screen from a module list loaded through NewsDataHelper. It adds an "all" module
 * at the front, then shows a horizontal tab strip in a RecyclerView above a ViewPager with one
 * NewsListFragment per module. The tab adapter and the pager keep their selection in sync. Tapping
 * a tab moves the pager, and a page change checks the matching tab and scrolls the strip to it.
 * The loading view shows progress while loading, hides on success, and on error offers a retry
 * that reloads the modules.
 */
package com.pritatra.university.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.news.NewsModule;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.ui.view.TabRadioTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**主界面-资讯页面*/
@ContentView(R.layout.fragment_news_main)
public class NewsMainFragment extends BaseFragment
{
	@ViewInject(R.id.loadingview)
	private LoadingView mLoadingView;
	@ViewInject(R.id.recycle_news_module)
	private RecyclerView mRecyclerView;
	@ViewInject(R.id.vp_news)
	private ViewPager mViewPager;
	private NewsModuleAdapter mNewsModuleAdapter;
	private ViewPagerAdapter mPagerAdapter;
	/**
	 * Shared by both adapters, so tab i and page i always refer to the same module; it stays null
	 * until the first load succeeds, which makes the pager count zero.
	 */
	private List<NewsModule> mModuleList;

	public static NewsMainFragment newInstance()
	{
		NewsMainFragment fragment = new NewsMainFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getModuleList();
		mLoadingView.setErrorClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getModuleList();
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The current page index is stored as a string under the key "index".
		outState.putString("index", mViewPager.getCurrentItem() + "");
	}

	private void getModuleList()
	{
		mLoadingView.showLoading();
		NewsDataHelper.getNewsModuleList(new OnFinishListener<ArrayList<NewsModule>>()
		{

			@Override
			public void onResultOk(ArrayList<NewsModule> result)
			{
				// Skips all view work if the fragment is no longer attached when the result
				// arrives.
				if (getActivity() != null)
				{
					mLoadingView.hide();
					// A null result still gets an empty list, so the "all" entry is always
					// present.
					if (result == null)
					{
						result = new ArrayList<NewsModule>();
					}
					// Inserts an "all" entry ("全部") with a null id at position 0, so three modules
					// from the server give four tabs and four pages, with page 0 for all news.
					NewsModule module = new NewsModule();
					module.setId(null);
					module.setName("全部");
					result.add(0, module);
					mModuleList = result;
					mNewsModuleAdapter = new NewsModuleAdapter(result);
					mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
					mRecyclerView.setAdapter(mNewsModuleAdapter);
					mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
					mViewPager.setAdapter(mPagerAdapter);
					// The tab adapter listens to page changes so swipes update the checked tab.
					mViewPager.addOnPageChangeListener(mNewsModuleAdapter);
					// Setting the offscreen limit to the module count keeps every page alive once
					// it is created, instead of rebuilding pages on swipes.
					mViewPager.setOffscreenPageLimit(mModuleList.size());
					mViewPager.setCurrentItem(0);
					// Explicitly checks the first tab to match page 0.
					mNewsModuleAdapter.setCheckedIndex(0);
				}
			}

			@Override
			public void onResultError(int errorCode)
			{
				mLoadingView.showDataError("数据加载失败, 请重试...");
			}
		});
	}

	/**
	 * Creates pages by position from mModuleList, so page order follows tab order.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter
	{

		public ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return NewsListFragment.newInstance(mModuleList.get(position));
		}

		@Override
		public int getCount()
		{
			return mModuleList == null ? 0 : mModuleList.size();
		}

	}

	/**
	 * A single instance is the adapter for the strip, the click listener for every tab, and the
	 * pager's page listener, so mCheckedIndex is the one record of which tab is selected.
	 */
	class NewsModuleAdapter extends RecyclerView.Adapter<NewsModuleAdapter.MyViewHolder> implements View.OnClickListener, ViewPager.OnPageChangeListener
	{
		private int mCheckedIndex = 0;
		private List<NewsModule> mDataList;

		public NewsModuleAdapter(List<NewsModule> list)
		{
			mDataList = list;
		}

		@Override
		public int getItemCount()
		{
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public void onClick(View v)
		{
			// The tag holds the adapter position set in onBindViewHolder.
			int pos = (Integer) v.getTag();
			// A tap on the already-checked tab is ignored, which avoids a redundant rebind and
			// page change.
			if (mCheckedIndex != pos)
			{
				mCheckedIndex = pos;
				notifyDataSetChanged();
				// Changing the page also triggers onPageSelected, which sets the same index and
				// scrolls the strip.
				mViewPager.setCurrentItem(pos);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Handles swipes as well as tab taps: it rebinds all tabs to move the check mark, then
			// brings the selected tab into view.
			mCheckedIndex = position;
			notifyDataSetChanged();
			mRecyclerView.scrollToPosition(mCheckedIndex);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public NewsModuleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Every holder shares this adapter as its click listener, so onClick tells tabs apart
			// only by their tags.
			MyViewHolder holder = new MyViewHolder(inflater.inflate(R.layout.list_item_category_tab, null));
			holder.radioTextView.setOnClickListener(this);
			return holder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position)
		{
			holder.radioTextView.setText(mDataList.get(position).getName());
			holder.radioTextView.setChecked(mCheckedIndex == position, false);
			holder.radioTextView.setTag(position);
		}

		public void setCheckedIndex(int index)
		{
			mCheckedIndex = index;
			notifyDataSetChanged();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder
		{
			TabRadioTextView radioTextView;

			public MyViewHolder(View itemView)
			{
				super(itemView);
				radioTextView = (TabRadioTextView) itemView.findViewById(R.id.RadioTextView_Category);
			}
		}
	}
}
