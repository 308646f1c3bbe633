/*
 * Shows one saved wish plan. The plan id comes in through the fragment arguments, and PlanHelper
 * is asked for the plan each time the view is created. On success, the fragment fills up to three
 * containers with WishPlanItemFragment sections, one for each nonempty list in the plan. The
 * loaded plan sits in a static field, which the nested sections read when a threshold dialog is
 * opened. Each section turns its wishes into an expandable list of college rows, each followed by
 * its major rows when expanded.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.JsonObject;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.AssessmentLevel;
import com.pritatra.university.common.entity.plan.Wish;
import com.pritatra.university.common.entity.plan.WishPlan;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.view.MultiListItem;
import com.pritatra.university.data.major.ChildItem;
import com.pritatra.university.data.major.GroupItem;
import com.pritatra.university.tzy.CollegeThresholdDialogFragment;
import com.pritatra.university.tzy.MajorThresholdDialogFragment;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 志愿方案详情
 */
@ContentView(R.layout.fragment_wish_plan_detail)
public class WishPlanDetailFragment extends BaseFragment {
    /**
     * Read from the "plan_id" argument in onCreate and passed unchanged to the detail request.
     */
    private String mPlanId;
    /**
     * Static so the static nested sections can reach it; it holds the plan from the latest
     * successful reply of any instance and stays null until the first one, which onClick checks
     * before opening the parameter dialog.
     */
    private static WishPlan mWishPlan;

    /**
     * The id is stored under "plan_id", the key onCreate reads back, so an instance made any other
     * way must use the same key or onCreate reads null.
     */
    public static WishPlanDetailFragment newInstance(String aPlanId) {
        Bundle tArgs = new Bundle();
        tArgs.putString("plan_id", aPlanId);
        WishPlanDetailFragment tFragment = new WishPlanDetailFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlanId = getArguments().getString("plan_id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sections kept from an earlier view, or restored after a recreation without their
        // wishes, are dropped; the reply adds them again.
        for (Fragment tOld : getChildFragmentManager().getFragments()) {
            if (tOld instanceof WishPlanItemFragment) {
                getChildFragmentManager().beginTransaction().remove(tOld).commitNow();
            }
        }

        // The request is made on every view creation, so coming back to this fragment with a new
        // view loads the plan again and rebuilds the sections.
        PlanHelper.requestWishPlanDetail(mPlanId, new OnFinishListener<WishPlan>() {
            @Override
            public void onResultOk(WishPlan result) {
                // Once the screen is gone its child manager can no longer be had.
                if (getActivity() == null) {
                    return;
                }
                mWishPlan = result;
                // setupViews reads mWishPlan, so the field has to be set first.
                setupViews();
            }

            @Override
            public void onResultError(int code) {
                if (getActivity() == null) {
                    return;
                }
                // ServerError maps the numeric code to a message resource, which is shown as a
                // toast.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
            }
        });
    }

    /**
     * Adds one section per nonempty list in a single transaction: radical goes to the eager
     * container as EAGER, normal to the positive one as POSITIVE, and conservative to the neutral
     * one as NEUTRAL. For example, lists of sizes 3, 0 and 2 give two sections, and
     * fl_positiveWishes stays empty. setWishes runs before add, so each section has its level and
     * wishes before its view is made.
     */
    private void setupViews() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mWishPlan.getRadical().size() != 0) {
            WishPlanItemFragment tEagerFragment = new WishPlanItemFragment();
            tEagerFragment.setWishes(AssessmentLevel.EAGER, mWishPlan.getRadical());
            ft.add(R.id.fl_eagerWishes, tEagerFragment);
        }

        if (mWishPlan.getNormal().size() != 0) {
            WishPlanItemFragment tPositiveFragment = new WishPlanItemFragment();
            tPositiveFragment.setWishes(AssessmentLevel.POSITIVE, mWishPlan.getNormal());
            ft.add(R.id.fl_positiveWishes, tPositiveFragment);
        }

        if (mWishPlan.getConservative().size() != 0) {
            WishPlanItemFragment tNeutralFragment = new WishPlanItemFragment();
            tNeutralFragment.setWishes(AssessmentLevel.NEUTRAL, mWishPlan.getConservative());
            ft.add(R.id.fl_neutralWishes, tNeutralFragment);
        }

