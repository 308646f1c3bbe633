/*
 * Displays the parameters of one saved plan, read-only. onCreate takes plan_id from the intent,
 * falling back to the saved state, and asks PlanHelper for the parameters while the loading view
 * is shown. On failure the error view appears, and tapping it repeats the request. On success the
 * content is revealed, mParams is stored, and setupViews fills in the exam province, the score, up
 * to three subject labels and chips for college cities and major categories. onSaveInstanceState
 * writes plan_id back so a recreated activity reloads the same plan.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.CommCodeName;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.plan.Params;
import com.pritatra.university.common.entity.plan.WishplanParams;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.tzy.PlanHelper;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioTextView;

import org.apmem.tools.layouts.FlowLayout;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wish_plan_param)
public class WishPlanParamActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "WishPlanConfirmFragment";

    @ViewInject(R.id.fl_content)
    private View mContentView;

    @ViewInject(R.id.tv_subject1)
    private RadioTextView mTvSubject1;

    @ViewInject(R.id.tv_subject2)
    private RadioTextView mTvSubject2;

    @ViewInject(R.id.tv_subject3)
    private RadioTextView mTvSubject3;

    @ViewInject(R.id.tv_examArea)
    private TextView mTvExamArea;

    @ViewInject(R.id.tv_score)
    private TextView mTvScore;

    @ViewInject(R.id.fl_collegeArea)
    private FlowLayout mFlCollegeArea;

    @ViewInject(R.id.fl_majorCategories)
    private FlowLayout mFlMajorCategories;

    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;

    /**
     * Set only by a successful load; setupViews reads it and so runs only after it is set.
     */
    private Params mParams;
    private String mPlanId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlanId = getIntent().getStringExtra("plan_id");
        // The intent extra wins; saved state is consulted only when the intent carries no id.
        if (mPlanId == null && savedInstanceState != null) {
            mPlanId = savedInstanceState.getString("plan_id");
        }
        loadWishplanParams();
        // Retry re-runs the whole load, showing the loading view again.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWishplanParams();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("plan_id", mPlanId);
    }

    private void loadWishplanParams() {
        mLoadingView.showLoading();
        PlanHelper.requestWishplanParams(mPlanId, new OnFinishListener<WishplanParams>() {
            @Override
            public void onResultOk(WishplanParams result) {
                mContentView.setVisibility(View.VISIBLE);
                mLoadingView.hide();
                mParams = result.getParam();
                setupViews();
            }

            @Override
            public void onResultError(int code) {
                mLoadingView.showErrorView();
            }
        });
    }

    private void setupViews() {
        // Expects the local table to hold a row for this province code; the first match supplies
        // the displayed name.
        List<Province> tProvinces = SugarRecord.find(Province.class, "code = ?", mParams.getExamProvince());
        Province tProvince = tProvinces.get(0);
        mTvExamArea.setText(tProvince.getName());

        // A score of 0 is treated as not set, leaving the text the layout provides.
        if (mParams.getScore() != 0) {
            mTvScore.setText(String.valueOf(mParams.getScore()));
        }

        // Subject type numbers are turned into names in list order; a null list gives no names.
        List<Integer> subList = mParams.getSubjects();
        List<String> subjectNameList = new ArrayList<>();
        if (subList != null) {
            for (Integer type : subList) {
                String tSubjectName = SubjectType.getNameByType(type);
                subjectNameList.add(tSubjectName);
            }
        }
        //设置已选科目
        RadioTextView[] radioTextViews = {mTvSubject1, mTvSubject2, mTvSubject3};
        int size;
        if (subjectNameList != null) {
            size = subjectNameList.size();
        } else {
            size = 0;
        }
        // Slots fill in order. With two subjects, the first two views show the names, checked and
        // disabled so they cannot be toggled, and the third becomes INVISIBLE, which keeps its
        // space. Names beyond the third are not shown.
        for (int i = 0; i < radioTextViews.length; i++) {
            if (i < size) {
                radioTextViews[i].setVisibility(View.VISIBLE);
                radioTextViews[i].setText(subjectNameList.get(i));
                radioTextViews[i].setChecked(true, false);
                radioTextViews[i].setEnabled(false);
            } else {
                radioTextViews[i].setVisibility(View.INVISIBLE);
            }
        }

        //设置已选学校区域
        if(mParams.getCities() != null && mParams.getCities().size() != 0){
            for (CommCodeName tCity : mParams.getCities()) {
                // Inflating with the FlowLayout as parent but attachToRoot false gives the chip
                // that parent's layout params; addView then attaches it once.
                TextView tTvCity = (TextView) LayoutInflater.from(this).inflate(R.layout.view_selected, mFlCollegeArea, false);
                tTvCity.setText(tCity.getName());
                mFlCollegeArea.addView(tTvCity);
            }
        }else {
            // A null or empty city list shows a single all-areas chip instead.
            TextView tTvCity = (TextView) LayoutInflater.from(this).inflate(R.layout.view_selected, mFlCollegeArea, false);
            tTvCity.setText("全部地区");
            mFlCollegeArea.addView(tTvCity);
        }

        //设置已选专业类别
        if(mParams.getMajors() != null && mParams.getMajors().size() != 0){
            for (CommCodeName tCategory : mParams.getMajors()) {
                TextView tTvCategory = (TextView) LayoutInflater.from(this).inflate(R.layout.view_selected, mFlMajorCategories, false);
                tTvCategory.setText(tCategory.getName());
                mFlMajorCategories.addView(tTvCategory);
            }
        }else {
            // Same fallback for majors: one all-majors chip when the list is null or empty.
            TextView tTvCategory = (TextView) LayoutInflater.from(this).inflate(R.layout.view_selected, mFlMajorCategories, false);
            tTvCategory.setText("全部专业");
            mFlMajorCategories.addView(tTvCategory);
        }

    }

    @Event(value = {R.id.titlebarBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                // The back button just finishes this activity.
                finish();
                break;
        }
    }
}
