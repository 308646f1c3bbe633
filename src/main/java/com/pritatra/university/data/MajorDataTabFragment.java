/*
 * Shows majors in two lists: a tree fetched through MajorListFetcher and a keyword search list
 * filled by MajorDataHelper. The tree is flattened into mMajorListItems according to each node's
 * expand flag. Tapping a node that has children toggles its flag, rebuilds the flat list from
 * mWrappedMajorList and redraws it. Tapping a leaf or a search result opens the major detail
 * screen. Both lists check a favorite toggle by looking up the major id's hashCode in mFavorArray.
 * onResume rebuilds that array from local favorites, and doFavoriteOrNot updates it after the
 * server replies. A search reply is shown only if its sequence number still equals mSearchSeq.
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.entity.favor.Favorite;
import com.pritatra.university.common.entity.favor.MajorFavorite;
import com.pritatra.university.common.entity.major.Major;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.ui.view.MultiListItem;
import com.pritatra.university.common.ui.view.SearchView;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.data.major.MajorDataHelper;
import com.pritatra.university.data.major.MajorListFetcher;
import com.pritatra.university.profile.favor.FavorHelper;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_major_list)
public class MajorDataTabFragment extends BaseFragment {

    private static final String TAG = "MajorDataTabFragment";

    @ViewInject(R.id.loadingview_major)
    private LoadingView mLoadingView;

    @ViewInject(R.id.lv_major_list)
    private ListView mLvMajorList;

    @ViewInject(R.id.lv_search_list)
    private ListView mLvSearchList;

    private CommonAdapter<MultiListItem> mAdapter;

    private CommonAdapter<Major> mSearchAdapter;

    /**
     * Root items as the fetch returned them, with children reached through getChildArrayList;
     * every flattening starts from here.
     */
    private ArrayList<MultiListItem> mWrappedMajorList;

    /**
     * Visible rows for mAdapter. The same list object is cleared and refilled in place, so the
     * adapter sees each rebuild after notifyDataSetChanged.
     */
    private ArrayList<MultiListItem> mMajorListItems = new ArrayList<>();

    @ViewInject(R.id.searchview_major)
    private SearchView mSearchView;

    /**
     * Keyed by the hashCode of the major id string. Created in setupFavorData from onResume and
     * read by both adapters' convert methods and the toggle listeners without a null check.
     */
    private SparseArray<Favorite> mFavorArray;

    /**
     * Bumped on every search change so only the reply to the latest keyword is shown.
     */
    private int mSearchSeq;

    public static MajorDataTabFragment newInstance() {
        return new MajorDataTabFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters must exist before onResume, which notifies them.
        initSearchView();
        initSearchList();
        initListView();
        // The search list stays hidden until the SearchView reports onShow.
        mLvSearchList.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole array with the locally stored MAJOR favorites, so entries added or
     * removed elsewhere are picked up. A null list leaves the array empty.
     */
    private void setupFavorData() {
        List<Favorite> favList = FavorHelper.getAllFavoriteByType(FavorType.MAJOR);
        mFavorArray = new SparseArray<>();
        if (favList != null) {
            for (Favorite favorite : favList) {
                // Same hashCode key that the lookups build from getMajorId() or getId().
                mFavorArray.put(favorite.getEntityId().hashCode(), favorite);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding before notifying lets the check marks show favorites changed while this
        // fragment was paused.
        setupFavorData();
        mSearchAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    private void initSearchView() {
        // Content changes start a search, cancelling hides the result list and showing reveals it
        // again.
        mSearchView.setOnSearchContentChangedListener(new SearchView.OnSearchContentChangedListener() {
            @Override
            public void onContentChanged(String content) {
                Logger.d(TAG, "onSearch: " + content);
                searchMajor(content);
            }

            @Override
            public void onCancelled() {
                mLvSearchList.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                mLvSearchList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initSearchList() {
        // Starts with no data; majorOnFinishListener fills it through addEndItems.
        mSearchAdapter = new CommonAdapter<Major>(getActivity(), null, R.layout.item_major_single) {
            @Override
            public void convert(BaseViewHolder helper, Major item, int position) {
                helper.setText(R.id.tvItemName, item.getMajorName());
                RadioImageView radioImageView = (RadioImageView) helper.getView(R.id.rivItemFavor);
                // The R.string.app_name id serves only as a tag key so the shared listener can
                // recover the Major bound to this recycled view.
                radioImageView.setTag(R.string.app_name, item);
                radioImageView.setOnCheckedChangeListener(mShearchCheckChangeListener);
                // The check state is set again on every bind because row views are recycled.
                radioImageView.setChecked(mFavorArray.get(item.getMajorId().hashCode()) != null, false);
            }
        };
        mLvSearchList.setAdapter(mSearchAdapter);
        mLvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Major tItem = (Major) parent.getAdapter().getItem(position);
                UiHelper.toMajorDetailActivity(getContext(), tItem.getMajorId());
            }
        });
    }

    private void searchMajor(String keyword) {
        // Each call bumps the counter, even for an empty keyword, so every earlier pending reply
        // becomes stale. Typing "a" and then "ab" gives seq 1 and 2, and a late reply for 1 fails
        // 1 == 2 and is dropped.
        final int seq = ++mSearchSeq;
        // An empty keyword clears the results without a request, and the bump above keeps an older
        // reply from refilling them.
        if (TextUtils.isEmpty(keyword)) {
            mSearchAdapter.clear(true);
        } else {
            MajorDataHelper.searchMajorByKeyword(keyword, new OnFinishListener<ArrayList<Major>>() {
                @Override
                public void onResultOk(ArrayList<Major> result) {
                    if (seq == mSearchSeq) {
                        majorOnFinishListener.onResultOk(result);
                    }
                }

                @Override
                public void onResultError(int code) {
                    if (seq == mSearchSeq) {
                        majorOnFinishListener.onResultError(code);
                    }
                }
            });
        }
    }

    @Event(value = {R.id.Button_loading_retry})
    private void onClick(View v) {
        // Retries the tree fetch after an error, using the same reply handler as the first load.
        if (v.getId() == R.id.Button_loading_retry) {
            mLoadingView.showLoading();
            MajorListFetcher.rqtMajorList(mOnFinishListener);
        }
    }


    /***********************************************************************************************
     *                                      initListView
     **********************************************************************************************/
    private void initListView() {
        // mOnFinishListener calls mAdapter.notifyDataSetChanged, so its reply has to arrive after
        // the adapter is assigned below.
        mLoadingView.showLoading();
        MajorListFetcher.rqtMajorList(mOnFinishListener);
        // Rows come from mMajorListItems, and mSupport picks each row's layout from the item's
        // level.
        mAdapter = new CommonAdapter<MultiListItem>(getActivity(), mMajorListItems, mSupport) {
            @Override
            public void convert(BaseViewHolder helper, MultiListItem item, int position) {
                // Levels 0 and 1 are group rows with a name, a child count and an expand
                // indicator. Level 2 is a major row with a favorite toggle.
                switch (mSupport.getItemViewType(position, item)) {
                    case 0:
                    case 1:
                        helper.setText(R.id.tvItemName, item.getName());
                        helper.setText(R.id.tvChildCount, "" + item.getChildCount());
                        RadioImageView radioImageView = (RadioImageView) helper.getView(R.id.rivItemIcon);
                        // The indicator is not clickable, so the tap reaches the list's item
                        // click, which toggles expansion.
                        radioImageView.setClickable(false);
                        radioImageView.setChecked(item.isExpand(), false);
                        break;
                    case 2:
                        displayMajorInfo(helper, item, position);
                        break;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };

        mLvMajorList.setAdapter(mAdapter);
        mLvMajorList.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 显示专业内容
     *
     * @param helper   ViewHolder
     * @param item     专业
     * @param position 专业所在的位置
     */
    public void displayMajorInfo(BaseViewHolder helper, MultiListItem item, int position) {
        helper.setText(R.id.tvItemName, item.getName());
        RadioImageView radioImageView = (RadioImageView) helper.getView(R.id.rivItemFavor);
        radioImageView.setTag(R.string.app_name, item);
        radioImageView.setOnCheckedChangeListener(mCheckChangeListener);
        // For leaf rows getId() is the major id, matched against the favorites array by hashCode.
        radioImageView.setChecked(mFavorArray.get(item.getId().hashCode()) != null, false);
    }

    private void expandData() {
        // The flat list is rebuilt from scratch each time instead of splicing rows in or out.
        mMajorListItems.clear();
        unWrappedData(mWrappedMajorList);
    }

    /**
     * Pre-order depth-first walk: each item is added, then its children right after it only if it
     * is expanded. A collapsed node's whole subtree is skipped whatever its descendants' flags.
     * Root A (expanded, children A1 and A2) and root B (collapsed) give rows A, A1, A2, B. A null
     * list adds nothing.
     */
    private void unWrappedData(ArrayList<MultiListItem> data) {
        if (data != null) {
            for (MultiListItem item : data) {
                mMajorListItems.add(item);
                if (item.isExpand() && item.hasChilds()) {
                    unWrappedData(item.getChildArrayList());
                }
            }
        }
    }

    private RadioImageView.OnCheckedChangeListener mShearchCheckChangeListener = new RadioImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioImageView pView, boolean isChecked) {
            Major major = (Major) pView.getTag(R.string.app_name);
            // The new state comes from mFavorArray, not isChecked. refresh rebinds rows from that
            // array after the reply, so the mark stays only if the request succeeded.
            boolean isFav = mFavorArray.get(major.getMajorId().hashCode()) != null;
            doFavoriteOrNot(major.getMajorId(), !isFav);
        }
    };

    private RadioImageView.OnCheckedChangeListener mCheckChangeListener = new RadioImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioImageView pView, boolean isChecked) {
            MultiListItem item = (MultiListItem) pView.getTag(R.string.app_name);
            boolean isFav = mFavorArray.get(item.getId().hashCode()) != null;
            doFavoriteOrNot(item.getId(), !isFav);
        }
    };

    private OnFinishListener<ArrayList<MultiListItem>> mOnFinishListener = new OnFinishListener<ArrayList<MultiListItem>>() {
        @Override
        public void onResultOk(ArrayList<MultiListItem> result) {
            // A null or empty result shows the empty view, and flattening a null list still yields
            // zero rows.
            if (result == null || result.isEmpty()) {
                mLoadingView.showEmptyView();
            } else {
                mLoadingView.hide();
            }
            mWrappedMajorList = result;
            expandData();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onResultError(int code) {
            Log.d(TAG, "major error:" + code);
            // Shows the no-network state; the retry click handler above requests the list again.
            mLoadingView.showNoNetwork();
        }
    };

    private OnFinishListener<ArrayList<Major>> majorOnFinishListener = new OnFinishListener<ArrayList<Major>>() {
        @Override
        public void onResultOk(ArrayList<Major> result) {
            // Scrolls to the top before the old results are replaced.
            mLvSearchList.setSelection(0);
            mSearchAdapter.clear(true);
            if (result != null) {
                mSearchAdapter.addEndItems(result, true);
            }
        }

        @Override
        public void onResultError(int code) {

        }
    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MultiListItem tItem = (MultiListItem) parent.getAdapter().getItem(position);
            if (tItem.hasChilds()) {
                // The flag lives on the shared tree node. Collapsing a parent hides its
                // descendants but keeps their own flags, so they reopen as they were.
                tItem.setIsExpand(!tItem.isExpand());
                expandData();
                mAdapter.notifyDataSetChanged();
            } else {
                // Rows without children are treated as majors and open the detail screen by id.
                UiHelper.toMajorDetailActivity(getContext(), tItem.getId());
            }
        }
    };

    /**
     * The view type is the item's level. ListView needs every type to be below getViewTypeCount,
     * so levels must stay within 0 to 9. Levels other than 0, 1 and 2 get layout id 0.
     */
    private CommonAdapter.MultiItemTypeSupport<MultiListItem> mSupport = new CommonAdapter.MultiItemTypeSupport<MultiListItem>() {
        @Override
        public int getLayoutId(int position, MultiListItem multiListItem) {
            int layoutId = 0;
            switch (getItemViewType(position, multiListItem)) {
                case 0:
                    layoutId = R.layout.item_major_level_0;
                    break;
                case 1:
                    layoutId = R.layout.item_major_level_1;
                    break;
                case 2:
                    // Leaf rows at level 2 use the level_3 layout, whose favorite toggle is bound
                    // in displayMajorInfo.
                    layoutId = R.layout.item_major_level_3;
                    break;
            }
            return layoutId;
        }

        @Override
        public int getViewTypeCount() {
            return 10;
        }

        @Override
        public int getItemViewType(int postion, MultiListItem multiListItem) {
            return multiListItem.getLevel();
        }
    };


    /**
     * 处理专业的收藏与反收藏
     *
     * @param majorId 专业id
     * @param isFavor 收藏？反收藏
     */
    private void doFavoriteOrNot(final String majorId, boolean isFavor) {
        // On success the returned favorite is stored under the id's hash so both lists show it
        // checked. On error a toast appears, and refresh rebinds the toggle back to the recorded
        // state.
        if (isFavor) {//进行专业的收藏.
            FavorHelper.favorMajor(majorId, new OnFinishListener<MajorFavorite>() {
                @Override
                public void onResultOk(MajorFavorite result) {
                    mFavorArray.put(majorId.hashCode(), result);
                    refresh();
                }

                @Override
                public void onResultError(int code) {
                    toastNetworkErr(code);
                    refresh();
                }
            });
        } else {//如果反收藏 先查出收藏的数据id
            // The favorite record id is looked up locally. If none is found, no request is sent
            // and mFavorArray keeps its entry.
            String favorId = FavorHelper.findFavorIdByEntityId(majorId, FavorType.MAJOR);
            if (favorId != null) {
                FavorHelper.deleteFavorite(favorId, new OnFinishListener<String>() {
                    @Override
                    public void onResultOk(String result) {
                        mFavorArray.delete(majorId.hashCode());
                        refresh();
                    }

                    @Override
                    public void onResultError(int code) {
                        toastNetworkErr(code);
                        refresh();
                    }
                });
            }
        }
    }

    private void toastNetworkErr(int code) {
        // The reply can arrive after the fragment is detached, when getActivity() returns null.
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), ServerError.errorOfCode(code).msgId, Toast.LENGTH_SHORT);
        }
    }

    private void refresh() {
        // Both adapters are notified because the same major can appear in the tree and in the
        // search results.
        if (mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