        // Allowing state loss lets the commit go through when the reply arrives after the state
        // has been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * xUtils routes taps on these two views to this method.
     */
    @Event({R.id.titlebarBack, R.id.iv_introduction})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                getActivity().finish();
                break;
            case R.id.iv_introduction:
                // Before the reply arrives there is no plan, so the tap does nothing.
                if (mWishPlan != null) {
                    WishPlanParamFragment tFragment = WishPlanParamFragment.newInstance(mWishPlan.getParam().toString());
                    tFragment.show(getChildFragmentManager(), null);
                }
                break;
        }
    }

    /** 志愿方案的列表显示 **/
    @ContentView(R.layout.fragment_wish_plan_item)
    public static class WishPlanItemFragment extends BaseFragment {
        @ViewInject(R.id.tv_assessmentLevel) private TextView mTvAssessmentLevel;
        @ViewInject(R.id.flv_wishMajors) private ListView mLvWishMajors;

        /**
         * 数据项对应的数据
         */
        private ArrayList<GroupItem> mGroupItems = new ArrayList<>();
        /**
         * 需要显示到列表的数据
         */
        private ArrayList<MultiListItem> mBindDatas = new ArrayList<>();

        /**
         * Created in onViewCreated; updateItems calls notifyDataSetChanged on it, so updateItems
         * must not run before then.
         */
        private CommonAdapter<MultiListItem> mLvAdapter;
        /**
         * Set by setWishes, and onViewCreated switches on it. A switch on a null enum throws
         * NullPointerException, so setWishes has to be called before the view is created.
         */
        private AssessmentLevel mLevel;

        /**
         * A major row that also carries its college's id and name, which the major threshold
         * dialog needs along with the major's own id and name.
         */
        class MajorChildItem extends ChildItem {
            String collegeId;
            String collegeName;
        }

        /**
         * Gives two row kinds: type 0 uses the college layout and type 1 the major layout. Both
         * getLayoutId and convert call getItemViewType, so layout and binding agree.
         */
        private CommonAdapter.MultiItemTypeSupport<MultiListItem> mMultiSupporter = new CommonAdapter.MultiItemTypeSupport<MultiListItem>() {

            @Override
            public int getLayoutId(int position, MultiListItem multiListItem) {
                int tLayoutId = 0;
                switch (getItemViewType(position, multiListItem)) {
                    case 0:
                        tLayoutId = R.layout.item_wish_college;
                        break;
                    case 1:
                        tLayoutId = R.layout.item_wish_major;
                        break;
                }
                return tLayoutId;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int postion, MultiListItem multiListItem) {
                return multiListItem.hasChilds() ? 0 : 1;
            }

        };

        /**
         * Turns each wish into a GroupItem for its college, whose children are MajorChildItem
         * rows, one per major, each copying the college id and name. Old groups are cleared first,
         * so a second call replaces the groups rather than appending. Only mGroupItems is filled
         * here; the rows appear when onViewCreated calls updateItems.
         */
        void setWishes(AssessmentLevel aLevel, ArrayList<Wish> aWishes) {
            mLevel = aLevel;
            mGroupItems.clear();
            for (Wish wish : aWishes) {
                GroupItem tItem = new GroupItem();
                tItem.setName(wish.getCollegeName());
                tItem.setId(wish.getCollegeId());
                ArrayList<MultiListItem> tChilds = new ArrayList<>();
                for (Wish.WishMajor tMajor : wish.getMajors()) {
                    MajorChildItem tMajorItem = new MajorChildItem();
                    tMajorItem.setId(tMajor.getMajorId());
                    tMajorItem.setName(tMajor.getMajorName());
                    tMajorItem.collegeId = wish.getCollegeId();
                    tMajorItem.collegeName = wish.getCollegeName();
                    tChilds.add(tMajorItem);
                }
                tItem.setChildArrayList(tChilds);
                mGroupItems.add(tItem);
            }
        }

        /**
         * Flattens the groups into the rows the adapter shows: each group, followed by its
         * children only if the group is expanded. For example, college A expanded with majors a1
         * and a2, and college B collapsed, give [A, a1, a2, B]. The expand flags live on the kept
         * GroupItems, so they survive each rebuild.
         */
        private void updateItems(){
            mBindDatas.clear();
            for (GroupItem tItem : mGroupItems) {
                mBindDatas.add(tItem);
                if (tItem.isExpand()) {
                    for (MultiListItem tChild : tItem.getChildArrayList()) {
                        mBindDatas.add(tChild);
                    }
                }
            }

            mLvAdapter.notifyDataSetChanged();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            switch (mLevel) {
                case EAGER:
                    mTvAssessmentLevel.setText("冲刺方案(可做A,B志愿)");
                    break;
                case POSITIVE:
                    mTvAssessmentLevel.setText("正常方案(可做B,C,D志愿)");
                    break;
                case NEUTRAL:
                    mTvAssessmentLevel.setText("保守方案(可做D,E志愿)");
                    break;
            }

            mLvAdapter = new CommonAdapter<MultiListItem>(getContext(), mBindDatas, mMultiSupporter) {
                @Override
                public void convert(BaseViewHolder helper, final MultiListItem item, int position) {
                    switch (mMultiSupporter.getItemViewType(position, item)) {
                        case 0:
                            helper.setText(R.id.tv_collegeName, item.getName());
                            // The arrow only shows state; taps on a college row are handled by the
                            // list's item click listener set below.
                            helper.getView(R.id.riv_arrow).setClickable(false);
                            helper.setOnClickListener(R.id.iv_eye, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 显示分数线的对话框
                                    JsonObject tParam = mWishPlan.getParam();
                                    // The plan's param must hold examProvince, courseType and
                                    // batch as numbers. Gson's get returns null for a missing key,
                                    // and getAsInt throws for a value of another kind.
                                    int tProvinceCode = tParam.get("examProvince").getAsInt();
                                    int tCourseType = tParam.get("courseType").getAsInt();
                                    int tBatch = tParam.get("batch").getAsInt();
                                    CollegeThresholdDialogFragment tFragment = CollegeThresholdDialogFragment.newInstance(item.getName(),
                                            item.getId(), tProvinceCode,
                                            tCourseType, tBatch);
                                    tFragment.show(getChildFragmentManager(), null);
                                }
                            });

                            // The arrow is set both ways because list rows are reused, and a
                            // reused row would otherwise keep the previous item's arrow state.
                            if (item.isExpand()) {
                                helper.setChecked(R.id.riv_arrow, true);
                            } else {
                                helper.setChecked(R.id.riv_arrow, false);
                            }
                            break;
                        case 1:
                            helper.setText(R.id.tv_majorName, item.getName());
                            helper.setOnClickListener(R.id.iv_eye, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 显示分数线的对话框
                                    JsonObject tParam = mWishPlan.getParam();
                                    int tProvinceCode = tParam.get("examProvince").getAsInt();
                                    int tCourseType = tParam.get("courseType").getAsInt();
                                    int tBatch = tParam.get("batch").getAsInt();
                                    // The cast reads the college id and name that setWishes stored
                                    // on each major row.
                                    MajorChildItem tItem = (MajorChildItem) item;
                                    MajorThresholdDialogFragment tFragment = MajorThresholdDialogFragment.newInstance(tItem.collegeName,
                                            tItem.collegeId, item.getName(), item.getId(),
                                            tProvinceCode, tCourseType,
                                            tBatch);
                                    tFragment.show(getChildFragmentManager(), null);
                                }
                            });
                            break;
                    }
                }
            };

            mLvWishMajors.setAdapter(mLvAdapter);
            // The list is filled only now, because updateItems needs the adapter.
            updateItems();

            mLvWishMajors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MultiListItem tItem = (MultiListItem) parent.getAdapter().getItem(position);
                    // Only college groups respond: the tap flips the group's flag and rebuilds the
                    // rows, so its majors appear or disappear below it.
                    if (tItem instanceof GroupItem) {
                        tItem.setIsExpand(!tItem.isExpand());
                        updateItems();
                    }
                }
            });
        }
    }

}
