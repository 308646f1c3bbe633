/*
 * Shows a plan's parameters in a full-screen dialog, built from a JSON string passed as an
 * argument. newInstance stores the text under ARG_KEY_PARAM, and onViewCreated parses it and fills
 * each view from its own key. Each key is read in its own try block, so a missing or mistyped key
 * only leaves that one view unfilled. Province, city and major-category codes are turned into
 * names through local tables, and the list fields become chips in the two FlowLayouts. The back
 * button dismisses the dialog.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.major.MajorCategory;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_wish_plan_param)
public class WishPlanParamFragment extends BaseFullDialogFragment {
    /**
     * Argument key under which newInstance stores the JSON text and onViewCreated reads it back.
     */
    private static final String ARG_KEY_PARAM = "param";

    @ViewInject(R.id.tv_mobile)
    private TextView mTvMobile;

    @ViewInject(R.id.tv_examArea)
    private TextView mTvExamArea;

    @ViewInject(R.id.tv_courseType)
    private TextView mTvCourseType;

    @ViewInject(R.id.tv_batch)
    private TextView mTvBatch;

    @ViewInject(R.id.tv_score)
    private TextView mTvScore;

    @ViewInject(R.id.tv_place)
    private TextView mTvPlace;

    @ViewInject(R.id.fl_collegeArea)
    private FlowLayout mFlCollegeArea;

    @ViewInject(R.id.fl_majorCategories)
    private FlowLayout mFlMajorCategories;

    /**
     * The JSON text goes into the arguments bundle, so it is still there when the system recreates
     * the fragment through the empty constructor.
     */
    public static WishPlanParamFragment newInstance(String aParamText) {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_PARAM, aParamText);
        WishPlanParamFragment tFragment = new WishPlanParamFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    public WishPlanParamFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JSONObject tParamJson = null;
        try {
            // If the text is not valid JSON, the exception is printed, tParamJson stays null and
            // none of the views are filled.
            tParamJson = new JSONObject(getArguments().getString(ARG_KEY_PARAM));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tParamJson != null) {
            try {
                String tMobile = tParamJson.getString("mobile");
                mTvMobile.setText(tMobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Expects a row for this province code; the first match supplies the name.
                String tProvinceCode = tParamJson.getString("examProvince");
                List<Province> tProvinces = Province.find(Province.class, "code = ?", tProvinceCode);
                Province tProvince = tProvinces.get(0);
                mTvExamArea.setText(tProvince.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                int tCourseType = tParamJson.getInt("courseType");
                // Only 0 and 1 have labels; any other value leaves the layout's text.
                switch (tCourseType) {
                    case 0:
                        mTvCourseType.setText("理科");
                        break;
                    case 1:
                        mTvCourseType.setText("文科");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                int tBatch = tParamJson.getInt("batch");
                // Batches 1 to 3 get labels; other values leave the text as it is.
                switch (tBatch) {
                    case 1:
                        mTvBatch.setText("第一批");
                        break;
                    case 2:
                        mTvBatch.setText("第二批");
                        break;
                    case 3:
                        mTvBatch.setText("第三批");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                int tScore = tParamJson.getInt("score");
                mTvScore.setText(String.valueOf(tScore));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Read as a long, unlike score, and shown as plain digits.
                long tPlace = tParamJson.getLong("place");
                mTvPlace.setText(String.valueOf(tPlace));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray tCityCodes = tParamJson.getJSONArray("cities");
                // An empty array gives one all-areas chip; a missing cities key throws and the
                // area shows no chips at all.
                if (tCityCodes.length() == 0){
                    TextView tTvCity = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlCollegeArea, false);
                    tTvCity.setText("全部地区");
                    mFlCollegeArea.addView(tTvCity);
                }else{
                    // One chip per code in array order, so two codes produce two chips, each name
                    // looked up separately. If a later element fails to read, the chips already
                    // added stay.
                    for (int i = 0; i < tCityCodes.length(); i++) {
                        String tCityCode = tCityCodes.getString(i);
                        List<City> tCities = City.find(City.class, "code = ?", tCityCode);
                        City tCity = tCities.get(0);
                        TextView tTvCity = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlCollegeArea, false);
                        tTvCity.setText(tCity.getName());
                        mFlCollegeArea.addView(tTvCity);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray tMajorCategoryCodes = tParamJson.getJSONArray("majorCategories");
                // Same rule for majors: an empty array shows one all-majors chip, and a missing
                // key shows none.
                if (tMajorCategoryCodes.length() == 0){
                    TextView tTvCategory = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlMajorCategories, false);
                    tTvCategory.setText("全部专业");
                    mFlMajorCategories.addView(tTvCategory);
                }else {
                    for (int i = 0; i < tMajorCategoryCodes.length(); i++) {
                        String tCategoryId = tMajorCategoryCodes.getString(i);
                        // Major categories are matched on category_id, not on code as cities and
                        // provinces are.
                        List<MajorCategory> tCategories = MajorCategory.find(MajorCategory.class, "category_id = ?", tCategoryId);
                        MajorCategory tCategory = tCategories.get(0);
                        TextView tTvCategory = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, mFlMajorCategories, false);
                        tTvCategory.setText(tCategory.getName());
                        mFlMajorCategories.addView(tTvCategory);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Event(value = R.id.titlebarBack)
    private void onClick(View v) {
        // Back only dismisses this dialog; the screen underneath stays.
        dismiss();
    }
}
