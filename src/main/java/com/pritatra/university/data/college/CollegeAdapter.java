/*
 * Binds each College to a list row: its name, a city name looked up in the local City table, tag
 * visibility taken from the college's feature list, and a logo loaded through Universal Image
 * Loader. City lookups are memoised for each adapter in cityCache. A code whose city was found is
 * queried only once, while a code with no match is queried again on every bind.
 */
package com.pritatra.university.data.college;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.college.CollegeFeature;
import com.pritatra.university.common.ui.view.CircleAvatarView;
import com.pritatra.university.common.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orm.SugarRecord;

import java.util.List;

public class CollegeAdapter extends CommonAdapter<College>
{
    /**
     * The same placeholder drawable is shown while loading, for an empty URI and when loading
     * fails.
     */
    private DisplayImageOptions mOptions;
    private SparseArray<City> cityCache;

    public CollegeAdapter(Context mContext, List<College> mDatas)
    {
        super(mContext, mDatas, R.layout.list_item_data_college);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.self_head).showImageForEmptyUri(R.drawable.self_head)
                .showImageOnFail(R.drawable.self_head).build();
        cityCache = new SparseArray<>();
    }

    @Override
    public void convert(BaseViewHolder helper, College item, int position)
    {
        helper.setText(R.id.tv_university_name, item.getCollegeName());
        // Looking up the cache by the code's hashCode avoids a database query on every bind.
        City city = cityCache.get(item.getCity().hashCode());
        if (city == null)
        {
            List<City> cities = SugarRecord.find(City.class, "code = ? ", item.getCity());
            Logger.d("College", "cityCode = " + item.getCity());
            // Only a found city is cached; a miss stores nothing, so the query runs again the next
            // time this row binds.
            if (cities != null && !cities.isEmpty())
            {
                city = cities.get(0);
                cityCache.put(item.getCity().hashCode(), city);
            }
        }
        if(city != null)
        {
            helper.setText(R.id.tv_university_addr, city.getName());
        }
        else
        {
            // The empty text is set explicitly so that a recycled row does not keep the previous
            // college's city.
            Logger.d("College", "没找到所在城市");
            helper.setText(R.id.tv_university_addr, "");
        }
        // Bit flags: 1 for 985, 2 for 211 and 4 for the ministry-of-education feature; for
        // example, features [F_985, F_MINISTRY_EDU] give 1|4 = 5, which shows the 985 and graduate
        // tags and hides the 211 tag.
        int feature = 0;
        List<CollegeFeature> features = item.getFeature();
        if (features != null && !features.isEmpty())
        {
            for (CollegeFeature f : features)
            {
                if (f.ordinal() == CollegeFeature.F_985.ordinal())
                {
                    feature = feature | 1;
                }
                else if (f.ordinal() == CollegeFeature.F_211.ordinal())
                {
                    feature = feature | 2;
                }
                else if (f.ordinal() == CollegeFeature.F_MINISTRY_EDU.ordinal())
                {
                    feature = feature | 4;
                }
            }
        }

        helper.setVisible(R.id.tv_college_985, (feature & 1) > 0);
        helper.setVisible(R.id.tv_college_211, (feature & 2) > 0);
        // INVISIBLE keeps the graduate tag's space in the layout while it is hidden.
        helper.getView(R.id.tv_college_graduate).setVisibility((feature & 4) > 0 ? View.VISIBLE : View.INVISIBLE);

        CircleAvatarView img = (CircleAvatarView) helper.getView(R.id.iv_logo);
        ImageLoader.getInstance().displayImage(item.getLogo(), img, mOptions);
    }
}
