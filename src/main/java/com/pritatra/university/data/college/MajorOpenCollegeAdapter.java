/*
 * Binds each MajorCollege to a list row. The row shows the college name, a city name looked up in
 * the SugarRecord City table and cached in memory, and the batch label with an optional field. It
 * also shows literal and science score rows filled from the score list, and up to three subject
 * names. Each part shows, hides or clears its views on every bind, so no values from an earlier
 * item stay in a row.
 */
package com.pritatra.university.data.college;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.college.MajorCollege;
import com.pritatra.university.common.entity.college.ScoreInfo;
import com.pritatra.university.common.entity.college.SubjectInfo;
import com.pritatra.university.common.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orm.SugarRecord;

import java.util.List;

public class MajorOpenCollegeAdapter extends CommonAdapter<MajorCollege> {

    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.self_head)
            .showImageOnFail(R.drawable.self_head)
            .showImageOnLoading(R.drawable.self_head)
            .build();

    /**
     * Keyed by the hashCode of the city code string, so two codes with equal hashes would share an
     * entry; lookups that find no city are not cached and hit the database again on the next bind.
     */
    private SparseArray<City> cityCache = new SparseArray<City>();
    public MajorOpenCollegeAdapter(final Context mContext, final List<MajorCollege> mDatas) {
        super(mContext, mDatas, R.layout.list_item_open_college);
    }

    @Override
    public void convert(BaseViewHolder helper, MajorCollege item, int position) {
        helper.setText(R.id.tv_college_name, item.getCollegeName());
        // The item's city code must be non-null, because its hashCode is taken before any lookup.
        City city = cityCache.get(item.getCity().hashCode());
        if (city == null) {
            List<City> cityList = SugarRecord.find(City.class, "code = ? ", item.getCity());
            Logger.d("College","cityCode = "+item.getCity());
            if (cityList != null && !cityList.isEmpty()) {
                city = cityList.get(0);
                cityCache.put(item.getCity().hashCode(), city);
            }
        }
        if (city != null) {
            helper.setText(R.id.tv_university_addr, city.getName());
        } else {
            Logger.d("College","没找到所在城市");
            helper.setText(R.id.tv_university_addr, "");
        }
        // The label is hidden only when batch is 0 and field is empty. Batch 2 with field X gives
        // formatBatchString(2) followed by X in full-width brackets, and batch 0 with a field
        // shows just the bracketed field.
        if (item.getBatch() == 0 && TextUtils.isEmpty(item.getField())) {
            helper.setVisible(R.id.tv_batch, false);
        } else {
            helper.setVisible(R.id.tv_batch, true);
            helper.setText(R.id.tv_batch, formatBatchString(item.getBatch()) + (!TextUtils.isEmpty(item.getField()) ? String.format("（%s）", item.getField()) : ""));
        }
        List<ScoreInfo> scoreList = item.getScores();
        if (scoreList == null || scoreList.size() == 0) {
            helper.setVisible(R.id.ll_title, false);
            helper.setVisible(R.id.ll_literal, false);
            helper.setVisible(R.id.ll_science, false);
        } else {
            helper.setVisible(R.id.ll_title, true);
            LinearLayout layoutLiteral = (LinearLayout) helper.getView(R.id.ll_literal);
            LinearLayout layoutScience = (LinearLayout) helper.getView(R.id.ll_science);
            // Both score rows are hidden first, then each score reveals its own row: course type 1
            // goes to the literal row and any other type to the science row. A second score of the
            // same type overwrites the first one's text.
            layoutLiteral.setVisibility(View.GONE);
            layoutScience.setVisibility(View.GONE);
            LinearLayout layout;
            for (ScoreInfo scoreInfo : scoreList) {
                if (scoreInfo.getCourseType() == 1) {
                    layout = layoutLiteral;
                    layoutLiteral.setVisibility(View.VISIBLE);
                } else {
                    layout = layoutScience;
                    layoutScience.setVisibility(View.VISIBLE);
                }
                ((TextView) layout.getChildAt(1)).setText(scoreInfo.getAdmittedScore() + "分");
                ((TextView) layout.getChildAt(2)).setText(scoreInfo.getDiffScore() + "分");
                ((TextView) layout.getChildAt(3)).setText(scoreInfo.getEductionalSystme() + "年");
                ((TextView) layout.getChildAt(4)).setText(scoreInfo.getRecruitCount() + "人");
            }
        }
        List<SubjectInfo> subjectList = item.getSubjects();
        int size = subjectList != null ? subjectList.size() : 0;
        TextView[] tvSubjectArr = new TextView[3];
        tvSubjectArr[0] = (TextView) helper.getView(R.id.tv_subject1);
        tvSubjectArr[1] = (TextView) helper.getView(R.id.tv_subject2);
        tvSubjectArr[2] = (TextView) helper.getView(R.id.tv_subject3);
        // seven subjects means no subject restriction
        if (size == 7) {
            // The second and third slots are made INVISIBLE rather than GONE, so they keep their
            // layout space while only the first shows the unrestricted text.
            tvSubjectArr[0].setVisibility(View.VISIBLE);
            tvSubjectArr[1].setVisibility(View.INVISIBLE);
            tvSubjectArr[2].setVisibility(View.INVISIBLE);
            tvSubjectArr[0].setText("不限");
        } else {
            // With fewer than three subjects the spare slots are GONE; with more than three (other
            // than seven) only the first three are shown.
            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    tvSubjectArr[i].setVisibility(View.VISIBLE);
                    tvSubjectArr[i].setText(subjectList.get(i).getSubjectName());
                } else {
                    tvSubjectArr[i].setVisibility(View.GONE);
                }
            }
        }
    }

    private String formatBatchString(int batch) {
        // Batches 1 to 3 map to their labels, and any other value, including 0, gives an empty
        // string.
        return (batch == 1 ? "第一批" : (batch == 2 ? "第二批" : (batch == 3 ? "第三批" : "")));
    }
}
