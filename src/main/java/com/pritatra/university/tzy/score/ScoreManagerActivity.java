/*
 * Shows the signed-in user's score profile: a major-match line, a score graph page, subjects
 * suggested for improvement, and one collapsible card per exam. loadData shows mDialog and asks
 * ScoreManagerHelper for the detail JSON. FinishListener parses that JSON, rebuilds each section
 * and closes mDialog at the end or on error. Each ScoreItemFragment card opens an
 * EditScoreFragment with this activity as its listener. A successful save calls onEdited(true),
 * which runs loadData again and replaces all cards.
 */
package com.pritatra.university.tzy.score;

import android.app.Dialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.mtest.MajorTestResult;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.mtest.MajorTestResultFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_score_manager)
public class ScoreManagerActivity extends BaseActivity implements EditScoreFragment.OnEditScoreListener
{
	@ViewInject(R.id.ll_promoteSubjects)
	private View mLlPromoteSubjects;

	@ViewInject(R.id.tv_majorMatch)
	private TextView mTvMajorMatch;

	@ViewInject(R.id.ll_scoreContainer)
	private LinearLayout mLlScoreContainer;

	@ViewInject(R.id.tv_promoteSubjects)
	private TextView mTvPromoteSubjects;

	@ViewInject(R.id.wv_scoreGraph)
	private WebView mWvScoreGraph;

	private Dialog mDialog;

	private MajorTestResult mMajorTestResult;

	/**
	 * Subjects named by the last response's promoteSubjects array; the find-majors button hands
	 * them to the subject screen.
	 */
	private ArrayList<SubjectType> mPromoteSubjects = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cards restored after a recreation have lost their data and their generated containers;
		// loadData adds them again.
		for (Object tOld : getSupportFragmentManager().getFragments())
		{
			if (tOld instanceof ScoreItemFragment)
			{
				// commitNow removes each card synchronously, so the old cards are gone before the
				// response from loadData adds fresh ones.
				getSupportFragmentManager().beginTransaction().remove((ScoreItemFragment) tOld).commitNow();
			}
		}

		// 初始化view
		initialViews();

