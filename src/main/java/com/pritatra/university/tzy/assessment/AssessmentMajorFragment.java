/*
 * Lets the user choose the majors for one wish inside a full-screen dialog, for the college passed
 * to newInstance. The list first shows the college's major categories. Tapping a category swaps in
 * that category's majors. Tapping a major toggles it, up to six, and each chosen major shows as a
 * closable label. All state is shared through the hosting CreatePlanActivity's mAssessmentParam:
 * onCreate reads the wish at mWishIndex plus the batch and course type, and Save writes the chosen
 * majors back into that wish. The wish must already sit at that index before the fragment is
 * created. Rows whose id is null serve as unclickable group headings in both lists.
 */
package com.pritatra.university.tzy.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.major.Major;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.entity.plan.Wish;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.SequenceMap;
import com.pritatra.university.data.major.MajorDataHelper;
import com.pritatra.university.tzy.CreatePlanActivity;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_assessment_mojor)
public class AssessmentMajorFragment extends BaseFullDialogFragment {

	/**
	 * Bundle keys that newInstance writes and onCreate reads back.
	 */
	private final static String ARG_KEY_COLLEGE_ID = "college_id";
	private final static String ARG_KEY_COLLEGE_NAME = "college_name";
	private final static String ARG_KEY_WISH_INDEX = "wish_index";
	@ViewInject(R.id.titlebarTitle)
	private TextView mTvTitle;
	@ViewInject(R.id.lv_majors)
	private ListView mLvMajors;
	@ViewInject(R.id.fl_selectedMajors)
	private FlowLayout mFlSelectedMajors;
	/**
	 * Category list and its adapter; onViewCreated puts a heading row with no id first, then
	 * appends the server results.
	 */
	private CommonAdapter<MajorCategory> mCategoryAdapter;
	private ArrayList<MajorCategory> mMajorCategoryArrayList = new ArrayList<>();
	private CommonAdapter<Major> mMajorAdapter;
	/**
	 * Majors of the tapped category; the first entry is a heading Major built from the category
	 * name with no id.
	 */
	private ArrayList<Major> mMajorArrayList = new ArrayList<>();
	private String mCollegeId;
	private String mCollegeName;
	/**
	 * Selected majors keyed by the decimal string of hashCode(), so tapping the same entry again
	 * finds the key and removes it; labels, checkboxes and Save all read this map.
	 */
	private SequenceMap<String,Major> mSelectedMajors = new SequenceMap<>();
	private Wish mCurrentWish;
	private int mWishIndex;
	private int mBatch;
	private CourseType mCourseType;
	
	/**
	 * Tells which adapter the list shows, so the back button can step from majors to categories
	 * before it dismisses.
	 */
	private final static int fViewTypeCategory = 1;
	private final static int fViewTypeMajor = 2;
	private int mCurrentViewType = fViewTypeCategory;
	/**
	 * Heading rows are ignored. A category tap switches to the major list and loads its majors,
	 * and a major tap toggles its selection.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
			final Object tObj = parent.getAdapter().getItem(position);
			if (tObj instanceof MajorCategory && ((MajorCategory) tObj).getCategoryId() == null){
				return;
			}
			if (tObj instanceof MajorCategory){
				// The adapter is swapped and the heading added before the request, so the heading
				// shows while the majors load.
				mLvMajors.setAdapter(mMajorAdapter);
				mCurrentViewType = fViewTypeMajor;
				Major tMajor = new Major();
				tMajor.setMajorName(((MajorCategory) tObj).getName());
				mMajorArrayList.add(tMajor);
				CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
				// Batch and course type are read fresh from the activity here, while onViewCreated
				// uses the copies cached in getPreviousData.
				CourseType tCourseType = tActivity.mAssessmentParam.courseType;
				int tBatch = tActivity.mAssessmentParam.batch;
				MajorDataHelper.rqtMajorList(mCollegeId,((MajorCategory) tObj).getCategoryId(), tCourseType, tBatch,new OnFinishListener<ArrayList<Major>>(){

					@Override
					public void onResultOk(ArrayList<Major> result) {
						mMajorArrayList.addAll(result);
						mMajorAdapter.notifyDataSetChanged();
					}

					@Override
					public void onResultError(int code) {
						ToastUtil.showToast(getContext(),ServerError.errorOfCode(code).msgId);
					}
				});
			}else{
				Major tMajor = (Major) tObj;
				if (tMajor.getMajorId() == null){
					return;
				}
				// Unselecting is always allowed; a new pick is refused once six are held, e.g.
				// with six selected a seventh only shows a toast.
				int tMajorHash = tMajor.hashCode();
				if (mSelectedMajors.containsKey(""+tMajorHash)){
					mSelectedMajors.remove(""+tMajorHash);
				}else{
					if (mSelectedMajors.size() >= 6){
						ToastUtil.showToast(getContext(),"最多只能选择6个专业");
					}else{
						mSelectedMajors.put(""+tMajorHash,tMajor);
					}
				}

				// Redraws the checkboxes and rebuilds the label area so both match the changed
				// map.
				mMajorAdapter.notifyDataSetChanged();
				updateSeletedMajorView();
			}
		}
	};
	/**
	 * Row types shared by both lists: an item with a null id is a group heading, anything else is
	 * a selectable row.
	 */
	private final static int fItemTypeGroup = 0;
	private final static int fItemTypeSubItem = 1;
	/**
	 * Headings use the group layout and categories the province row layout; the convert method in
	 * onViewCreated must branch on the same types.
	 */
	private CommonAdapter.MultiItemTypeSupport<MajorCategory> mCategoryMITS = new CommonAdapter.MultiItemTypeSupport<MajorCategory>() {
		@Override
		public int getLayoutId(int position, MajorCategory majorCategory) {
			int tLayoutId = 0;
			switch (getItemViewType(position,majorCategory)){
				case fItemTypeGroup:
					tLayoutId = R.layout.item_group_type;
					break;
				case fItemTypeSubItem:
					tLayoutId = R.layout.item_province;
					break;
			}
			return tLayoutId;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int postion, MajorCategory majorCategory) {
			if (majorCategory.getCategoryId() == null){
				return fItemTypeGroup;
			}else {
				return fItemTypeSubItem;
			}
		}
	};

