/*
 * Shows the user's earlier test results in a list and lets each one be reopened as a result page.
 * When the view is ready, it builds an adapter over mDatas and calls loadData, which puts the
 * loading view into its loading state and asks MajorTestHelper for the history. The reply comes
 * back to a static FinishListener that reaches the fragment only through a weak reference. That
 * listener then fills the list, shows the empty view, or shows the error view with a toast.
 * Tapping the error view runs loadData again, so the request can repeat any number of times.
 */
package com.pritatra.university.tzy.mtest;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.mtest.MajorTestResult;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_major_test_history)
public class MajorTestHistoryFragment extends BaseFragment
{
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    @ViewInject(R.id.lv_majorTestHistory)
    private ListView mLvHistory;
    private CommonAdapter<MajorTestResult> mLvAdapter;
    /**
     * Backing list handed to the adapter at construction; each successful non-empty load clears
     * and refills it in place rather than assigning a new list.
     */
    private ArrayList<MajorTestResult> mDatas = new ArrayList<>();

    public static MajorTestHistoryFragment newInstance()
    {
        Bundle tArgs = new Bundle();
        MajorTestHistoryFragment tFragment = new MajorTestHistoryFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Retry path: only onResultError shows the error view, and clicking it starts a fresh
        // load.
        mLoadingView.setErrorClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadData();
            }
        });

        mLvAdapter = new CommonAdapter<MajorTestResult>(getContext(), mDatas, R.layout.item_major_test_history)
        {
            @Override
            public void convert(BaseViewHolder helper, final MajorTestResult item, int position)
            {
                helper.setText(R.id.tv_testCode, getString(R.string.testCode, item.getCode()));
                // createTime is passed to DateUtils as milliseconds since the epoch and rendered
                // with both date and time.
                long tCreateTime = item.getCreateTime();
                int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
                String tTimeText = DateUtils.formatDateTime(getContext(), tCreateTime, flags);
                helper.setText(R.id.tv_time, getString(R.string.testTime, tTimeText));

                helper.setOnClickListener(R.id.tv_viewButn, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Opens the result page in its own activity, passing only the stored
                        // answer string; MajorTestResultFragment builds its URL from that answer
                        // and the current user.
                        Bundle tData = new Bundle();
                        tData.putString(MajorTestResultFragment.ARG_KEY_ANSWER, item.getAnswer());
                        UiHelper.openFragmentInActivity(getContext(), MajorTestResultFragment.class, tData);
                    }
                });
            }
        };

        mLvHistory.setAdapter(mLvAdapter);
        loadData();
    }

    private void loadData()
    {
        mLoadingView.showLoading();
        // A new listener is created for each load, so a retry shares no state with an earlier
        // request.
        MajorTestHelper.rqtMajorTestHistory(new FinishListener(this));
    }

    /**
     * Static, so the pending request does not keep the fragment itself alive. If the fragment is
     * collected before the reply arrives, the weak reference is cleared and the result is dropped.
     */
    private static class FinishListener implements OnFinishListener<ArrayList<MajorTestResult>>
    {
        WeakReference<MajorTestHistoryFragment> mFragment;

        FinishListener(MajorTestHistoryFragment fragment)
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onResultOk(ArrayList<MajorTestResult> result)
        {
            MajorTestHistoryFragment tFragment = mFragment.get();
            // isAdded guards against the fragment having been detached while the request was in
            // flight, when its views and context are no longer usable.
            if (tFragment != null && tFragment.isAdded())
            {
                // An empty list shows the empty view and leaves mDatas untouched. A non-empty one
                // replaces every entry, so two results from the server give exactly two rows.
                if (result.size() > 0)
                {
                    tFragment.mLoadingView.hide();
                    tFragment.mDatas.clear();
                    tFragment.mDatas.addAll(result);
                    tFragment.mLvAdapter.notifyDataSetChanged();
                }
                else
                {
                    tFragment.mLoadingView.showEmptyView();
                }
            }
        }

        @Override
        public void onResultError(int code)
        {
            MajorTestHistoryFragment tFragment = mFragment.get();
            // This callback checks getContext rather than isAdded, because the toast below needs a
            // context.
            if (tFragment != null && tFragment.getContext() != null)
            {
                tFragment.mLoadingView.showErrorView();
                ToastUtil.showToast(tFragment.getContext(), ServerError.errorOfCode(code).msgId);
            }
        }
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
