/*
 * Lets the user enter or change one exam's per-subject scores in a full-screen dialog and then
 * sends them to the server. newInstance packs the exam id, the exam name and a JSON array of score
 * entries into the arguments. onCreate parses that array into mScores, and onViewCreated copies
 * each entry into its subject's field. On submit, mScores is rebuilt from the fields, checked and
 * sent through ScoreManagerHelper.editScore. The listener then hears true after a successful save,
 * or false when the user backs out.
 */
package com.pritatra.university.tzy.score;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.SequenceMap;
import com.pritatra.university.common.util.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_edit_score)
public class EditScoreFragment extends BaseFullDialogFragment
{
	/**
	 * Argument keys that newInstance writes and onCreate reads back; the scores value is a JSON
	 * array of SubjectScoreItem in text form, not a list.
	 */
	public static final String ARG_KEY_EXAM_ID = "exam_id";
	public static final String ARG_KEY_EXAM_NAME = "exam_name";
	public static final String ARG_KEY_EXAM_SCORES = "exam_scores";

	@ViewInject(R.id.titlebarTitle)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_examName)
	private TextView mTvExamName;
	@ViewInject(R.id.et_chineseScore)
	private EditText mEtChineseScore;
	@ViewInject(R.id.et_mathScore)
	private EditText mEtMathScore;
	@ViewInject(R.id.et_englishScore)
	private EditText mEtEnglishScore;
	@ViewInject(R.id.et_physicsScore)
	private EditText mEtPhysicsScore;
	@ViewInject(R.id.et_chemistryScore)
	private EditText mEtChemistryScore;
	@ViewInject(R.id.et_biologicalScore)
	private EditText mEtBiologicalScore;
	@ViewInject(R.id.et_geographyScore)
	private EditText mEtGeographyScore;
	@ViewInject(R.id.et_technologyScore)
	private EditText mEtTechnologyScore;
	@ViewInject(R.id.et_historyScore)
	private EditText mEtHistoryScore;
	@ViewInject(R.id.et_politicsScore)
	private EditText mEtPoliticsScore;

	private String mExamId;
	private String mExamName;
	/**
	 * Entries keyed by subject id, which is the SubjectType ordinal as a decimal string; filled
	 * from the arguments in onCreate and replaced as a whole by submit.
	 */
	private SequenceMap<String, SubjectScoreItem> mScores = new SequenceMap<>();

	private OnEditScoreListener mListener;

	public static EditScoreFragment newInstance(String aExamId, String aExamName, String aScores)
	{
		Bundle tArgs = new Bundle();
		tArgs.putString(ARG_KEY_EXAM_ID, aExamId);
		tArgs.putString(ARG_KEY_EXAM_NAME, aExamName);
		tArgs.putString(ARG_KEY_EXAM_SCORES, aScores);
		EditScoreFragment tFragment = new EditScoreFragment();
		tFragment.setArguments(tArgs);
		return tFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mExamId = getArguments().getString(ARG_KEY_EXAM_ID);
		mExamName = getArguments().getString(ARG_KEY_EXAM_NAME);
		String tScoresText = getArguments().getString(ARG_KEY_EXAM_SCORES);

		Type tType = new TypeToken<ArrayList<SubjectScoreItem>>()
		{
		}.getType();
		// Gson returns null for a null argument string, so a missing scores argument leaves
		// mScores empty instead of failing.
		ArrayList<SubjectScoreItem> tItems = BaseApplication.getInstance().getGsonInstance().fromJson(tScoresText, tType);
		if (tItems != null)
		{
			for (SubjectScoreItem tItem : tItems)
			{
				// A later entry with the same subject id replaces the earlier one under that key.
				mScores.put(tItem.subjectId, tItem);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Any loaded entry puts the dialog in edit mode; with no entries it is titled as adding
		// new scores.
		if (mScores.size() > 0)
		{
			mTvTitle.setText("修改成绩");
		}
		else
		{
			mTvTitle.setText("新增成绩");
		}

		mTvExamName.setText(mExamName);

		for (int i = 0; i < mScores.size(); i++)
		{
			SubjectScoreItem tItem = mScores.getObject(i);
			// subjectId is the SubjectType ordinal as text, so "3" selects values()[3]; this
			// matches how readScore writes ids back.
			int tSubjectId = Integer.valueOf(tItem.subjectId);
			SubjectType type = SubjectType.values()[tSubjectId];
			switch (type)
			{
				case CHINESE:
					mEtChineseScore.setText(tItem.score);
					break;
				case MATH:
					mEtMathScore.setText(tItem.score);
					break;
				case ENGLISH:
					mEtEnglishScore.setText(tItem.score);
					break;
				case PHYSICS:
					mEtPhysicsScore.setText(tItem.score);
					break;
				case CHEMISTRY:
					mEtChemistryScore.setText(tItem.score);
					break;
				case BIOLOGICAL:
					mEtBiologicalScore.setText(tItem.score);
					break;
				case GEOGRAPHY:
					mEtGeographyScore.setText(tItem.score);
					break;
				case TECHNOLOGY:
					mEtTechnologyScore.setText(tItem.score);
					break;
				case HISTORY:
					mEtHistoryScore.setText(tItem.score);
					break;
				case POLITICS:
					mEtPoliticsScore.setText(tItem.score);
					break;
			}
		}
	}

	public void setOnEditScoreListener(OnEditScoreListener listener)
	{
		mListener = listener;
	}

	private void submit()
	{
		// Starting from an empty map means a field the user cleared drops that subject from the
		// submitted list instead of resending its old value.
		mScores = new SequenceMap<>();
		readScore(mEtChineseScore, SubjectType.CHINESE.ordinal());
		readScore(mEtMathScore, SubjectType.MATH.ordinal());
		readScore(mEtEnglishScore, SubjectType.ENGLISH.ordinal());
		readScore(mEtPhysicsScore, SubjectType.PHYSICS.ordinal());
		readScore(mEtChemistryScore, SubjectType.CHEMISTRY.ordinal());
		readScore(mEtBiologicalScore, SubjectType.BIOLOGICAL.ordinal());
		readScore(mEtTechnologyScore, SubjectType.TECHNOLOGY.ordinal());
		readScore(mEtPoliticsScore, SubjectType.POLITICS.ordinal());
		readScore(mEtGeographyScore, SubjectType.GEOGRAPHY.ordinal());
		readScore(mEtHistoryScore, SubjectType.HISTORY.ordinal());

		// The count covers the fields read just above, which onViewCreated filled from the loaded entries.
		if (mScores.size() < 4)
		{
			ToastUtil.showToast(getContext(), "请至少输入四门课成绩");
			return;
		}

		// 检查是否有单科超出200分
		List<String> keyList=mScores.getKeys();

		// Decimal scores such as "98.5" are checked against the cap as well. A score that does not
		// parse as a number is not checked against the cap and is still sent.
		for (String item: keyList) {
			SubjectScoreItem scoreItem=mScores.getObject(item);
			if(scoreItem==null) continue;
			try {
				double i=Double.valueOf(scoreItem.score);
				if (i>200){
					ToastUtil.showToast(getActivity(), "录入分数不能超过200分");
					return;

				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}



		// The server receives a plain list built from mScores by position, one entry per non-empty
		// field.
		ArrayList<SubjectScoreItem> tScores = new ArrayList<>();
		for (int i = 0; i < mScores.size(); i++) {
			tScores.add(mScores.getObject(i));
		}

		final Dialog tDialog = UiUtils.buildProgressDialog(getContext(), null, "正在提交,请稍后...");
		tDialog.show();
		// On success, both the progress dialog and this fragment close before the listener is told
		// true. On error, only the progress dialog closes, so the typed values stay on screen for
		// another try.
		ScoreManagerHelper.editScore(mExamId, tScores, new OnFinishListener<Void>() {
			@Override
			public void onResultOk(Void result) {
				tDialog.dismiss();
				dismiss();
				if (mListener != null) {
					mListener.onEdited(true);
				}
			}

			@Override
			public void onResultError(int code) {
				tDialog.dismiss();
				ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
			}
		});
	}

	/**
	 * Adds an entry only for a non-empty field; the text is stored as typed, with no trimming or
	 * parsing, under the given ordinal written in decimal.
	 */
	private void readScore(EditText aEtScore, int aSubjectId)
	{
		String tScore = aEtScore.getText().toString();
		if (!TextUtils.isEmpty(tScore))
		{
			SubjectScoreItem tItem = new SubjectScoreItem();
			tItem.subjectId = String.valueOf(aSubjectId);
			tItem.score = tScore;
			mScores.put(tItem.subjectId, tItem);
		}
	}

	@Event(value = {R.id.titlebarBack, R.id.bt_submit})
	private void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titlebarBack:
				// Backing out reports false, which ScoreManagerActivity.onEdited ignores, so
				// nothing reloads.
				dismiss();
				if (mListener != null)
				{
					mListener.onEdited(false);
				}
				break;
			case R.id.bt_submit:
				submit();
				break;
		}
	}

	public interface OnEditScoreListener
	{
		void onEdited(boolean edited);
	}
}
