/*
 * Shows the paged questions and answers of one schedule, with pull-to-refresh and load-more driven
 * by a ScheduleQuestionPageFetcher of 20 items per page. onCreate reads the schedule id, college
 * name and an underway flag from the fragment arguments; the flag alone decides whether the
 * new-question button is shown. Refresh and load-more both call getNextPage on the fetcher,
 * refresh after resetting it to page 1. The fetcher's listener callbacks then edit mDatas, the
 * list backing the adapter, and switch the SlideRefreshLayout between refreshing and loading
 * states. The first page is requested at the end of onViewCreated, once the adapter and listener
 * are in place.
 */
package com.pritatra.university.tzy.schedule;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.PagerFetcherListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.schedule.ScheduleQuestion;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.SlideRefreshLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_schedule_question_list)
public class ScheduleQuestionListFragment extends BaseFragment {
    private String mScheduleId;
    private String mCollegeName;
    private boolean mUnderway;

    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.iv_newQuestion)
    private ImageView mIvNewQuestion;

    @ViewInject(R.id.srl_qas)
    private SlideRefreshLayout mSrlQas;

    @ViewInject(R.id.lv_qas)
    private ListView mLvQas;

    private CommonAdapter<ScheduleQuestion> mLvAdapter;
    /**
     * Shared with mLvAdapter, so rows change only through clear or addAll on this list followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ScheduleQuestion> mDatas = new ArrayList<>();

    private ScheduleQuestionPageFetcher mPageFetcher;

    public static final String ARG_KEY_SCHEDULE_ID = "schedule_id";
    public static final String ARG_KEY_COLLEGE_NAME = "college_name";
    public static final String ARG_KEY_UNDERWAY = "underway";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without them getArguments() returns null and this line throws.
        mScheduleId = getArguments().getString(ARG_KEY_SCHEDULE_ID);
        mCollegeName = getArguments().getString(ARG_KEY_COLLEGE_NAME);
        mUnderway = getArguments().getBoolean(ARG_KEY_UNDERWAY);

        // Page size 20: a reply with fewer items makes the fetcher report that no more pages
        // follow.
        mPageFetcher = new ScheduleQuestionPageFetcher(mScheduleId, 20);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText(mCollegeName);

        mIvNewQuestion.setVisibility(mUnderway ? View.VISIBLE : View.GONE);

        // Starting in the refreshing state lets the first reply take the same page-1 handling as a
        // pull-to-refresh, clearing rows and stopping the spinner.
        mSrlQas.initLoadingState();
        mSrlQas.setRefreshing(true);
        mSrlQas.setLoading(true);

        mSrlQas.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPageFetcher.getNextPage();
            }
        });

        mSrlQas.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSrlQas.setRefreshing(true);
                // Resetting to page 1 routes the reply through the page-1 branches of onReceived
                // or onNoMore, which drop the old rows.
                mPageFetcher.setInitialPage(1);
                mPageFetcher.getNextPage();
            }
        });

        mLvAdapter = new CommonAdapter<ScheduleQuestion>(getContext(), mDatas, R.layout.item_qa) {
            @Override
            public void convert(BaseViewHolder helper, ScheduleQuestion item, int position) {
                String tQuestionText = "问: " + item.getQ();
                SpannableString tQuestionTextSpan = new SpannableString(tQuestionText);
                // Colors only the first character, the 问 label, in the accent color; the span
                // covers index 0 up to 1.
                tQuestionTextSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_question, tQuestionTextSpan);

                String tAnswer = item.getA();
                // isEmpty also covers null, so a question without an answer shows just the 答:
                // label instead of the word null.
                if (TextUtils.isEmpty(tAnswer)) {
                    tAnswer = "";
                }
                String tAnswerText = "答: " + tAnswer;
                SpannableString tAnswerTextSpan = new SpannableString(tAnswerText);
                tAnswerTextSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_answer, tAnswerTextSpan);
            }
        };
        mLvQas.setAdapter(mLvAdapter);

        mPageFetcher.setPagerFetcherListener(new PagerFetcherListener<ScheduleQuestion>() {
            @Override
            public void onReceived(ArrayList<ScheduleQuestion> data, int page) {
                // Only page 1 replaces the rows; later pages are appended to what is already
                // shown.
                if (page == 1) {
                    mDatas.clear();
                    mSrlQas.setRefreshing(false);
                }
                // Resets the load-more footer so another page can be requested by sliding.
                mSrlQas.initLoadingState();
                mDatas.addAll(data);
                mLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoMore(int page) {
                // Example: a refresh returns 5 of 20 rows. onReceived clears, adds the 5 rows and
                // stops refreshing, then onNoMore(1) finds refreshing off, keeps the 5 rows and
                // only marks loading complete.
                if (page == 1) {
                    // Still refreshing: page 1 came back empty, so onReceived did not replace the old rows.
                    if (mSrlQas.isRefreshing()) {
                        mDatas.clear();
                        mLvAdapter.notifyDataSetChanged();
                    }
                    mSrlQas.setRefreshing(false);
                }
                mSrlQas.setLoadComplete();
            }

            @Override
            public void onError(int error, int page) {
                // Replies can arrive after the fragment is detached; with no activity the toast
                // and view updates are skipped.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(error).msgId);
                mSrlQas.setRefreshing(false);
                // The fetcher does not advance past a failed page, so the next load-more asks for
                // the same page again.
                mSrlQas.showLoadingErrorInfo("加载失败");
            }
        });

        mPageFetcher.setInitialPage(1);
        mPageFetcher.getNextPage();
    }

    @Event({R.id.titlebarBack, R.id.iv_home, R.id.iv_newQuestion})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                getActivity().finish();
                break;
            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
            case R.id.iv_newQuestion:
                Bundle tArgs = new Bundle();
                // The ask screen gets the schedule id under the plain key college_id and the name
                // under college_name, not the ARG_KEY_ constants.
                tArgs.putString("college_id", mScheduleId);
                tArgs.putString("college_name", mCollegeName);
                UiHelper.openFragmentInActivity(getContext(), AskQuestionFragment.class, tArgs);
                break;
            default:
                break;
        }
    }
}
