/*
 * Binds MajorUnscramble items into list_item_news_ext rows for a preview list capped at three
 * rows. convert loads the icon through the shared ImageLoader, sets the title and formatted date,
 * clears the date's padding, hides the tag view and shows or hides the bottom line according to
 * mVisible. setLineVisible changes mVisible.
 */
package com.pritatra.university.news;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MajorNewsListAdapter extends CommonAdapter<MajorUnscramble> {
    /**
     * Read on each bind, so a change applies only to rows bound after it.
     */
    private boolean mVisible = true;

    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.mid_banner_default)
            .showImageOnFail(R.drawable.mid_banner_default)
            .showImageOnLoading(R.drawable.mid_banner_default).build();

    public MajorNewsListAdapter(Context mContext,
                                List<MajorUnscramble> mDatas) {
        super(mContext, mDatas, R.layout.list_item_news_ext);
    }

    @Override
    public int getCount() {
        // Caps the row count at three. With 5 items the list shows 3; with 2 it shows 2. Items
        // past the third are never bound.
        return super.getCount() <= 3 ? super.getCount() : 3;
    }

    /**
     * Only updates the flag. Rows already on screen keep their line until convert runs for them
     * again, for example after the adapter is refreshed.
     */
    public void setLineVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public void convert(BaseViewHolder helper, MajorUnscramble item,
                        int position) {
        ImageView imgNewsIcon = helper.getView(R.id.img_News_Icon);
        ImageLoader.getInstance().displayImage(item.getNewsIconUrl(),
                imgNewsIcon, mOptions);
        helper.setText(R.id.tv_News_Name, item.getNewsTitle());
        helper.setText(R.id.tv_News_Date,
                DateUtil.formatNewsTime(item.getNewsDate()));
        TextView fTvDate = helper.getView(R.id.tv_News_Date);
        // Cleared on every bind, so the date never keeps the padding from the layout, even in a
        // reused row view.
        fTvDate.setPadding(0, 0, 0, 0);
        helper.setVisible(R.id.Line_Bottom, mVisible);
        // The tag view in this shared layout is hidden for every row.
        helper.setVisible(R.id.tv_News_Tag, false);
    }

}
