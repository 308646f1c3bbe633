/*
 * Shows the plans returned by PlanHelper as a list sorted newest first. Each row has a type label,
 * its creation time, a score line for wish and assessment plans, and a button that opens the
 * matching detail screen. The adapter is built over mDatas in onCreate and attached to the
 * ListView in onViewCreated. The list is fetched again on every onResume, and the title bar's back
 * button finishes the host activity.
 */
package com.pritatra.university.profile.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.AssessmentPlans;
import com.pritatra.university.common.entity.plan.Plan;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.plan.WishPlan;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.DateUtil;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_plan_list)
public class MyPlanListFragment extends BaseFragment{
    @ViewInject(R.id.lv_planlist)
    private ListView mLvPlans;
    private CommonAdapter<Plan> mLvAdapter;
    /**
     * Backing list for the adapter, refilled in place and re-sorted after each successful fetch.
     */
    private ArrayList<Plan> mDatas=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before the view exists; onViewCreated only attaches it, so the
        // adapter must already exist by then.
        mLvAdapter=new CommonAdapter<Plan>(getContext(),mDatas,R.layout.item_plan) {
            @Override
            public void convert(BaseViewHolder helper,final Plan item, int position) {
                // The type label is set only for WISH_PALN, ASSESSMENT and ABROAD_PLAN; the switch
                // has no other cases.
                switch (item.getPlanType()){
                    case WISH_PALN:
                        helper.setText(R.id.tv_planType,getString(R.string.createWishPlan));
                        break;
                    case ASSESSMENT:
                        helper.setText(R.id.tv_planType,getString(R.string.createWishAssesment));
                        break;
                    case ABROAD_PLAN:
                        helper.setText(R.id.tv_planType,getString(R.string.createAboadPlan));
                        break;
                }
                long tCreateTime=item.getCreateTime();
                String tTimeText= DateUtil.formatPlanTime(tCreateTime);
                helper.setText(R.id.tv_time,tTimeText);
                // For WishPlan and AssessmentPlans instances, the score is filled into the
                // planBasicText format and the line is shown. For any other plan class it is set
                // hidden.
                if(item instanceof WishPlan){
                    int tScore=item.getScore();
                    String tBasicText=getString(R.string.planBasicText,tScore);
                    helper.setText(R.id.tv_basic,tBasicText);
                    helper.setVisible(R.id.tv_basic,true);
                }else if(item instanceof AssessmentPlans){
                    int tScore=item.getScore();
                    String tBasicText=getString(R.string.planBasicText,tScore);
                    helper.setText(R.id.tv_basic,tBasicText);
                    helper.setVisible(R.id.tv_basic,true);
                }else{
                    helper.setVisible(R.id.tv_basic,false);
                }
                helper.setText(R.id.tv_operation,"查看");
                helper.setBackgroundRes(R.id.tv_operation,R.drawable.sp_butn_small);
                helper.setOnClickListener(R.id.tv_operation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only wish and assessment plans open a detail screen, each keyed by the
                        // plan id; for other types the tap does nothing.
                        switch (item.getPlanType()){
                            case WISH_PALN:
                                UiHelper.toWishplanDetailActivity(getActivity(),item.getPlanId());
                                break;
                            case ASSESSMENT:
                                UiHelper.toAssessmentDetailActivity(getActivity(),item.getPlanId());
                                break;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvPlans.setAdapter(mLvAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume; the ordinal of PlanType.UNKNOWN is passed as the type argument
        // of the request.
        PlanHelper.requestPlanList(new OnFinishListener<ArrayList<Plan>>() {
            @Override
            public void onResultOk(ArrayList<Plan> result) {
                mDatas.clear();
                mDatas.addAll(result);
                // Sorts by creation time in descending order. For times 200 and 100, comparing lhs
                // 200 with rhs 100 returns -1, so the 200 plan comes first. Using explicit greater
                // and less comparisons avoids narrowing a long difference to int.
                Collections.sort(mDatas, new Comparator<Plan>() {
                    @Override
                    public int compare(Plan lhs, Plan rhs) {
                        return lhs.getCreateTime()>rhs.getCreateTime()?-1
                                :lhs.getCreateTime()<rhs.getCreateTime()?1:0;
                    }
                });
                // Notified only after sorting, so the list is redrawn once, in its final order.
                mLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResultError(int code) {
                // A failed fetch only shows a toast; the plans already shown stay in the list.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
            }
        }, PlanType.UNKNOWN.ordinal());
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.titlebarBack:
                getActivity().finish();
                break;
        }
    }
}