	/**
	 * Majors use the city row layout, which has the checkbox that convert ties to the selection
	 * map.
	 */
	private CommonAdapter.MultiItemTypeSupport<Major> mMajorMITS = new CommonAdapter.MultiItemTypeSupport<Major>() {
		@Override
		public int getLayoutId(int position, Major major) {
			int tLayoutId = 0;
			switch (getItemViewType(position,major)){
				case fItemTypeGroup:
					tLayoutId = R.layout.item_group_type;
					break;
				case fItemTypeSubItem:
					tLayoutId = R.layout.item_city;
					break;
			}
			return tLayoutId;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int postion, Major major) {
			if (major.getMajorId() == null){
				return fItemTypeGroup;
			}else {
				return fItemTypeSubItem;
			}
		}
	};

	/**
	 * Builds the dialog with the college and the wish index as arguments; a college id is needed
	 * for both data requests.
	 */
	public static AssessmentMajorFragment newInstance(String aCollegeId,String aCollegeName,int aWishIndex) {
		AssessmentMajorFragment tFragment = new AssessmentMajorFragment();
		Bundle tArgs = new Bundle();
		tArgs.putString(ARG_KEY_COLLEGE_ID,aCollegeId);
		tArgs.putString(ARG_KEY_COLLEGE_NAME,aCollegeName);
		tArgs.putInt(ARG_KEY_WISH_INDEX,aWishIndex);
		tFragment.setArguments(tArgs);
		return tFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCollegeId = getArguments().getString(ARG_KEY_COLLEGE_ID);
		mCollegeName = getArguments().getString(ARG_KEY_COLLEGE_NAME);
		mWishIndex = getArguments().getInt(ARG_KEY_WISH_INDEX);
		// Requires the host to be a CreatePlanActivity whose wishes already hold an entry at
		// mWishIndex, or getPreviousData fails.
		getPreviousData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTvTitle.setText(mCollegeName);
		mLvMajors.setOnItemClickListener(mOnItemClickListener);
		// The heading row has no category id, so it gets the group layout and taps on it are
		// ignored.
		MajorCategory tCategory = new MajorCategory();
		tCategory.setName("专业大类");
		mMajorCategoryArrayList.add(tCategory);
		mCategoryAdapter = new CommonAdapter<MajorCategory>(getContext(),mMajorCategoryArrayList,mCategoryMITS) {
			@Override
			public void convert(BaseViewHolder helper, MajorCategory item, int position) {
				switch (mCategoryMITS.getItemViewType(position,item)){
					case fItemTypeGroup:
						helper.setText(R.id.tv_typeName,item.getName());
						break;
					case fItemTypeSubItem:
						helper.setText(R.id.tv_provinceName,item.getName());
						break;
				}
			}
		};
		mLvMajors.setAdapter(mCategoryAdapter);
		// Loads the categories with the batch and course type cached in onCreate and appends them
		// after the heading.
		MajorDataHelper.rqtMajorCategoryListOfCollege(mCollegeId, mCourseType, mBatch, new OnFinishListener<ArrayList<MajorCategory>>() {
			@Override
			public void onResultOk(ArrayList<MajorCategory> result) {
				mMajorCategoryArrayList.addAll(result);
				mCategoryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onResultError(int code) {
				ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
			}
		});
		// Built here but attached to the list only when a category is tapped.
		mMajorAdapter = new CommonAdapter<Major>(getContext(),mMajorArrayList,mMajorMITS) {
			@Override
			public void convert(BaseViewHolder helper, Major item, int position) {
				switch (mMajorMITS.getItemViewType(position,item)){
					case fItemTypeGroup:
						helper.setText(R.id.tv_typeName,item.getMajorName());
						break;
					case fItemTypeSubItem:
						helper.setText(R.id.tv_cityName,item.getMajorName());
						// The checkbox state comes only from the selection map, so
						// notifyDataSetChanged after any change keeps the boxes in step.
						helper.setChecked(R.id.cb_cityState,mSelectedMajors.containsKey(""+item.hashCode()));
						break;
				}
			}
		};
		updateSeletedMajorView();
	}

	/**
	 * Clears the map first, then fills it from the wish's saved majors, so labels and checks start
	 * from the stored state.
	 */
	private void getPreviousData(){
		CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
		mCurrentWish = tActivity.mAssessmentParam.wishes.get(mWishIndex);
		mSelectedMajors.clear();
		for (Wish.WishMajor major:mCurrentWish.getMajors()) {
			mSelectedMajors.put(""+major.hashCode(),major);
		}
		mBatch = tActivity.mAssessmentParam.batch;
		mCourseType = tActivity.mAssessmentParam.courseType;
	}

	/**
	 * Drops every label and inflates one per selected key, so the labels always mirror the map.
	 */
	private void updateSeletedMajorView(){
		mFlSelectedMajors.removeAllViews();
		for (String tMajorHash:mSelectedMajors.getKeys()) {
			final View tView = LayoutInflater.from(getContext()).inflate(R.layout.view_selected_closable, mFlSelectedMajors,false);
            TextView tLabel = (TextView) tView.findViewById(R.id.tv_label);
            Major tMajor = mSelectedMajors.getObject(tMajorHash);
            tLabel.setText(tMajor.getMajorName());
            // The key is kept as a tag so a tap can remove it; parsing and re-concatenating gives
            // the same string, e.g. "-123" to -123 to "-123".
            tView.setTag(tMajorHash);
			mFlSelectedMajors.addView(tView);
			tView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int tMajorHash = Integer.valueOf(v.getTag().toString());
					mSelectedMajors.remove(""+tMajorHash);
					updateSeletedMajorView();
					mMajorAdapter.notifyDataSetChanged();
				}
			});
			// Assumes the FlowLayout's direct parent is a ScrollView; the posted scroll runs after
			// layout so the newest label is visible.
			final ScrollView parent = (ScrollView) mFlSelectedMajors.getParent();
			parent.post(new Runnable() {
				public void run() {
					parent.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
            // limit the selection area to the height of two rows of labels
            if (mFlSelectedMajors.indexOfChild(tView) == 0) {
                tView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the label is measured first; a 40 px label gives 40 * 2 + 20 =
                        // 100 px for the scroll area.
                        int tHeight = tView.getHeight();
                        int tParentHeight = tHeight * 2 + 20;
                        ViewGroup.LayoutParams lp = parent.getLayoutParams();
                        lp.height = tParentHeight;
                        parent.setLayoutParams(lp);
                    }
                });
            }
		}
	}

	/**
	 * Back returns from majors to categories, or closes the dialog when categories already show;
	 * Save writes the selection back to the activity.
	 */
	@Event({R.id.titlebarBack,R.id.iv_home,R.id.bt_save})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.titlebarBack:
				if (mCurrentViewType == fViewTypeMajor){
					mLvMajors.setAdapter(mCategoryAdapter);
					// Emptied because the next category tap adds its heading at the start, and old
					// majors would otherwise remain below it.
					mMajorArrayList.clear();
					mMajorAdapter.notifyDataSetChanged();
					mCurrentViewType = fViewTypeCategory;
				}else{
					dismiss();
				}
				break;
			case R.id.iv_home:
				UiHelper.toMainActivity(getActivity());
				break;
			case R.id.bt_save:
				// Each selected major is copied into a new WishMajor carrying only id and name,
				// replacing the wish's majors. The wish is then put back at its index, and
				// dismissing fires the dismiss listener set by the fragment that opened this
				// dialog.
				CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
				ArrayList<Wish.WishMajor> tWishMajors = new ArrayList<>();
				for (String tMajorHash:mSelectedMajors.getKeys()){
					Major tMajor = mSelectedMajors.getObject(tMajorHash);
					Wish.WishMajor tWishMajor = new Wish.WishMajor();
					tWishMajor.setMajorId(tMajor.getMajorId());
					tWishMajor.setMajorName(tMajor.getMajorName());
					tWishMajors.add(tWishMajor);
				}
				mCurrentWish.setMajors(tWishMajors);
				tActivity.mAssessmentParam.wishes.put(mWishIndex,mCurrentWish);
				dismiss();
				break;
		}
	}

}
