/*
 * Full-screen dialog that shows an assessment's parameters from the JSON text passed as its
 * argument. The text is parsed with org.json, and each field is read in its own try block, so a
 * missing or mistyped key skips only that field. Province codes are turned into names through the
 * local Province table. Course type and batch are turned into fixed labels. The wishes array is
 * converted to Wish objects through the app's Gson and listed, with each wish's majors shown as
 * tags in a FlowLayout.
 */
package com.pritatra.university.tzy.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.plan.Wish;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 志愿评估参数
 */
@ContentView(R.layout.fragment_assessment_param)
public class AssessmentParamFragment extends BaseFullDialogFragment
{
    private static final String ARG_KEY_PARAM = "param";

    @ViewInject(R.id.tv_mobile)
    private TextView mTvMobile;

    @ViewInject(R.id.tv_place)
    private TextView mTvPlace;

    @ViewInject(R.id.tv_examArea)
    private TextView mTvExamArea;

    @ViewInject(R.id.tv_courseType)
    private TextView mTvCourseType;

    @ViewInject(R.id.tv_batch)
    private TextView mTvBatch;

    @ViewInject(R.id.tv_score)
    private TextView mTvScore;

    @ViewInject(R.id.lv_wishList)
    private ListView mLvWishes;

    /**
     * aParamText must be the text of a JSON object; AssessmentDetailFragment passes the plan
     * param's toString().
     */
    public static AssessmentParamFragment newInstance(String aParamText)
    {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_PARAM, aParamText);
        AssessmentParamFragment tFragment = new AssessmentParamFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        String tParam = getArguments().getString(ARG_KEY_PARAM);
        JSONObject tParamJson = null;
        try
        {
            // If parsing fails, tParamJson stays null and every view keeps its layout default.
            tParamJson = new JSONObject(tParam);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (tParamJson != null)
        {
            /* mobile：手机号码 */
            try
            {
                // A missing key throws JSONException, which is caught below and leaves the mobile
                // text unchanged.
                String tMobile = tParamJson.getString("mobile");
                if (tMobile != null)
                {
                    mTvMobile.setText(tMobile);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /* examProvince：省份代码 */
            try
            {
                // getString also coerces a numeric code to text. If no Province row matches,
                // get(0) throws IndexOutOfBoundsException, which the JSONException catch does not
                // handle.
                String tProvinceCode = tParamJson.getString("examProvince");
                if (!TextUtils.isEmpty(tProvinceCode))
                {
                    Province tProvince = Province.find(Province.class, "code = ?", tProvinceCode).get(0);
                    mTvExamArea.setText(tProvince.getName());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /* courseType：文理科 */
            try
            {
                int tCourseType = tParamJson.getInt("courseType");
                // The number is used as an ordinal index into CourseType.values(), so 0 selects
                // the first constant. A value out of range throws ArrayIndexOutOfBoundsException,
                // which is not caught. Constants other than LIBERAL and SCIENCE leave the text
                // unchanged.
                CourseType courseType = CourseType.values()[tCourseType];
                switch (courseType)
                {
                    case LIBERAL:
                        mTvCourseType.setText("文科");
                        break;
                    case SCIENCE:
                        mTvCourseType.setText("理科");
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /* batch：志愿批次 */
            try
            {
                int tBatch = tParamJson.getInt("batch");
                // Only batches 1 to 3 get a label; any other value leaves the batch text as laid
                // out.
                switch (tBatch)
                {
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
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /* Score：高考成绩 */
            try
            {
                int tScore = tParamJson.getInt("score");
                // A score of 0 or below counts as absent.
                if (tScore > 0)
                {
                    mTvScore.setText(String.valueOf(tScore));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            /* Place：高考排位 */
            try
            {
                // The rank is read as a long and is shown only when it is above 0.
                long tPlace = tParamJson.getLong("place");
                if (tPlace > 0)
                {
                    mTvPlace.setText(String.valueOf(tPlace));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }


            /* Wishes：志愿 */
            try
            {
                JSONArray tWishJsonArray = tParamJson.getJSONArray("wishes");
                ArrayList<Wish> tWishes = BaseApplication.getInstance().getGsonInstance()
                        .fromJson(tWishJsonArray.toString(), new TypeToken<ArrayList<Wish>>() {}.getType());
                CommonAdapter<Wish> tAdapter = new CommonAdapter<Wish>(getContext(), tWishes, R.layout.item_submit_wish) {
                    @Override
                    public void convert(BaseViewHolder helper, Wish item, int position)
                    {
                        helper.setText(R.id.tv_collegeName, item.getCollegeName());
                        FlowLayout tMajorContainer = (FlowLayout) helper.getView(R.id.fl_wishMajors);
                        /* 列表项会被复用，需要先移除已添加的View，再调用addView */
                        tMajorContainer.removeAllViews();
                        for (Wish.WishMajor tMajor : item.getMajors())
                        {
                            // Inflating with the container but without attaching gives the tag
                            // FlowLayout's layout params; it is then added explicitly.
                            TextView tView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected, tMajorContainer, false);
                            tMajorContainer.addView(tView);
                            tView.setText(tMajor.getMajorName());
                        }
                    }
                };
                mLvWishes.setAdapter(tAdapter);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Event({R.id.titlebarBack})
    private void onClick(View view)
    {
        // titlebarBack is the only view bound here, so any click closes the dialog.
        dismiss();
    }
}
