/*
 * Lets the user pick major categories as one step of plan creation inside CreatePlanActivity.
 * onCreate builds a fixed list with two headed sections, bachelor then technical categories, and
 * reloads any earlier picks from the activity's mWishPlanParam. onDestroyView writes the current
 * picks back there. Picks are kept in a SequenceMap keyed by category id; tapping a list row
 * toggles a pick, and tapping its chip in the flow layout above the list removes it. A fan menu
 * and buttons replace this step with the basic, area or confirm step, adding it to the back stack.
 */
package com.pritatra.university.tzy.wishplan;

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
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.FanMenu;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.common.util.SequenceMap;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 志愿方案选择专业的页面
 */
@ContentView(R.layout.fragment_wish_plan_major)
public class WishPlanMajorFragment extends BaseFragment {
    /**
     * Name given to the back stack entries that this fragment's transactions add.
     */
    public static final String FRAGMENT_TAG = "WishPlanMajorFragment";

    @ViewInject(R.id.fl_selectedMajors)
    private FlowLayout mFlSelectedMajors;
    @ViewInject(R.id.lv_majors)
    private ListView mLvMajors;
    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;

    private CommonAdapter<MajorCategory> mLvAdapter;
    /**
     * Chosen categories keyed by id, so picking the same id twice keeps one entry. Its index order
     * is the order that is saved to the activity.
     */
    private SequenceMap<String, MajorCategory> mSelectedMajors = new SequenceMap<>();
    /**
     * Headers and categories in display order, built once in onCreate.
     */
    private List<MajorCategory> mBindDatas = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MajorCategory tCategory = (MajorCategory) parent.getAdapter().getItem(position);
            // Header rows have a null id and are ignored. A category row is removed if already
            // chosen and added otherwise; then both the chips and the checkboxes are redrawn.
            if (tCategory.getCategoryId() == null) return;
            if(mSelectedMajors.containsKey(tCategory.getCategoryId())) {
                mSelectedMajors.remove(tCategory.getCategoryId());
            } else {
                mSelectedMajors.put(tCategory.getCategoryId(), tCategory);
            }
            updateSeletedMajorView();
            mLvAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Rows with a null id (headers) use the group title layout, and rows with an id use the
     * checkable category layout.
     */
    private final CommonAdapter.MultiItemTypeSupport<MajorCategory> mMulTpSupport = new CommonAdapter.MultiItemTypeSupport<MajorCategory>() {

        @Override
        public int getLayoutId(int position, MajorCategory category) {
            int tLayoutId = 0;
            switch (getItemViewType(position, category)) {
                case 0:
                    tLayoutId = R.layout.item_group_type;
                    break;
                case 1:
                    tLayoutId = R.layout.item_major_category;
                    break;
            }
            return tLayoutId;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int postion, MajorCategory category) {
            return category.getCategoryId() == null ? 0 : 1;
        }

    };

