/*
 * Lists overseas colleges for the country and state picked in a header selector, and offers a
 * search mode that swaps the header and main list for a search box and a separate results list.
 * Both lists share one row layout, one row binder and one click listener that opens the college
 * detail screen. getCollegeListData is the single request path: a null keyword means a browse load
 * into the main list with loading, empty and error states, while a non-null keyword feeds the
 * search list. The init methods must run before the first load, because a browse load clears
 * mDataAdapter at once.
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.ui.view.SearchView;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.data.abroad.AbroadCollege;
import com.pritatra.university.data.abroad.AbroadCollegeDataHelper;
import com.pritatra.university.data.abroad.AbroadCollegeResp;
import com.pritatra.university.data.abroad.CountrySelectView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_oversea_college)
public class AboadDataTabFragment extends BaseFragment{
	@ViewInject(R.id.loadingview_aboard_college)
	private LoadingView mLoadingView;
	
	@ViewInject(R.id.rl_aboard_content)
	private View mLayoutContent;
	
	@ViewInject(R.id.ll_head)
	private View mHeadView;
	
	@ViewInject(R.id.lv_colleges)
	private ListView mListView;
	@ViewInject(R.id.searchview_college)
	private SearchView mSearchView;
	@ViewInject(R.id.img_college_search)
	private ImageView mImgSearch;
	@ViewInject(R.id.shv_area)
	private CountrySelectView mShvArea;
	
	@ViewInject(R.id.lv_colleges_search)
	private ListView mLvSearch;
	
	private CommonAdapter<AbroadCollege> mDataAdapter;
	private CommonAdapter<AbroadCollege> mSearchAdapter;
	
	/**
	 * The first load in onViewCreated uses this default with a null state, and the retry button
	 * reuses whatever country and state are stored here.
	 */
	private String mCountryCode = "US";
	private String mStateCode;
	/**
	 * Bumped on every request and on closing the search, so only the reply to the latest keyword is shown.
	 */
	private int mSearchSeq;
	
	public static AboadDataTabFragment newInstance(){
		return new AboadDataTabFragment();
	}
	
	@Override
	public void onViewCreated(View view,Bundle bundle){
		super.onViewCreated(view, bundle);
		initHeadViews();
		initListView();
		// Runs after both init methods because getCollegeListData touches mDataAdapter immediately
		// for a browse load.
		getCollegeListData(mCountryCode, mStateCode,null);
	}
	
	private void initHeadViews() {
		mShvArea.setOnCountrySelectListener(new CountrySelectView.OnCountrySelectListener() {
			@Override
			public void onSelect(String country, String state) {
				// Stored so that the retry button reloads the same filter after a failure.
				mCountryCode = country;
				mStateCode = state;
				getCollegeListData(mCountryCode, mStateCode,null);
			}
		});
		mSearchView.setOnSearchContentChangedListener(new SearchView.OnSearchContentChangedListener(){
			@Override
			public void onContentChanged(String content) {
				// Country and state are passed as null; the non-null keyword is what routes the
				// reply to the search list instead of the main list.
				getCollegeListData(null,null,content);
			}
			@Override
			public void onCancelled() {
				mSearchView.setVisibility(View.INVISIBLE);
				mHeadView.setVisibility(View.VISIBLE);
				mLvSearch.setVisibility(View.GONE);
				mLayoutContent.setVisibility(View.VISIBLE);
				// Makes any reply still in flight stale, so a late answer cannot refill the search
				// list that is cleared just below.
				mSearchSeq++;
				if(mSearchAdapter != null) {
					mSearchAdapter.clear(true);
				}
			}
			@Override
			public void onShow() {
			}
		});
		mSearchAdapter = new CommonAdapter<AbroadCollege>(getActivity(), null, R.layout.list_item_oversea_college) {
			@Override
			public void convert(final BaseViewHolder helper, AbroadCollege item, int position) {
				fillItemData(helper, item);
			}
		};
		mLvSearch.setAdapter(mSearchAdapter);
		mLvSearch.setOnItemClickListener(mItemClickListener);
	}
	
	private void initListView() {
		mDataAdapter = new CommonAdapter<AbroadCollege>(getActivity(), null, R.layout.list_item_oversea_college) {
			@Override
			public void convert(final BaseViewHolder helper, AbroadCollege item, int position) {
				fillItemData(helper, item);
			}
		};
		mListView.setAdapter(mDataAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * Reads the clicked row through parent.getItemAtPosition, so the same listener works for both
	 * the main list and the search list.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				UiHelper.toAboardCollegeDetailActivity(getActivity(), (AbroadCollege)parent.getItemAtPosition(position));
		}
	};
	
	
	private void fillItemData(BaseViewHolder helper,AbroadCollege item) {
		helper.setText(R.id.tv_university_name, item.getSchool_name());
		// Country and city are each passed through StringUtils.getUnnullString and joined by one
		// space.
		helper.setText(R.id.tv_university_addr, StringUtils.getUnnullString(item.getCountry())+" "+StringUtils.getUnnullString(item.getCity()));
		helper.setText(R.id.tv_college_english_name, item.getSchool_name_en());
		// A traffic rank of 12, for example, is shown as "NO12".
		helper.setText(R.id.tv_college_rank, "NO"+item.getTraffic_rank());
	}
	
	private void getCollegeListData(String country,String stateCode,final String schoolNameKey) {
		// Each call takes a new number, and search replies are kept only if it is still the
		// latest: typing two keywords issues 5 and then 6, so if the reply for 5 arrives
		// afterwards, 5 != 6 and it is dropped.
		final int seq = ++mSearchSeq;
		// Only browse loads empty the main list and show the spinner; search keystrokes leave the
		// current results on screen until a reply replaces them.
		if(schoolNameKey == null) {
			mDataAdapter.clear(true);
			mLoadingView.showLoading();
		}
		AbroadCollegeDataHelper.rqtAboardCollegeList(country, stateCode, schoolNameKey, new OnFinishListener<AbroadCollegeResp>() {
			@Override
			public void onResultOk(AbroadCollegeResp result) {
				if(schoolNameKey == null) {
					if(result.getCode() == 0) {
						List<AbroadCollege> list = result.getData();
						// Clearing before adding replaces the list rather than appending to it.
						mDataAdapter.clear(true);
						mDataAdapter.addEndItems(list, true);
						// A null or empty list shows the empty view; otherwise the loading view is
						// hidden so the list underneath is visible.
						if(list == null || list.isEmpty()) {
							mLoadingView.showEmptyView();
						} else {
							mLoadingView.setVisibility(View.GONE);
						}
					} else {
						// A non-zero code shows the server's message in the loading view.
						mLoadingView.showDataError(result.getMsg());
					}
				} else {
					// A search reply with a non-zero code, or one that is no longer the latest, is
					// ignored without any message.
					if(result.getCode() == 0 && seq == mSearchSeq) {
						mSearchAdapter.clear(true);
						mSearchAdapter.addEndItems(result.getData(), true);
					}
				}
			}
			@Override
			public void onResultError(int errCode) {
				if(schoolNameKey == null) {
					// A browse failure shows the no-network state, whose retry button leads back
					// to onClick.
					mLoadingView.showNoNetwork();
				} else {
					// The callback can arrive after the fragment has left its activity, so the
					// toast is shown only while an activity is attached.
					if(getActivity() != null) {
					ToastUtil.showToast(getContext(), ServerError.errorOfCode(errCode).msgId);
					}
				}
			}
			
		});
	}
	
	/**
	 * xUtils binds clicks on both ids to this method.
	 */
	@Event({R.id.img_college_search,R.id.Button_loading_retry})
	private void onClick(View view) {
		if(view.getId() == R.id.img_college_search) {
			// Enters search mode; onCancelled in initHeadViews restores these four views.
			mHeadView.setVisibility(View.INVISIBLE);
			mSearchView.setVisibility(View.VISIBLE);
			mSearchView.showSearchInputBox();
			mLvSearch.setVisibility(View.VISIBLE);
			mLayoutContent.setVisibility(View.GONE);
		} else if(view.getId() == R.id.Button_loading_retry) {
			getCollegeListData(mCountryCode,mStateCode,null);
		}
		
	}
	
}
