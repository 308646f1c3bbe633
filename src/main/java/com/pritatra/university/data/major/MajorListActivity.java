/*
 * Shows the major categories as a collapsible tree inside a flat ListView. MajorListFetcher
 * delivers the top-level items into mWrappedMajorList. expandData then flattens them into
 * mMajorListItems, the list the adapter reads, walking only into expanded groups. Tapping a row
 * flips its expand flag, re-flattens the whole tree and refreshes the adapter, and each row's
 * level picks its layout and view type.
 */
package com.pritatra.university.data.major;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.ui.view.MultiListItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_major_list)
public class MajorListActivity extends BaseActivity {

    @ViewInject(R.id.lv_major_list)
    private ListView mLvMajorList;

    private CommonAdapter<MultiListItem> mAdapter;
    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<MultiListItem> mMajorListItems = new ArrayList<>();
    /**
     * Null until the fetch succeeds; expandData walks it from the roots each time.
     */
    private ArrayList<MultiListItem> mWrappedMajorList;
    private ProgressDialog mProgressDialog;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MultiListItem tItem = (MultiListItem)parent.getAdapter().getItem(position);
            // Flipping a leaf's flag changes nothing visible, since unWrappedData only descends
            // into items whose hasChilds returns true.
            tItem.setIsExpand(!tItem.isExpand());
            expandData();
            mAdapter.notifyDataSetChanged();
        }
    };

    private CommonAdapter.MultiItemTypeSupport<MultiListItem> mSupport = new CommonAdapter.MultiItemTypeSupport<MultiListItem>() {
        @Override
        public int getLayoutId(int position, MultiListItem multiListItem) {
            int tLayout = 0;
            // Levels 0 to 3 each map to their own row layout.
            switch (getItemViewType(position, multiListItem)) {
                case 0:
                    tLayout = R.layout.item_major_level_0;
                    break;
                case 1:
                    tLayout = R.layout.item_major_level_1;
                    break;
                case 2:
                    tLayout = R.layout.item_major_level_2;
                    break;
                case 3:
                    tLayout = R.layout.item_major_level_3;
                    break;
            }
            return tLayout;
        }

        @Override
        public int getViewTypeCount() {
            // Must exceed the largest view type, which is the item level, so levels 0 to 9 fit.
            return 10;
        }

        @Override
        public int getItemViewType(int postion, MultiListItem multiListItem) {
            // Using the level as the view type means a recycled row is reused only for rows of the
            // same level and layout.
            return multiListItem.getLevel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();

        // The callback uses mAdapter, which is assigned further down in this method.
        MajorListFetcher.rqtMajorList(new OnFinishListener<ArrayList<MultiListItem>>() {
            @Override
            public void onResultOk(ArrayList<MultiListItem> result) {
                mWrappedMajorList = result;
                expandData();
                mAdapter.notifyDataSetChanged();
                // The dialog is dismissed on both success and error.
                mProgressDialog.dismiss();
            }

            @Override
            public void onResultError(int code) {
                mProgressDialog.dismiss();
                ToastUtil.showToast(getApplicationContext(), R.string.networkNotAvailable);
            }
        });

        mAdapter = new CommonAdapter<MultiListItem>(MajorListActivity.this, mMajorListItems, mSupport) {
            @Override
            public void convert(BaseViewHolder helper, MultiListItem item, int position) {
                // Levels 0 to 2 show the name and the child count; level 3 rows show only the
                // name.
                switch (mSupport.getItemViewType(position, item)) {
                    case 0:
                        helper.setText(R.id.tvItemName, item.getName());
                        helper.setText(R.id.tvChildCount, "" + item.getChildCount());

                    case 1:
                        helper.setText(R.id.tvItemName, item.getName());
                        helper.setText(R.id.tvChildCount, "" + item.getChildCount());

                    case 2:
                        helper.setText(R.id.tvItemName, item.getName());
                        helper.setText(R.id.tvChildCount, "" + item.getChildCount());

                    case 3:
                        helper.setText(R.id.tvItemName, item.getName());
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

    private void expandData() {
        // Clearing first and walking from the roots means a collapsed group's descendants drop
        // out, however deep they were.
        mMajorListItems.clear();
        unWrappedData(mWrappedMajorList);
    }

    /**
     * Depth-first and in order: an expanded group A holding a collapsed group B and a leaf C gives
     * the rows A, B, C, and B's children are skipped.
     */
    private void unWrappedData(ArrayList<MultiListItem> data) {
        for (MultiListItem item : data) {
            mMajorListItems.add(item);
            if (item.isExpand() && item.hasChilds()) {
                unWrappedData(item.getChildArrayList());
            }
        }
    }
}
