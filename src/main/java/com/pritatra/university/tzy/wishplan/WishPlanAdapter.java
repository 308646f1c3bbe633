/*
 * Builds a list of recommended majors in three groups, passed as the radical, normal and
 * conservative lists, where only the first row of each group carries a group title. setData
 * flattens the three lists into DataItem rows in that order and refreshes the list once at the
 * end. convert then binds each row. It shows the title and an extra top gap only on titled rows,
 * and fills a fixed set of score rows from the major's score list.
 */
package com.pritatra.university.tzy.wishplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.util.DensityUtil;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;
import java.util.List;

public class WishPlanAdapter extends CommonAdapter<WishPlanAdapter.DataItem> {

    private Context mContext;

    public WishPlanAdapter(Context aContext, List<DataItem> aDatas, int itemLayoutId) {
        super(aContext, aDatas, R.layout.item_wish_plan);
        mContext = aContext;
    }

    @Override
    public void convert(BaseViewHolder helper, DataItem item, int position) {
        // Titled rows get a 12dp top gap, except at position 0, so the first group sits flush and
        // each later group is set apart.
        int top = 0;
        if (item.title != null) {
            helper.setVisible(R.id.tv_wish_title, true);
            if (position > 0) {
                top = DensityUtil.dip2px(mContext, 12);
            }
        } else {
            helper.setVisible(R.id.tv_wish_title, false);
        }
        // Padding is set on every bind, including to 0, because row views are reused; otherwise an
        // untitled row could keep an old gap.
        helper.getConvertView().setPadding(0, top, 0, 0);

        PlanHelper.Major major = item.major;

        helper.setText(R.id.tv_wish_title, item.title);

        helper.setText(R.id.tv_major_name, major.getMajorName());
        helper.setText(R.id.tv_college_name, major.getCollegeName());
        helper.setText(R.id.tv_college_addr, major.getCity());
        // With a field the level reads as level(field), e.g. level "A" and field "B" give "A(B)".
        if (StringUtils.isEmpty(major.getField())) {
            helper.setText(R.id.tv_major_level, major.getLevel());//层次
        } else {
            helper.setText(R.id.tv_major_level, major.getLevel() + "(" + major.getField() + ")");
        }

        List<PlanHelper.Score> scoreList = major.getScoreList();
        // A null score list is treated as empty, so every score row below is hidden.
        if (scoreList == null) {
            scoreList = new ArrayList<>();
        }

        ViewGroup ll_score = (ViewGroup) helper.getView(R.id.ll_score_list);
        // The layout's child rows cap how many scores show, and extra scores are dropped. Each
        // row's first five TextViews hold, in order: course type, score, rank, system and recruit
        // count. With 2 scores and 3 rows, rows 0 and 1 show and row 2 is set GONE.
        for (int i = 0; i < ll_score.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) ll_score.getChildAt(i);
            if (i < scoreList.size()) {//小于有效值
                viewGroup.setVisibility(View.VISIBLE);
                PlanHelper.Score score = scoreList.get(i);
                TextView tv = (TextView) viewGroup.getChildAt(0);
                tv.setText(score.getCourseType() + "");
                tv = (TextView) viewGroup.getChildAt(1);
                tv.setText(score.getAdmittedScore() + "");
                tv = (TextView) viewGroup.getChildAt(2);
                tv.setText(score.getAdmittedRank() + "");
                tv = (TextView) viewGroup.getChildAt(3);
                tv.setText(score.getEductionalSystme() + "");
                tv = (TextView) viewGroup.getChildAt(4);
                tv.setText(score.getRecruitCount() + "");
            } else {//大于数据长度，隐藏
                viewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null or empty groups add no rows and no title. E.g. radical of 2, normal empty and
     * conservative of 1 give a titled row, an untitled row, then a titled row at position 2, which
     * gets the top gap.
     */
    public void setData(List<PlanHelper.Major> radical, List<PlanHelper.Major> normal,
            List<PlanHelper.Major> conservative) {
        //清空数据
        clear(false);
        //冲
        if (radical != null && radical.size() > 0) {
            DataItem dataItem = new DataItem();
            dataItem.title = "冲一冲";
            dataItem.major = radical.get(0);
            addEndItem(dataItem, false);
            for (int i = 1; i < radical.size(); i++) {
                DataItem dataItem1 = new DataItem();
                dataItem1.major = radical.get(i);
                addEndItem(dataItem1, false);
            }
        }

        //稳
        if (normal != null && normal.size() > 0) {
            DataItem dataItem = new DataItem();
            dataItem.title = "平一平";
            dataItem.major = normal.get(0);
            addEndItem(dataItem, false);
            for (int i = 1; i < normal.size(); i++) {
                DataItem dataItem1 = new DataItem();
                dataItem1.major = normal.get(i);
                addEndItem(dataItem1, false);
            }
        }

        //保
        if (conservative != null && conservative.size() > 0) {
            DataItem dataItem = new DataItem();
            dataItem.title = "保一保";
            dataItem.major = conservative.get(0);
            addEndItem(dataItem, false);
            for (int i = 1; i < conservative.size(); i++) {
                DataItem dataItem1 = new DataItem();
                dataItem1.major = conservative.get(i);
                addEndItem(dataItem1, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * title stays null on every row but a group's first, and convert relies on that to hide the
     * title view.
     */
    public class DataItem {
        PlanHelper.Major major;
        String title;
    }
}
