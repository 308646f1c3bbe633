/*
 * Shows a paged, expandable list of colleges filtered by the subject types ticked in a checkbox
 * dropdown; expanding a college loads its majors with their required subjects and a favourite
 * toggle. onViewCreated must build the list and the pager fetcher before the filter view, because
 * building the filter at once runs filterSubjects, which resets the fetcher and asks for the first
 * page. Pages come back through mListFetcherListener, which clears the adapter on page 1 and
 * appends otherwise. Majors for each college come from SubjectDataHelper and are cached in the
 * adapter by college id hash until the filter changes. Favourites are mirrored in mFavorArray,
 * which is read when child rows are drawn and updated after FavorHelper calls succeed, each
 * followed by a redraw.
 */
package com.pritatra.university.data;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.college.CollegeFeature;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.entity.favor.Favorite;
import com.pritatra.university.common.entity.favor.MajorFavorite;
import com.pritatra.university.common.entity.major.MajorSubject;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;
import com.pritatra.university.common.ui.view.SpinnerHeadView;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.data.subject.CollegeSubjectsResp;
import com.pritatra.university.data.subject.SubjectDataHelper;
import com.pritatra.university.data.subject.SubjectMajor;
import com.pritatra.university.profile.favor.FavorHelper;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioImageView;

import org.apmem.tools.layouts.FlowLayout;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_subject_list)
public class SubjectDataTabFragment extends BaseFragment
{
	/**
	 * Subject types sent when the adapter is in search mode; getSubjectListOfCollege passes them
	 * with major type 0.
	 */
	private List<SubjectType> mSearchTypeList = new ArrayList<>();
	
	/**
	 * With no arguments, initSubjectFilterView finds no preset types, so the first query runs with
	 * an empty list labelled not_limit.
	 */
	public static SubjectDataTabFragment newInstance()
	{
		return new SubjectDataTabFragment();
	}
	
	/**
	 * Each integer is used by initSubjectFilterView as an index into SubjectType.values(), which
	 * ticks the matching boxes and seeds the first query; an index outside that array throws
	 * ArrayIndexOutOfBoundsException when the view is created.
	 */
	public static SubjectDataTabFragment newInstance(ArrayList<Integer> aTypes)
	{
		Bundle tArgs = new Bundle();
		tArgs.putIntegerArrayList("subject_type", aTypes);

		SubjectDataTabFragment tFragment = new SubjectDataTabFragment();
		tFragment.setArguments(tArgs);

		return tFragment;
	}
	
	@ViewInject(R.id.shv_subject_filter)
	private SpinnerHeadView mShvSubjectFilter;
	
	@ViewInject(R.id.lv_subject_list)
	private ExpandableListView mListView;
	
	@ViewInject(R.id.srl_subject)
	private SlideRefreshLayout mRefreshLayout;

	private SubjectAdapter mSubjectAdapter;
	/**
	 * Created in initListView; filterSubjects and pull-to-refresh reset it before asking for the
	 * first page again.
	 */
	private SubjectSearcher mListFetcher;

