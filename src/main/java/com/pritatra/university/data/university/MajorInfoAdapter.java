/*
 * Binds each MajorInfo item into one single-text row and shows only its name. The layout is always
 * list_item_single_text, whatever layout id is passed in.
 */
package com.pritatra.university.data.university;

import android.content.Context;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.MajorInfo;

import java.util.List;

public class MajorInfoAdapter extends CommonAdapter<MajorInfo> {
    private List<MajorInfo> mDatas;

    public MajorInfoAdapter(Context mContext, List<MajorInfo> mDatas, int itemLayoutId) {
        super(mContext, mDatas, R.layout.list_item_single_text);
    }

    @Override
    public void convert(BaseViewHolder helper, MajorInfo item, int position) {
        // Sets the name as given; a null name reaches setText unchanged.
        helper.setText(R.id.tv_single_item, item.getName());
    }
}