    public static WishPlanMajorFragment newInstance() {
        return new WishPlanMajorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run in onCreate, once per fragment instance, so a view created again after a back
        // stack return reuses the same data and picks.
        setupData();
        // The hosting activity must be a CreatePlanActivity, or the cast in this method throws.
        restoreDateFromActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvAdapter = new CommonAdapter<MajorCategory>(getContext(), mBindDatas, mMulTpSupport) {
            @Override
            public void convert(BaseViewHolder helper, MajorCategory item, int position) {
                switch (mMulTpSupport.getItemViewType(position, item)) {
                    case 0:
                        helper.setText(R.id.tv_typeName, item.getName());
                        break;
                    case 1:
                        helper.setText(R.id.tv_name, item.getName());
                        // The row's category is stored in the icon's tag, set again on every bind,
                        // and the click reads it back from there.
                        helper.setTag(R.id.iv_showMajors, item);
                        helper.setOnClickListener(R.id.iv_showMajors, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 显示分方向的对话框
                                MajorCategory tCategory = (MajorCategory) v.getTag();
                                showDialogOfMajors(tCategory);
                            }
                        });
                        // The checkbox is set both ways because list rows are reused.
                        if (mSelectedMajors.containsKey(item.getCategoryId())) {
                            helper.setChecked(R.id.cb_state, true);
                        } else {
                            helper.setChecked(R.id.cb_state, false);
                        }
                        break;
                }
            }
        };
        mLvMajors.setAdapter(mLvAdapter);
        mLvMajors.setOnItemClickListener(mOnItemClickListener);
        // Draws chips for any picks restored in onCreate.
        updateSeletedMajorView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved whenever the view is torn down, including when another step replaces this one, so
        // the activity's param holds the current picks.
        saveDataToActivity();
    }

    /**
     * Clears the activity's list and refills it by index from 0 to size-1, so it ends up holding
     * the current picks in the same order.
     */
    private void saveDataToActivity() {
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        tActivity.mWishPlanParam.majorCategories.clear();
        for (int i = 0; i < mSelectedMajors.size(); i++) {
            tActivity.mWishPlanParam.majorCategories.add(mSelectedMajors.getObject(i));
        }
    }

    /**
     * Each category in the activity's list is put under its id. No view is touched, because
     * onCreate runs before the view exists.
     */
    private void restoreDateFromActivity() {
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        PlanHelper.CreateWishPlanParam tParam = tActivity.mWishPlanParam;
        for(MajorCategory tCategory : tParam.majorCategories){
            mSelectedMajors.put(tCategory.getCategoryId(), tCategory);
        }
    }

    /**
     * Produces [header "本科大类", bachelor categories..., header "专科大类", technical categories...].
     * Headers get only a name, and the rest of the code treats a row with a null id as a header.
     */
    private void setupData() {
        MajorCategory tCategory = new MajorCategory();
        tCategory.setName("本科大类");
        mBindDatas.add(tCategory);
        mBindDatas.addAll(DataHelper.getBachelorMajorCategoryList());

        MajorCategory tCategory2 = new MajorCategory();
        tCategory2.setName("专科大类");
        mBindDatas.add(tCategory2);
        mBindDatas.addAll(DataHelper.getTechnicalMajorCategoryList());
    }

    /**
     * 更新已经选择的专业方向的view
     */
    private void updateSeletedMajorView() {
        // Rebuilds every chip from scratch on each call, one chip per key of the map.
        mFlSelectedMajors.removeAllViews();
        for (String categoryId : mSelectedMajors.getKeys()) {
            final View tView = LayoutInflater.from(getContext()).inflate(R.layout.view_selected_closable, mFlSelectedMajors, false);
            TextView tLabel = (TextView) tView.findViewById(R.id.tv_label);

            MajorCategory tCategory = mSelectedMajors.getObject(categoryId);
            tLabel.setText(tCategory.getName());
            // The id tag lets the chip's click remove the right entry.
            tView.setTag(categoryId);

            mFlSelectedMajors.addView(tView);

            tView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tCategoryId = v.getTag().toString();
                    // Removing a chip also refreshes the list, so that category's checkbox clears.
                    mSelectedMajors.remove(tCategoryId);
                    updateSeletedMajorView();
                    mLvAdapter.notifyDataSetChanged();
                }
            });

            // 将新添加的子view一直显示到屏幕中
            final ScrollView parent = (ScrollView) mFlSelectedMajors.getParent();
            // Posted so the scroll runs after layout. Each chip posts one scroll, and the last one
            // runs after all chips are added.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            // 根据选择的专业方向，设置外层ScrollView的高度
            // 设置为2行的高度再加上20
            if(mFlSelectedMajors.indexOfChild(tView) == 0){
                tView.post(new Runnable() {
                    @Override
                    public void run() {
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

    private void gotoBasicFragment() {
        mFanMenu.toggle();
        WishPlanBasicFragment tFragment = WishPlanBasicFragment.newInstance();
        // Added to the back stack, so popBackStack from titlebarBack returns here, and the new
        // view is built from the kept fields.
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    private void gotoAreaFragment() {
        mFanMenu.toggle();
        WishPlanAreaFragment tFragment = WishPlanAreaFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    /**
     * This step is already shown, so the menu is only toggled.
     */
    private void gotoMajorFragment() {
        mFanMenu.toggle();
    }

    private void gotoConfirmFragment() {
        // Toggled only when open, because bt_nextStep also reaches this outside the menu.
        if (mFanMenu.isShowed()) mFanMenu.toggle();
        WishPlanConfirmFragment tFragment = WishPlanConfirmFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    @Event({R.id.titlebarBack, R.id.iv_home, R.id.fb_basic, R.id.fb_area, R.id.fb_major, R.id.fb_ok, R.id.bt_nextStep})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_home:
                // The creation activity is finished, then the main screen is opened from it.
                getActivity().finish();
                UiHelper.toMainActivity(getActivity());
                break;
            case R.id.fb_basic:
                gotoBasicFragment();
                break;
            case R.id.bt_nextStep:
            case R.id.fb_ok:
                gotoConfirmFragment();
                break;
            case R.id.fb_area:
                gotoAreaFragment();
                break;
            case R.id.fb_major:
                gotoMajorFragment();
                break;
        }
    }

    private void showDialogOfMajors(MajorCategory aCategory) {
        // Opens the category's major list as a dialog, keyed by category id and owned by this
        // fragment's child manager.
        MajorListDialogFragment tFragment = MajorListDialogFragment.newInstance(aCategory.getCategoryId());
        tFragment.show(getChildFragmentManager(), null);
    }
}