	/**
	 * Favourite majors keyed by the hashCode of the major id string; a non-null entry is what
	 * marks a major as favoured in getChildView and in the toggle listener.
	 */
	private SparseArray<Favorite> mFavorArray;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// initListView must run before initSubjectFilterView, which calls filterSubjects and so
		// uses mListFetcher and mSubjectAdapter. Favourites are loaded before any child row can be
		// drawn, because getChildView reads mFavorArray.
		super.onViewCreated(view, savedInstanceState);
		initListView();
		initMajorFavoriteData();
		initSubjectFilterView();
	}
	
	private void initSubjectFilterView()
	{
		View tSubjectFilterView = LayoutInflater.from(getContext()).inflate(R.layout.popup_multi_subjects,null);
		
		mShvSubjectFilter.setDropdownView(tSubjectFilterView);
		final CheckBox tCbPhysics = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_physics);
		final CheckBox tCbChemistry = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_chemistry);
		final CheckBox tCbBiological = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_biological);
		final CheckBox tCbTechnology = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_technology);
		final CheckBox tCbPolitics = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_politics);
		final CheckBox tCbHistory = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_history);
		final CheckBox tCbGeography = (CheckBox) tSubjectFilterView.findViewById(R.id.cb_geography);

		tSubjectFilterView.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checked boxes are collected in a fixed order, physics first and geography last,
				// so the label and the request follow that order, not the order of ticking. A new
				// list is built on each tap, and the adapter's reference check relies on that to
				// detect a filter change.
				ArrayList<SubjectType> tSubjects = new ArrayList<>();
				if(tCbPhysics.isChecked())
				{
					tSubjects.add(SubjectType.PHYSICS);
				}
				if(tCbChemistry.isChecked())
				{
					tSubjects.add(SubjectType.CHEMISTRY);
				}
				if(tCbBiological.isChecked())
				{
					tSubjects.add(SubjectType.BIOLOGICAL);
				}
				if(tCbTechnology.isChecked())
				{
					tSubjects.add(SubjectType.TECHNOLOGY);
				}
				if(tCbPolitics.isChecked())
				{
					tSubjects.add(SubjectType.POLITICS);
				}
				if(tCbHistory.isChecked())
				{
					tSubjects.add(SubjectType.HISTORY);
				}
				if(tCbGeography.isChecked())
				{
					tSubjects.add(SubjectType.GEOGRAPHY);
				}

				mShvSubjectFilter.dismissPopWindow();

				filterSubjects(tSubjects);
			}
		});

		Bundle tArgs = getArguments();
		ArrayList<SubjectType> typeList = new ArrayList<>();
		if (tArgs != null)
		{
			ArrayList<Integer> list = tArgs.getIntegerArrayList("subject_type");
			if (list != null && !list.isEmpty())
			{
				for (int i : list)
				{
					// Turns the stored ordinal back into the enum and ticks the matching box so
					// the dropdown shows the preset; a type outside the seven cases is still
					// queried but ticks nothing.
					SubjectType tType = SubjectType.values()[i];
					typeList.add(tType);
					switch (tType)
					{
						case PHYSICS:
							tCbPhysics.setChecked(true);
							break;
						case CHEMISTRY:
							tCbChemistry.setChecked(true);
							break;
						case BIOLOGICAL:
							tCbBiological.setChecked(true);
							break;
						case TECHNOLOGY:
							tCbTechnology.setChecked(true);
							break;
						case POLITICS:
							tCbPolitics.setChecked(true);
							break;
						case HISTORY:
							tCbHistory.setChecked(true);
							break;
						case GEOGRAPHY:
							tCbGeography.setChecked(true);
							break;
						default:
							break;
					}
				}
			}
		}

		// Runs the first query even without arguments; typeList is then empty and the label reads
		// not_limit.
		filterSubjects(typeList);
	}

	/**
	 * Updates the header label, restarts paging with the new subject list, and empties the cached
	 * majors so expanded colleges reload under the new filter.
	 */
	private void filterSubjects(ArrayList<SubjectType> subjects)
	{
		if(subjects == null || subjects.size() == 0)
		{
			mShvSubjectFilter.setLabel(R.string.not_limit);
		}
		else
		{
			// Joins the names with the ideographic comma, then deletes the single trailing
			// separator: for types A and B the builder holds A、B、 and ends as A、B. This branch
			// only runs for a non-empty list, so the delete never acts on an empty builder.
			StringBuilder tLabel = new StringBuilder();
			for(SubjectType type: subjects)
			{
				tLabel.append(type.getName());
				tLabel.append("、");
			}
			tLabel.delete(tLabel.length() - 1, tLabel.length());
			mShvSubjectFilter.setLabel(tLabel);
		}

		// The fetcher is reset before its subject list is set and before getNextPage asks for page
		// 1, whose onReceived call clears the old colleges; setSelection(0) scrolls back to the
		// top.
		mRefreshLayout.setVisibility(View.VISIBLE);
		mRefreshLayout.initLoadingState();
		mListFetcher.reset();
		mListFetcher.setSubjectList(subjects);
		mRefreshLayout.setRefreshing(true);
		mListView.setSelection(0);
		mListFetcher.getNextPage();
		if(mSubjectAdapter != null)
		{
			// The adapter gets the same list object as the fetcher, and its check for stale
			// responses compares by reference.
			mSubjectAdapter.setSubjectTypes(subjects);
		}
	}
	
	private void initListView()
	{
		// Non-search mode; registering the adapter as the expand listener is what starts the lazy
		// loading of majors.
		mSubjectAdapter = new SubjectAdapter(getActivity(),false);
		mListView.setAdapter(mSubjectAdapter);
		mListView.setOnGroupExpandListener(mSubjectAdapter);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				Logger.d("College", "refresh...");
				// Resetting first makes getNextPage fetch page 1 again, so onReceived clears the
				// adapter instead of appending.
				mListFetcher.reset();
				mRefreshLayout.initLoadingState();
				mListFetcher.getNextPage();
			}
		});
		mRefreshLayout.setLoading(true);
		mRefreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				Logger.d("College", "load more...");
				// Load-more asks for the following page without a reset, so the results are
				// appended.
				mListFetcher.getNextPage();
			}
		});

		mListFetcher = new SubjectSearcher(10);
		mListFetcher.setPagerFetcherListener(mListFetcherListener);
	}

	/**
	 * 收藏的专业数据
	 */
	private void initMajorFavoriteData()
	{
		List<Favorite> favList = FavorHelper.getAllFavoriteByType(FavorType.MAJOR);
		mFavorArray = new SparseArray<>();
		if(favList != null)
		{
			for (Favorite favorite : favList)
			{
				// Keyed by the entity id's hashCode to match the lookups by major id hash
				// elsewhere; a null favList leaves the map empty.
				mFavorArray.put(favorite.getEntityId().hashCode(), favorite);
			}
		}
	}

	/**
	 *
	 * @param majorId 需要操作收藏/取消的专业ID
	 * @param isFavor 是否需要收藏
     */
	private void doFavoriteOrNot(final String majorId, boolean isFavor)
	{
		// Both branches change mFavorArray only on success, but refresh runs on error as well, so
		// every row redraws its toggle from mFavorArray and a failed call puts the tapped star
		// back.
		if(isFavor)
		{
			FavorHelper.favorMajor(majorId, new OnFinishListener<MajorFavorite>()
			{
				@Override
				public void onResultOk(MajorFavorite result)
				{
                    mFavorArray.put(majorId.hashCode(), result);
					refresh();
				}

				@Override
				public void onResultError(int code)
				{
					toastNetworkErr(code);
					refresh();
				}
			});
		}
		else
		{
			// Removal needs the favourite's own id; when none is found for this major, no request
			// is sent and no redraw happens.
			final String favorId = FavorHelper.findFavorIdByEntityId(majorId, FavorType.MAJOR);
			if(favorId != null)
			{
				FavorHelper.deleteFavorite(favorId, new OnFinishListener<String>()
				{
					@Override
					public void onResultOk(String result)
					{
                        mFavorArray.delete(majorId.hashCode());
						refresh();
					}

					@Override
					public void onResultError(int code)
					{
						toastNetworkErr(code);
						refresh();
					}
				});
			}
		}
	}

	private void toastNetworkErr(int code)
	{
		// Maps the server error code to a message resource and shows it briefly.
		ToastUtil.showToast(getActivity(), ServerError.errorOfCode(code).msgId, Toast.LENGTH_SHORT);
	}

	private void refresh()
	{
		if(mSubjectAdapter != null)
		{
			mSubjectAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Groups are colleges in fetch order. A group's children are the cached majors for that
	 * college plus one trailing status row. Majors are fetched on expand and cached by college id
	 * hash until clear, setMajorType or setSubjectTypes empties the cache.
	 */
	class SubjectAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupExpandListener
	{
		private LayoutInflater mInflater;
		
		private static final int CHILD_TYPE_ITEM = 0;
		private static final int CHILD_TYPE_LOADING = 1;
		
		private List<College> mCollegeList;
		private boolean mIsSearch;
		private int mMajorType;
		private List<SubjectType> mSubjectTypeList;
		/**
		 * City rows cached by the hashCode of the city code; unlike mSubjectCache, clear does not
		 * empty this cache.
		 */
		private SparseArray<City> cityCache = new SparseArray<>();
		
		private SparseArray<List<SubjectMajor>> mSubjectCache = new SparseArray<>();
		
		public SubjectAdapter(Context context,boolean isSearch)
		{
			mInflater = LayoutInflater.from(context);
			mIsSearch = isSearch;
		}
		
		/**
		 * Empties the colleges and the cached majors but keeps the list object, so a later add
		 * appends to it.
		 */
		public void clear()
		{
			if(mCollegeList != null)
			{
				mCollegeList.clear();
			}
			mSubjectCache.clear();
			notifyDataSetChanged();
		}
		
		public void add(List<College> list)
		{
			if(mCollegeList == null)
			{
				mCollegeList = new ArrayList<College>();
			}
			if(list != null)
			{
				mCollegeList.addAll(list);
			}
			notifyDataSetChanged();
		}
		
		public void setMajorType(int majorType)
		{
			// Only a real change empties the cache and redraws; setting the same type does
			// nothing.
			if(mMajorType != majorType)
			{
				mMajorType = majorType;
				mSubjectCache.clear();
				notifyDataSetChanged();
			}
		}
		
		public void setSubjectTypes(List<SubjectType> typeList)
		{
			mSubjectTypeList = typeList;
			mSubjectCache.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public void onGroupExpand(int groupPosition)
		{
			College college = (College) getGroup(groupPosition);
			if(college != null)
			{
				// An empty cached list counts as loaded, so a college with no majors is not asked
				// for again until the cache is cleared.
				List<SubjectMajor> list = mSubjectCache.get(college.getCollegeId().hashCode());
				if(list == null)
				{
					getSubjectListOfCollege(college.getCollegeId());
				}
			}
		}
		
		private void getSubjectListOfCollege(String collegeId)
		{
			Logger.i("Subject", "get subject list : collegeId = " + collegeId);
			if (!mIsSearch)
			{
				// Captures the list this request was made with. filterSubjects always passes a
				// fresh list, so if the filter changes while the request is in flight the
				// references differ and the stale majors are dropped.
				final List<SubjectType> tRequestTypes = mSubjectTypeList;
				SubjectDataHelper.rqtCollegeSubjects(collegeId, mMajorType, mSubjectTypeList, new OnFinishListener<CollegeSubjectsResp>()
				{
					@Override
					public void onResultOk(CollegeSubjectsResp result)
					{
						if (tRequestTypes != mSubjectTypeList)
						{
							return;
						}
						List<SubjectMajor> list = result.getMajors();
						// A null result is stored as an empty list, so the status row shows the
						// no-data text instead of loading forever.
						if (list == null)
						{
							list = new ArrayList<SubjectMajor>(1);
						}
						mSubjectCache.put(result.getCollegeId().hashCode(), list);
						notifyDataSetChanged();
					}

					@Override
					public void onResultError(int code)
					{
						// Nothing is cached on error, so the status row keeps showing loading and
						// the next expand asks again.
						ToastUtil.showToast(getActivity(), ServerError.errorOfCode(code).msgId);
					}
				});
			}
			else
			{
				// Search mode sends major type 0 with mSearchTypeList and has no stale-response
				// check.
				SubjectDataHelper.rqtCollegeSubjects(collegeId, 0, mSearchTypeList, new OnFinishListener<CollegeSubjectsResp>()
				{
					@Override
					public void onResultOk(CollegeSubjectsResp result)
					{
						List<SubjectMajor> list = result.getMajors();
						if (list == null)
						{
							list = new ArrayList<SubjectMajor>(1);
						}
						mSubjectCache.put(result.getCollegeId().hashCode(), list);
						notifyDataSetChanged();
					}

					@Override
					public void onResultError(int code)
					{
						ToastUtil.showToast(getActivity(), ServerError.errorOfCode(code).msgId);
					}
				});
			}
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return null;
		}

		@Override
		public int getGroupCount()
		{
			return mCollegeList != null ? mCollegeList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			List<SubjectMajor> list = mSubjectCache.get(((College) getGroup(groupPosition)).getCollegeId().hashCode());
			// One more than the cached majors: with no cache entry a group has exactly one child,
			// the loading row; with three majors it has four, the last being the status row.
			return (list == null ? 0 : list.size()) + 1;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			// Returns null before the first add or for a position past the end.
			return mCollegeList != null && groupPosition < mCollegeList.size() ? mCollegeList.get(groupPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.list_item_subject_group, null);
				GroupViewHolder holder = new GroupViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_university_name);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_university_addr);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_subject_count);
				holder.imgArr = (RadioImageView) convertView.findViewById(R.id.rivItemArr);
				holder.tv985 = (TextView) convertView.findViewById(R.id.tv_college_985);
				holder.tv211 = (TextView) convertView.findViewById(R.id.tv_college_211);
				holder.tvMinistryEdu = (TextView) convertView.findViewById(R.id.tv_college_graduate);
				holder.imgArr.setEnabled(false);
				convertView.setTag(holder);
			}

			GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
			College college = (College) getGroup(groupPosition);

			holder.imgArr.setChecked(isExpanded);
			holder.tvName.setText(college.getCollegeName());
			holder.tvCount.setText(college.getMajorCount() + "");
			// The first bind for a city code runs a SugarRecord query and caches the first match;
			// a code with no match is queried again on every bind and leaves the address blank.
			City city = cityCache.get(college.getCity().hashCode());
			if(city == null)
			{
				List<City> cityList = SugarRecord.find(City.class, "code = ? ", college.getCity());
				if(cityList != null && !cityList.isEmpty())
				{
					city = cityList.get(0);
					cityCache.put(college.getCity().hashCode(), city);
				}
			}
			if(city != null)
			{
				holder.tvAddr.setText(city.getName());
			}
			else
			{
				holder.tvAddr.setText("");
			}

			// 院校特色标记
			int flag = 0;
			List<CollegeFeature> featureList = college.getFeature();
			if (featureList != null && !featureList.isEmpty())
			{
				for (CollegeFeature feature : featureList)
				{
					if (feature.ordinal() == CollegeFeature.F_985.ordinal())
					{
						flag |= 0x01;
					}
					else if (feature.ordinal() == CollegeFeature.F_211.ordinal())
					{
						flag |= 0x02;
					}
					else if(feature.ordinal() == CollegeFeature.F_MINISTRY_EDU.ordinal())
					{
						flag |= 0x04;
					}
				}
			}
			holder.tv985.setVisibility((flag & 0x01) > 0 ? View.VISIBLE : View.GONE);
			holder.tv211.setVisibility((flag & 0x02) > 0 ? View.VISIBLE : View.GONE);
			holder.tvMinistryEdu.setVisibility((flag & 0x04) > 0 ? View.VISIBLE : View.GONE);

			return convertView;
		}

		@Override
		public int getChildTypeCount()
		{
			return 2;
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition)
		{
			// The last position is always the status row: with two cached majors the count is 3,
			// positions 0 and 1 are items and 2 is the loading row.
			int count = getChildrenCount(groupPosition);
			if(childPosition == count - 1)
			{
				return CHILD_TYPE_LOADING;
			}
			else
			{
				return CHILD_TYPE_ITEM;
			}
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			int viewType = getChildType(groupPosition, childPosition);
			// With two child types, the list recycles each kind of row only into the same kind, so
			// the holder cast below matches the layout.
			if (convertView == null)
			{
				if(viewType == CHILD_TYPE_ITEM)
				{
					convertView = mInflater.inflate(R.layout.list_item_subject_child, null);
					ChildViewHolder holder = new ChildViewHolder();
					holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.lf_subject);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_subject_name);
					holder.imgCollect = (RadioImageView) convertView.findViewById(R.id.iv_subject_collect);
					// One shared listener serves every toggle; it reads the bound major back from
					// the view's tag.
					holder.imgCollect.setOnCheckedChangeListener(mCheckChangeListener);
					convertView.setTag(holder);
				}
				else if(viewType == CHILD_TYPE_LOADING)
				{
					convertView = mInflater.inflate(R.layout.item_subject_loading,null);
				}
			}
			
			List<SubjectMajor> list = mSubjectCache.get(((College)getGroup(groupPosition)).getCollegeId().hashCode());
			if (viewType == CHILD_TYPE_ITEM)
			{
				ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
				// Item rows exist only when the list is cached, since getChildrenCount counts only
				// cached majors ahead of the status row.
				SubjectMajor major = list.get(childPosition);

				String field;
				if(TextUtils.isEmpty(major.getField()))
				{
					field = "";
				}
				else
				{
					// Adds the field in full-width parentheses; a null or empty field adds
					// nothing.
					field = String.format("（%s）", major.getField());
				}
				holder.tvName.setText(major.getMajorName() + field);
				// The toggle state is read from mFavorArray on every bind, so the redraw after
				// doFavoriteOrNot shows what is stored.
				boolean isChecked = mFavorArray.get(major.getMajorId().hashCode()) != null ;
				holder.imgCollect.setChecked(isChecked, false);
				holder.imgCollect.setTag(R.string.app_name, major);
				List<MajorSubject> subjectList = major.getSubjects();
				String[] arr = new String[subjectList != null ? subjectList.size() : 0];

				// Exactly seven subjects, as many as the filter offers, show as a single 不限 chip;
				// any other non-empty list shows each subject name.
				if (subjectList != null && subjectList.size() == 7)
				{
					//不限科目处理
					arr = new String[]{"不限"};
				}
				else
				{
					for(int i=0; i< arr.length; i++)
					{
						arr[i] = subjectList.get(i).getSubjectName();
					}
				}

				//没有限制科目
				if(subjectList == null || subjectList.isEmpty())
				{
					arr = new String[]{"不限"};
				}
				final FlowLayout flowLayout = holder.flowLayout;
				if(arr == null || arr.length == 0)
				{
					int c = flowLayout.getChildCount();
					for(int i=0; i< c; i++)
					{
						View v = flowLayout.getChildAt(i);
						v.setVisibility(View.GONE);
					}
				}
				else
				{
					// Chip TextViews are reused across binds. When there are too few, the
					// shortfall is inflated and added; when there are too many, the extras are
					// hidden. With 3 chips and 1 name, chips 1 and 2 go GONE; with 1 chip and 3
					// names, two are added.
					int c = flowLayout.getChildCount();
					if(c <= arr.length)
					{
						for(int i=0; i< arr.length - c; i++)
						{
							View v = mInflater.inflate(R.layout.tv_major_subject, null);
							final FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// An 8dp left margin converted to pixels; at density 2.0 this is 16px.
							params.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
							flowLayout.addView(v, params);
						}
					}
					else
					{
						for(int i=arr.length; i< c; i++)
						{
							View v = flowLayout.getChildAt(i);
							v.setVisibility(View.GONE);
						}
					}
					c = flowLayout.getChildCount();
					// Only the first arr.length chips get text and are made visible; the rest keep
					// the GONE set above.
					for(int i=0; i< c; i++)
					{
						if(i >= arr.length)
						{
							continue;
						}
						TextView tvSubject = (TextView) flowLayout.getChildAt(i);
						tvSubject.setText(arr[i]);
						tvSubject.setVisibility(View.VISIBLE);
					}
				}
			}
			else if(viewType == CHILD_TYPE_LOADING)
			{
				View layoutLoading = convertView.findViewById(R.id.RelativeLayout_Loading);
				// Position 0 with no cache entry means the request is still pending, so the
				// spinner and loading text show. A cached empty list shows the no-data text
				// without a spinner. Otherwise the row collapses.
				if(childPosition == 0 && list == null)
				{
					layoutLoading.setVisibility(View.VISIBLE);
					layoutLoading.findViewById(R.id.ProgressBar_Loading).setVisibility(View.VISIBLE);
					((TextView)layoutLoading.findViewById(R.id.TextView_Loading_Hint)).setText(R.string.loading_data);
				}
				else if(list.isEmpty())
				{
					layoutLoading.setVisibility(View.VISIBLE);
					layoutLoading.findViewById(R.id.ProgressBar_Loading).setVisibility(View.INVISIBLE);
					((TextView)layoutLoading.findViewById(R.id.TextView_Loading_Hint)).setText("暂没有相关数据");
				}
				else
				{
					layoutLoading.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}
		
		class GroupViewHolder
		{
			TextView tvName;
			TextView tvAddr;
			TextView tvCount;
			TextView tv985;
			TextView tv211;
			TextView tvMinistryEdu;
			RadioImageView imgArr;
		}

		class ChildViewHolder
		{
			TextView tvName;
			FlowLayout flowLayout;
			RadioImageView imgCollect;
		}

		/**
		 * Ignores the new checked value and decides from mFavorArray: a favoured major is removed
		 * and any other is added, and the star then follows mFavorArray on the redraw that
		 * doFavoriteOrNot triggers.
		 */
		private RadioImageView.OnCheckedChangeListener mCheckChangeListener = new RadioImageView.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioImageView pView, boolean isChecked)
			{
				SubjectMajor major = (SubjectMajor)pView.getTag(R.string.app_name);
				boolean isFav = mFavorArray.get(major.getMajorId().hashCode())!=null;

				doFavoriteOrNot(major.getMajorId(), !isFav);
			}
		};
	}

	private PagerFetcherListener<College> mListFetcherListener = new PagerFetcherListener<College>()
	{
		@Override
		public void onReceived(ArrayList<College> data, int page)
		{
			Logger.i("College","onReceive...page = " + page + ", dataSize = " + (data != null ? data.size() : 0));
			hideRefreshState();
			if(mSubjectAdapter != null)
			{
				// Page 1 means a fresh query or refresh, so the old colleges and cached majors are
				// cleared before appending.
				if(page == 1)
				{
					mSubjectAdapter.clear();
				}
				mSubjectAdapter.add(data);
			}
		}

		@Override
		public void onNoMore(int page)
		{
			Logger.i("College", "onNoMore : " + page);
			hideRefreshState();
			// Stops further load-more; when the first page is empty, the list is cleared so no
			// colleges from the previous filter remain.
			mRefreshLayout.setLoadComplete();
			if(page == 1)
			{
				mSubjectAdapter.clear();
			}
		}

		@Override
		public void onError(int error, int page)
		{
			Logger.i("College" ,"error ..." + page);
			hideRefreshState();
			mRefreshLayout.setLoading(false);
			// getString needs an attached fragment, so the error text is shown only while an
			// activity is present.
			if(getActivity() != null)
			{
				mRefreshLayout.showLoadingErrorInfo(getString(R.string.networkNotAvailable));
			}
		}
	};
	
	/**
	 * Called first by every fetcher callback: it stops the pull spinner if it is running and
	 * resets the footer.
	 */
	private void hideRefreshState()
	{
		if(mRefreshLayout.isRefreshing())
		{
			mRefreshLayout.setRefreshing(false);
		}
		mRefreshLayout.initLoadingState();
	}
}
