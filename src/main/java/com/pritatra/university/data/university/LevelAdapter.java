/*
 * Adapter for a single-text list of levels, where each Integer item is an index into mLevels.
 * Indexes past the array show empty text instead of failing. getLevel returns the label for a
 * position without a range check.
 */
package com.pritatra.university.data.university;

import android.content.Context;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;

import java.util.List;

public class LevelAdapter extends CommonAdapter<Integer> {
    private String[] mLevels = {"全部层次", "本科", "专科"};
    private List<Integer> mDatas;

    public LevelAdapter(Context mContext, List<Integer> mDatas, int itemLayoutId) {
        super(mContext, mDatas, R.layout.list_item_single_text);
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item, int position) {
        // Example: item 1 shows the second label, and item 3 or higher shows an empty string. A
        // negative item would fail the array lookup.
        if (item < mLevels.length) {
            helper.setText(R.id.tv_single_item, mLevels[item]);
        } else {
            helper.setText(R.id.tv_single_item, "");
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for positions outside 0 to 2.
     */
    public String getLevel(int position) {
        return mLevels[position];
    }
}
