/*
 * Activity that shows the parameters of one plan. It takes the plan id from the intent or from
 * saved state, shows a loading view, and requests the params through PlanHelper. On success it
 * fills in the exam province name from the local Province table, the score, up to three subject
 * chips, and the list of college and major wishes. On failure it shows the error view, and tapping
 * that view repeats the request.
 */
package com.pritatra.university.tzy.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.plan.AssessmentParams;
import com.pritatra.university.common.entity.plan.AssessmentWish;
import com.pritatra.university.common.entity.plan.Params;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.tzy.PlanHelper;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 天志愿评估报告参数
 */
@ContentView(R.layout.activity_assessment_param)
public class AssessmentParamActivity extends BaseActivity
{
    public static final String FRAGMENT_TAG = "AssessmentParamActivity";

    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;

    @ViewInject(R.id.fl_content)
    private View mContentView;

    @ViewInject(R.id.tv_examArea)
    private TextView mTvExamArea;

    @ViewInject(R.id.tv_score)
    private TextView mTvScore;

    @ViewInject(R.id.tv_subject1)
    private RadioTextView mTvSubject1;

    @ViewInject(R.id.tv_subject2)
    private RadioTextView mTvSubject2;

    @ViewInject(R.id.tv_subject3)
    private RadioTextView mTvSubject3;

    @ViewInject(R.id.lv_college_list)
    private ListView mListView;

    /**
     * Saved in onSaveInstanceState, so it can be restored when the intent has no extra.
     */
    private String mPlanId;
    /**
     * Null until a request succeeds, and setupViews reads it only after that.
     */
    private Params mParams;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPlanId = getIntent().getStringExtra("plan_id");
        // The intent extra wins, and the saved state is used only when the intent lacks "plan_id".
        if (mPlanId == null && savedInstanceState != null)
        {
            mPlanId = savedInstanceState.getString("plan_id");
        }
        loadWishplanParams();
        // Tapping the error view retries with the same plan id.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                loadWishplanParams();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("plan_id", mPlanId);
    }

    /**
     * 载入志愿评估报告参数
     */
    private void loadWishplanParams()
    {
        // Called again on each retry, so the loading state replaces a previous error view.
        mLoadingView.showLoading();
        PlanHelper.requestAssessmentParams(mPlanId, new OnFinishListener<AssessmentParams>() {
            @Override
            public void onResultOk(AssessmentParams result)
            {
                // The content is shown only on success; after an error it stays as the layout left
                // it.
                mContentView.setVisibility(View.VISIBLE);
                mLoadingView.hide();
                mParams = result.getParam();
                setupViews();
            }

            @Override
            public void onResultError(int code)
            {
                mLoadingView.showErrorView();
            }
        });
    }

    private void setupViews()
    {
        // Takes the first Province whose code matches. If there is none, get(0) throws
        // IndexOutOfBoundsException.
        Province province = SugarRecord.find(Province.class, "code = ?", mParams.getExamProvince()).get(0);
        mTvExamArea.setText(province.getName());
        // A score of 0 counts as not given and leaves the score text unchanged.
        if (mParams.getScore() != 0)
        {
            mTvScore.setText(String.valueOf(mParams.getScore()));
        }

        List<Integer> subList = mParams.getSubjects();
        List<String> subjectNameList = new ArrayList<>();
        if (subList != null)
        {
            for (Integer type : subList)
            {
                // Turns each subject type code into its display name through SubjectType.
                subjectNameList.add(SubjectType.getNameByType(type));
            }
        }

        RadioTextView[] radioTextViews = {mTvSubject1, mTvSubject2, mTvSubject3};
        int size = subjectNameList != null ? subjectNameList.size() : 0;
        // Fills the chips in order and hides the rest with INVISIBLE, so they keep their space.
        // For example, with two subjects, chips 1 and 2 show checked and chip 3 is hidden.
        // Subjects beyond the third are not shown.
        for (int i = 0; i < radioTextViews.length; i++)
        {
            if (i < size)
            {
                radioTextViews[i].setVisibility(View.VISIBLE);
                radioTextViews[i].setText(subjectNameList.get(i));
                radioTextViews[i].setChecked(true, false);
                // Disabled chips make the subjects display-only.
                radioTextViews[i].setEnabled(false);
            }
            else
            {
                radioTextViews[i].setVisibility(View.INVISIBLE);
            }
        }

        CommonAdapter<AssessmentWish> mAdapter = new CommonAdapter<AssessmentWish>(this, mParams.getWishes(), R.layout.list_item_assessment_college) {
            @Override
            public void convert(BaseViewHolder helper, AssessmentWish item, int position)
            {
                helper.setText(R.id.tv_college_name, item.getCollegeName());
                // A non-empty field is added in full-width parentheses, so major "A" with field
                // "B" shows "A（B）". An empty field adds nothing.
                String s = TextUtils.isEmpty(item.getField()) ? "" : String.format("（%s）", item.getField());
                helper.setText(R.id.tv_major_name, item.getMajorName() + s);
                // The close icon in this shared row layout is hidden because this list cannot be
                // edited.
                helper.setVisible(R.id.iv_close, false);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Event({R.id.titlebarBack})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                finish();
                break;
        }
    }

}