		// 请求数据
		loadData();
	}

	private void initialViews()
	{
		// JavaScript and wide-viewport settings apply to the graph page. The text autosizing
		// algorithm exists only from KITKAT on, hence the version check.
		mWvScoreGraph.getSettings().setJavaScriptEnabled(true);
		mWvScoreGraph.getSettings().setSupportZoom(true);
		mWvScoreGraph.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			mWvScoreGraph.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		mWvScoreGraph.getSettings().setLoadWithOverviewMode(true);
		mWvScoreGraph.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true keeps the view from following navigation that the page itself
				// starts; the graph URL is loaded through loadUrl, which does not pass through
				// this method.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Cancelling leaves the page unloaded when its certificate fails validation.
				handler.cancel();
			}
		});
	}

	private void loadData()
	{
		mDialog = UiUtils.buildProgressDialog(this, 0, 0);
		mDialog.show();

		ScoreManagerHelper.rqtScoreDetail(new FinishListener(this));
	}

	/**
	 * Holds the activity only weakly, so a pending request does not keep a closed activity in
	 * memory; once the activity is gone, the result is dropped.
	 */
	static class FinishListener implements OnFinishListener<String>
	{
		WeakReference<ScoreManagerActivity> mReference;

		FinishListener(ScoreManagerActivity activity)
		{
			mReference = new WeakReference<>(activity);
		}

		@Override
		public void onResultOk(String result)
		{
			ScoreManagerActivity tActivity = mReference.get();
			if (tActivity != null)
			{
				setupView(tActivity, result);
			}
		}

		@Override
		public void onResultError(int code)
		{
			ScoreManagerActivity tActivity = mReference.get();
			if (tActivity != null)
			{
				tActivity.mDialog.dismiss();
				ToastUtil.showToast(tActivity, ServerError.errorOfCode(code).msgId);
			}
		}

		private void setupView(final ScoreManagerActivity activity, String result)
		{
			JSONObject tAllJson = null;
			try
			{
				// Text that does not parse leaves tAllJson null, which skips every section below
				// so that only the dialog closes.
				tAllJson = new JSONObject(result);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (tAllJson != null)
			{
				// 设置文字匹配
				String tMajorMatchDesc = null;
				try
				{
					// Both reads share one try. If majorMatchDesc is missing, getString throws
					// before mtest is parsed, and mMajorTestResult keeps whatever a previous load
					// set.
					tMajorMatchDesc = tAllJson.getString("majorMatchDesc");
					activity.mMajorTestResult = BaseApplication.getInstance().getGsonInstance().fromJson(tAllJson.getJSONObject("mtest").toString(), MajorTestResult.class);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// The match text is shown only when a major test with an id exists; otherwise the
				// view keeps its current text.
				if (activity.mMajorTestResult != null && activity.mMajorTestResult.getMtestId() != null)
				{
					activity.mTvMajorMatch.setText(tMajorMatchDesc);
				}

				// 设置分数曲线图
				AccountUser tUser = BaseApplication.getInstance().getAccountUser();
				// The graph is a server page addressed by the user's province and user id, loaded
				// again on each response.
				String tUrl = "https://www.score-app.example/v2_1/mobile/" + tUser.getProvince() + "/profile/score/graph?userId=" + tUser.getUserId();
				activity.mWvScoreGraph.loadUrl(tUrl);

				// 设置建议提升的科目
				activity.mPromoteSubjects.clear();
				try
				{
					// getJSONArray throws when the key is absent, so a missing array leaves this
					// section's visibility as it was.
					JSONArray tPromoteSubjectJson = tAllJson.getJSONArray("promoteSubjects");
					if (tPromoteSubjectJson != null && tPromoteSubjectJson.length() > 0)
					{
						activity.mLlPromoteSubjects.setVisibility(View.VISIBLE);
						StringBuilder tText = new StringBuilder();
						for (int i = 0; i < tPromoteSubjectJson.length(); i++)
						{
							JSONObject tJson = tPromoteSubjectJson.getJSONObject(i);
							// Each subjectId is a SubjectType ordinal. Names are joined with a
							// separator only between items: three ids give "A, B, C", with no
							// trailing comma.
							SubjectType tType = SubjectType.values()[Integer.valueOf(tJson.getString("subjectId"))];
							activity.mPromoteSubjects.add(tType);
							tText.append(tType.getName());
							if (i != tPromoteSubjectJson.length() - 1)
							{
								tText.append(", ");
							}
						}
						activity.mTvPromoteSubjects.setText(tText);
					}
					else
					{
						activity.mLlPromoteSubjects.setVisibility(View.GONE);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// 设置分数列表
				try
				{
					JSONArray tScoreArray = tAllJson.getJSONArray("scores");
					// Cards are removed from the fragment manager and their containers from the
					// layout, so each load starts from an empty list.
					List<?> tOldCards = activity.getSupportFragmentManager().getFragments();
					if (tOldCards != null)
					{
						for (Object tOld : tOldCards)
						{
							if (tOld instanceof ScoreItemFragment)
							{
								// commitAllowingStateLoss lets the change go through even when the
								// response arrives after the activity has saved its state.
								activity.getSupportFragmentManager().beginTransaction().remove((ScoreItemFragment) tOld).commitAllowingStateLoss();
							}
						}
					}
					activity.mLlScoreContainer.removeAllViews();
					for (int i = 0; i < tScoreArray.length(); i++)
					{
						JSONObject tJson = tScoreArray.getJSONObject(i);
						JSONObject tExamJson = tJson.getJSONObject("exam");
						String tExamName = tExamJson.getString("examName");
						String tExamId = tExamJson.getString("examId");
						// The subjects array is turned back into text and parsed by Gson into the
						// card's entry list.
						String tSubjectsItemText = tJson.get("subjects").toString();
						System.out.println("subject : \n" + tSubjectsItemText);
						Type tType = new TypeToken<ArrayList<SubjectScoreItem>>()
						{
						}.getType();
						ArrayList<SubjectScoreItem> tItems = BaseApplication.getInstance().getGsonInstance().fromJson(tSubjectsItemText, tType);
						ScoreItemFragment tFramgent = new ScoreItemFragment();
						tFramgent.setData(tExamName, tExamId, tItems);
						FrameLayout tLayout = new FrameLayout(activity);
						// Each card needs a container with a unique id so that the add transaction
						// can find where to attach it.
						tLayout.setId(UiUtils.generateViewId());
						activity.mLlScoreContainer.addView(tLayout);
						activity.getSupportFragmentManager().beginTransaction().add(tLayout.getId(), tFramgent).commitAllowingStateLoss();
					}
				}
				catch (JSONException e)
				{
					// A failure partway through the array keeps the cards already added and stops
					// there.
					e.printStackTrace();
				}

			}

			// Reached after parsing on each path through it, including a response that did not
			// parse.
			activity.mDialog.dismiss();
		}

	}

	@Event(value = {R.id.titlebarBack, R.id.ll_majorMatch, R.id.bt_findMajors})
	private void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titlebarBack:
				finish();
				break;
			case R.id.ll_majorMatch:
				// Without a stored test result, the user is sent to take the test; otherwise its
				// answer opens the result screen.
				if (mMajorTestResult == null || mMajorTestResult.getMtestId() == null)
				{
					UiHelper.toMajorTestActivity(this);
				}
				else
				{
					Bundle tData = new Bundle();
					tData.putString("answer", mMajorTestResult.getAnswer());
					UiHelper.openFragmentInActivity(this, MajorTestResultFragment.class, tData);
				}
				break;
			case R.id.bt_findMajors:
				UiHelper.toSubjectActivity(this, mPromoteSubjects);
				break;
		}
	}

	@Override
	public void onEdited(boolean edited)
	{
		// Only a saved edit triggers a reload; backing out of the editor changes nothing.
		if (edited)
		{
			loadData();
		}
	}

	/**
	 * One card per exam: a header with the exam name and an arrow that toggles a list of subject
	 * entries, plus an edit button. Its data arrives only through setData and is not kept in
	 * arguments, which is why the activity discards restored cards.
	 */
	@ContentView(R.layout.fragment_score_item)
	public static class ScoreItemFragment extends BaseFragment
	{
		@ViewInject(R.id.riv_arrow)
		private RadioImageView mRivArrow;
		@ViewInject(R.id.tv_examName)
		private TextView mTvExamName;
		@ViewInject(R.id.flv_scores)
		private ListView mLvSubjectScores;

		private ArrayList<SubjectScoreItem> mDatas;
		private CommonAdapter<SubjectScoreItem> mLvAdapter;

		private String mExamId;
		private String mExamName;

		/**
		 * Must be called before the fragment is added, because onViewCreated reads these fields.
		 */
		public void setData(String aExamName, String aExamId, ArrayList<SubjectScoreItem> aSubjectScores)
		{
			mExamId = aExamId;
			mExamName = aExamName;
			mDatas = aSubjectScores;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);
			mRivArrow.setEnabled(false);
			mTvExamName.setText(mExamName);

			// 设置空数据时的View
			TextView tTvEmptyText = new TextView(getContext());
			tTvEmptyText.setText("点击编辑按钮添加成绩");
			tTvEmptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			tTvEmptyText.setGravity(Gravity.CENTER);
			((ViewGroup) mLvSubjectScores.getParent()).addView(tTvEmptyText);
			mLvSubjectScores.setEmptyView(tTvEmptyText);

			mLvAdapter = new CommonAdapter<SubjectScoreItem>(getContext(), mDatas, R.layout.item_subject_score)
			{
				@Override
				public void convert(BaseViewHolder helper, SubjectScoreItem item, int position)
				{
					String tItemScore = item.score;
					// An empty score or exactly "0" is shown as "--", and an empty place is shown
					// the same way.
					if (TextUtils.isEmpty(tItemScore) || tItemScore.equals("0"))
					{
						tItemScore = "--";
					}
					helper.setText(R.id.tv_subjectName, getString(R.string.subjectAndScore, item.subjectName, tItemScore));
					String tItemText = item.place;
					if (TextUtils.isEmpty(tItemText))
					{
						tItemText = "--";
					}
					helper.setText(R.id.tv_place, getString(R.string.placeInSchool, tItemText));

				}
			};
			mLvSubjectScores.setAdapter(mLvAdapter);
			// Cards start collapsed, with both the list and the placeholder hidden until the
			// header is tapped.
			mLvSubjectScores.setVisibility(View.GONE);
			mLvSubjectScores.getEmptyView().setVisibility(View.GONE);
		}

		@Event(value = {R.id.rl_examHeader, R.id.iv_editScore})
		private void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.rl_examHeader:
					if (mRivArrow.isChecked())
					{
						mLvSubjectScores.setVisibility(View.GONE);
						mLvSubjectScores.getEmptyView().setVisibility(View.GONE);
						mRivArrow.setChecked(false, false);
					}
					else
					{
						mLvSubjectScores.setVisibility(View.VISIBLE);
						mLvSubjectScores.getEmptyView().setVisibility(View.VISIBLE);
						// The adapter refreshes on each expand, since the card shows the list it
						// was given by setData.
						mLvAdapter.notifyDataSetChanged();
						mRivArrow.setChecked(true, false);
					}
					break;
				case R.id.iv_editScore:

					// The entries go to the editor as JSON in its arguments, and the editor parses
					// them back in its onCreate.
					EditScoreFragment tFragment = EditScoreFragment.newInstance(mExamId, mExamName, BaseApplication.getInstance().getGsonInstance().toJson(mDatas));
					// The cast relies on the hosting activity implementing the listener, as
					// ScoreManagerActivity does, so a successful save reloads the whole screen.
					tFragment.setOnEditScoreListener((EditScoreFragment.OnEditScoreListener) getActivity());
					tFragment.show(getChildFragmentManager(), null);
					break;
			}
		}
	}
}
