/*
 * Binds each News item into list_item_news: it loads the icon with Universal Image Loader, shows
 * the name and formatted date, and joins the tags into one line of text. The image options are
 * built once per adapter and reused for every row.
 */
package com.pritatra.university.news;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends CommonAdapter<News> {


    private DisplayImageOptions mOptions;
    public NewsAdapter(Context mContext, List<News> mDatas) {
        super(mContext, mDatas, R.layout.list_item_news);
        // Memory and disk caching, with banner_default used for an empty URI, a failure and while
        // loading, so a recycled row shows the placeholder until its own image arrives.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .showImageOnLoading(R.drawable.banner_default)
                .build();
    }


    @Override
    public void convert(BaseViewHolder helper, News item, int position) {
        ImageView imgNewsIcon = helper.getView(R.id.img_News_Icon);
        ImageLoader.getInstance().displayImage(item.getNewsIconUrl(), imgNewsIcon, mOptions);
        helper.setText(R.id.tv_News_Name, item.getNewsName());
        helper.setText(R.id.tv_News_Date, DateUtil.formatNewsTime(item.getNewsDate()));
        List<String> newsTags = item.getNewsTags();
        // Empty tags are skipped and each kept tag is followed by eight spaces; for example, ["a",
        // "", "b"] gives "a        b        ". With no tags the text is set to empty so a recycled
        // row does not keep old tags.
        if(newsTags != null && newsTags.size() > 0) {
            StringBuilder tTags = new StringBuilder();
            for(String tag : newsTags) {
                if(!TextUtils.isEmpty(tag)) {
                    tTags.append(tag);
                    tTags.append("        ");
                }
            }
            helper.setText(R.id.tv_News_Tag, tTags.toString());
        } else {
            helper.setText(R.id.tv_News_Tag, "");
        }
    }
}
