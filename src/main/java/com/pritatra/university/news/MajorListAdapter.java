/*
 * Binds each MajorUnscramble item into one list_item_news_major row. The icon loads asynchronously
 * through the shared ImageLoader, and the title, the formatted date and a labelled university line
 * are set as text. Every row shares the display options held in mOptions.
 */
package com.pritatra.university.news;

import android.content.Context;
import android.widget.ImageView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MajorListAdapter extends CommonAdapter<MajorUnscramble> {
    /**
     * One options object for all rows. It caches images in memory and on disk and shows the same
     * default banner while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.mid_banner_default)
            .showImageOnFail(R.drawable.mid_banner_default)
            .showImageOnLoading(R.drawable.mid_banner_default).build();

    public MajorListAdapter(Context mContext,
                            List<MajorUnscramble> mDatas) {
        super(mContext, mDatas, R.layout.list_item_news_major);
    }

    @Override
    public void convert(BaseViewHolder helper, MajorUnscramble item,
                        int position) {
        ImageView imgNewsIcon = helper.getView(R.id.iv_photo);
        ImageLoader.getInstance().displayImage(item.getNewsIconUrl(),
                imgNewsIcon, mOptions);
        helper.setText(R.id.tv_News_Name, item.getNewsTitle());
        helper.setText(R.id.tv_News_Date,
                DateUtil.formatNewsTime(item.getNewsDate()));
        // The university name is appended to a fixed label; Java string concatenation renders a
        // null name as the text null.
        helper.setText(R.id.tv_news_content, "样本院校："+item.getNewsUniversityName());
    }

}
