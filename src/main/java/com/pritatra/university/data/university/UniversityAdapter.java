/*
 * Binds each University item into one single-text row showing its name. The row layout is fixed to
 * list_item_single_text, and the itemLayoutId argument does not change it.
 */
package com.pritatra.university.data.university;

import android.content.Context;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;

import java.util.List;

public class UniversityAdapter extends CommonAdapter<University> {
    private List<University> mDatas;

    public UniversityAdapter(Context mContext, List<University> mDatas, int itemLayoutId) {
        super(mContext, mDatas, R.layout.list_item_single_text);
    }

    @Override
    public void convert(BaseViewHolder helper, University item, int position) {
        helper.setText(R.id.tv_single_item, item.getUniversityName());
    }
}
