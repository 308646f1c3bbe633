/*
 * Runs a two-step score entry. A tips dialog's OK button opens an input dialog that collects a
 * score, an optional rank and exactly three of seven subjects. Both dialogs are kept in fields so
 * that the shared click listeners can dismiss them. mSelectedCount tracks how many subject toggles
 * are on and enforces the limit of three. submit validates the input, sends it through
 * HomeHelper.fillExamInfo behind a progress dialog, and on success passes the score text and
 * subject indexes to the listener.
 */
package com.pritatra.university.tzy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.ExamInfo;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.common.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreDialog {

	public interface OnSelectedListener
	{
		void onSelected(String score, ArrayList<Integer> subjects);
	}

	private Context mContext;
	private Dialog mDialog;
	private Dialog mInputDialog;
	private OnSelectedListener mListener;
	private EditText mEtScore;
	private EditText mEtRank;
	private int mSelectedCount = 0; // 选考的科目个数
	/**
	 * Entry 0 is a 0 placeholder, so the subject views map to indexes 1 to 7. For example,
	 * Subject_3 is index 3. Every loop skips the 0 entry, and these indexes are what get submitted
	 * and matched against ExamInfo subjects.
	 */
	private static final int[] subject_ids = new int[]{0,
			R.id.Subject_1, R.id.Subject_2, R.id.Subject_3,
			R.id.Subject_4, R.id.Subject_5, R.id.Subject_6,
			R.id.Subject_7};

	public ScoreDialog(Context context, OnSelectedListener listener)
	{
		this.mContext = context;
		this.mListener = listener;
	}

	/**
	 * The tips dialog cannot be dismissed by touching outside it. Its buttons are handled by
	 * mOnClickListener.
	 */
	public void showTips()
	{
		View tContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_score_tips, null);
		mDialog = new AlertDialog.Builder(mContext)
				.setView(tContentView)
				.create();
		mDialog.setCanceledOnTouchOutside(false);

		tContentView.findViewById(R.id.tv_cancelBtn).setOnClickListener(mOnClickListener);
		tContentView.findViewById(R.id.tv_okBtn).setOnClickListener(mOnClickListener);

		mDialog.show();
	}
	/**
	 * When examInfo is null, the form starts blank, as it does from the tips OK button. Otherwise
	 * the score, rank and subjects are filled in from it.
	 */
	public void showInput(ExamInfo examInfo)
	{
		View tContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_score_input, null);
		mInputDialog = new AlertDialog.Builder(mContext)
				.setView(tContentView)
				.create();
		mInputDialog.setCanceledOnTouchOutside(false);

		// The dialog is shown first so that its view tree exists when the code later looks up
		// views through mInputDialog.findViewById.
		mInputDialog.show();

		// Each call inflates fresh views with nothing selected, so the counter starts again from
		// zero.
		mSelectedCount = 0;
		mEtScore = (EditText) tContentView.findViewById(R.id.EditView_Score);
		mEtRank = (EditText) tContentView.findViewById(R.id.EditView_Rank);

		tContentView.findViewById(R.id.tv_cancelBtn).setOnClickListener(mInputOnClickListener);
		tContentView.findViewById(R.id.tv_okBtn).setOnClickListener(mInputOnClickListener);

		// Deselecting a subject is always allowed, but selecting one only works while fewer than
		// three are selected. A fourth tap shows a toast and leaves the selection unchanged.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					v.setSelected(!v.isSelected());
					mSelectedCount--;
				} else if (mSelectedCount < 3) {
					v.setSelected(!v.isSelected());
					mSelectedCount++;
				} else {
					ToastUtil.showToast(mContext, "选考科目最多只能选择3门");
				}
			}
		};
		// The 0 placeholder has no view, so it is skipped.
		for (int i = 0; i < subject_ids.length; i++) {
			if (subject_ids[i] != 0) {
				tContentView.findViewById(subject_ids[i]).setOnClickListener(clickListener);
			}
		}

		if (examInfo != null) {
			// The score is always filled in. A rank of 0 means none was given, so the rank field
			// is left empty.
			mEtScore.setText("" + examInfo.getScore());
			if (examInfo.getRank() != 0) {
				mEtRank.setText("" + examInfo.getRank());
			}

			// The subjects are copied into a non-null list so that contains(i) works even when
			// ExamInfo has no subjects.
			List<Integer> subjects = new ArrayList<Integer>();
			if (examInfo.getSubjects() != null) {
				subjects.addAll(examInfo.getSubjects());
			}
			for (int i = 0; i < subject_ids.length; i++) {
				if (subject_ids[i] != 0) {
					View view = mInputDialog.findViewById(subject_ids[i]);
					// The counter is rebuilt from the preselected subjects so the limit of three
					// still holds. For example, subjects [2, 5, 7] give a count of 3, and further
					// selections are refused until one is deselected.
					if (subjects.contains(i)) {
						view.setSelected(true);
						mSelectedCount++;
					} else {
						view.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * On the tips dialog, Cancel just closes it. OK closes it and opens a blank input dialog.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_cancelBtn:
					mDialog.dismiss();
					break;
				case R.id.tv_okBtn:
					mDialog.dismiss();
					showInput(null);
					break;
			}
		}
	};

	/**
	 * On the input dialog, Cancel discards the input. OK goes through submit's validation and does
	 * not dismiss the dialog directly.
	 */
	private View.OnClickListener mInputOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_cancelBtn:
					mInputDialog.dismiss();
					break;
				case R.id.tv_okBtn:
					submit();
					break;
			}
		}
	};

	/**
	 * The score is required, and an empty rank becomes 0. The selected subject indexes are
	 * collected in ascending order.
	 */
	private void submit() {
		final String scoreString = mEtScore.getText().toString();
		if (StringUtils.isEmpty(scoreString)) {
			ToastUtil.showToast(mContext, "请输入的分数");
			return;
		}

		int score = Integer.valueOf(scoreString);
		String rankString = mEtRank.getText().toString();
		int rank;
		if (StringUtils.isEmpty(rankString)) {
			rank = 0;
		} else {
			rank = Integer.valueOf(rankString);
		}

		final ArrayList<Integer> subjects = new ArrayList<>();
		for (int i = 0; i < subject_ids.length; i++) {
			if (subject_ids[i] != 0) {
				View view = mInputDialog.findViewById(subject_ids[i]);
				if (view.isSelected()) {
					subjects.add(i);
				}
			}
		}
		// Exactly three subjects are required. Fewer are rejected here, and more are blocked
		// earlier by the toggle listener.
		if (subjects.size() != 3) {
			ToastUtil.showToast(mContext, "请选择3门科目");
			return;
		}

		// The input dialog closes before the request is sent. On an error, the callback shows only
		// a toast and does not reopen the input dialog.
		mInputDialog.dismiss();

		final Dialog dialog = UiUtils.buildProgressDialog(mContext, "", "正在提交数据,请稍后...");
		// The score and rank are sent as ints. On success, the listener receives the original
		// score text along with the subject indexes.
		HomeHelper.fillExamInfo(score, rank, subjects, new OnFinishListener<String>() {
			@Override
			public void onResultOk(String data)
			{
				dialog.dismiss();
				if (mListener != null)
				{
					mListener.onSelected(scoreString, subjects);
				}
			}

			@Override
			public void onResultError(int errorCode)
			{
				dialog.dismiss();
				ToastUtil.showToast(mContext, ServerError.errorOfCode(errorCode).msgId);
			}
		});
	}
}
