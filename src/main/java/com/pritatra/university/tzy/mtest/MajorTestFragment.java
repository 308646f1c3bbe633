/*
 * Runs a test one question at a time and submits the collected answers once the last question is
 * answered. onViewCreated loads the questions through QuestionProvider, and updateQuestionViews
 * shows the current one with six options. onAnwserSelected records the choice and either advances
 * or submits through MajorTestHelper. The question index and the answers persist in the
 * "course_assess" SharedPreferences: readProgress restores them in onCreate, saveProgress writes
 * them in onDetach, and removeProgress clears them after a successful submit. After success the
 * fragment opens MajorTestResultFragment with the answer string.
 */
package com.pritatra.university.tzy.mtest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.mtest.MajorTestResult;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_major_test)
public class MajorTestFragment extends BaseFragment {

    /**
     * Argument key for the test code, which is read back when submitting and when saving progress.
     */
    private static final String ARG_KEY_TEST_CODE = "test_code";

    @ViewInject(R.id.tv_question_index)
    private TextView mTvQuestionIndex;

    @ViewInject(R.id.pb_question_index)
    private ProgressBar mPbQuestionIndex;

    @ViewInject(R.id.tv_question)
    private TextView mTvQuestionText;

    @ViewInject(R.id.tv_question_tip)
    private TextView mTvQuestionTip;

    @ViewInject(R.id.iv_option_1)
    private ImageView mIvOption1;

    @ViewInject(R.id.iv_option_2)
    private ImageView mIvOption2;

    @ViewInject(R.id.iv_option_3)
    private ImageView mIvOption3;

    @ViewInject(R.id.iv_option_4)
    private ImageView mIvOption4;

    @ViewInject(R.id.iv_option_5)
    private ImageView mIvOption5;

    @ViewInject(R.id.iv_option_6)
    private ImageView mIvOption6;

    @ViewInject(R.id.tv_option_1)
    private TextView mTvOption1;

    @ViewInject(R.id.tv_option_2)
    private TextView mTvOption2;

    @ViewInject(R.id.tv_option_3)
    private TextView mTvOption3;

    @ViewInject(R.id.tv_option_4)
    private TextView mTvOption4;

    @ViewInject(R.id.tv_option_5)
    private TextView mTvOption5;

    @ViewInject(R.id.tv_option_6)
    private TextView mTvOption6;

    private ArrayList<QuestionBean> mQuestionArrayList = new ArrayList<>();
    /**
     * Index of the question being shown. It equals the question count once every question is
     * answered, and it is set to -1 after a successful submit so that saveProgress writes nothing.
     */
    private int mCurrentQuestionIndex = 0;

    private ProgressDialog mProgressDialog;
    private SharedPreferences mSharedPreferences;
    private FragmentManager.OnBackStackChangedListener mBackStackListener;
    /**
     * Maps a question index to the chosen option as 1-6; getAnswerText serialises it as one digit
     * per entry.
     */
    private SparseArray<Integer> mSelectedAnswerArrayList = new SparseArray<>();

    /**
     * The test code travels in the arguments, so it is still available after the fragment is
     * recreated.
     */
    public static MajorTestFragment newInstance(String aCode) {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_TEST_CODE, aCode);
        MajorTestFragment tFragment = new MajorTestFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(getContext());
        mSharedPreferences = getContext().getSharedPreferences("course_assess", Context.MODE_PRIVATE);
        // Progress is restored here, before onViewCreated loads the questions, so the first
        // updateQuestionViews call shows the resumed question.
        readProgress();
        setupFragmentManager();
    }

    private void setupFragmentManager() {
        mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        };
        getFragmentManager().addOnBackStackChangedListener(mBackStackListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Saving on detach keeps the index and answers when the user leaves mid-test, so the next
        // visit resumes where they stopped.
        saveProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that setupFragmentManager registered; the null check guards against
        // a fragment manager that is already gone.
        if (mBackStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load questions.
        mProgressDialog.show();
        QuestionProvider.getAllQuestions(getContext(), new OnFinishListener<ArrayList<QuestionBean>>() {
            @Override
            public void onResultOk(ArrayList<QuestionBean> result) {
                mProgressDialog.dismiss();
                // The load may finish after the fragment has left its activity, in which case the
                // views are not touched.
                if (getActivity() == null) {
                    return;
                }
                mQuestionArrayList.clear();
                mQuestionArrayList.addAll(result);
                // The bar's maximum is the question count, and updateQuestionViews sets the
                // progress to the 1-based question number.
                mPbQuestionIndex.setMax(mQuestionArrayList.size());
                mPbQuestionIndex.setProgress(0);
                updateQuestionViews(mCurrentQuestionIndex);
            }

            @Override
            public void onResultError(int code) {
                mProgressDialog.dismiss();
                if (getActivity() != null) {
                    ToastUtil.showToast(getContext(), "载入问题出错");
                }
            }
        });
    }

    /**
     * Expects a non-empty question list in which each question has at least six answers. An index
     * past the end is clamped to the last question: with 10 questions, index 10 shows "10. ..."
     * with the progress at 10 of 10.
     */
    private void updateQuestionViews(int aQuestionIndex) {
        // Show question index and question content.
        int tIndex = aQuestionIndex;
        if (tIndex >= mQuestionArrayList.size()) {
            tIndex = mQuestionArrayList.size() - 1;
        }
        int tCurrentProgress = tIndex + 1;
        QuestionBean tQuestion = mQuestionArrayList.get(tIndex);
        String tText = tCurrentProgress + ". " + tQuestion.getQuestion();
        mTvQuestionText.setText(tText);
        mTvQuestionIndex.setText(getString(R.string.currentQuestionIndex, tCurrentProgress, mQuestionArrayList.size()));
        mPbQuestionIndex.setProgress(tCurrentProgress);
        // Show answer candidates.
        mTvOption1.setText(tQuestion.getAnswers().get(0));
        mTvOption2.setText(tQuestion.getAnswers().get(1));
        mTvOption3.setText(tQuestion.getAnswers().get(2));
        mTvOption4.setText(tQuestion.getAnswers().get(3));
        mTvOption5.setText(tQuestion.getAnswers().get(4));
        mTvOption6.setText(tQuestion.getAnswers().get(5));
        // Questions below index 140 get the first tip and icon set; the rest get the second tip
        // and the hand icons.
        if (tIndex < 140) {
            mTvQuestionTip.setText("请选出你对这些工作内容的喜欢程度");
            mIvOption1.setImageResource(R.drawable.ic_option_hate);
            mIvOption2.setImageResource(R.drawable.ic_option_not_like);
            mIvOption3.setImageResource(R.drawable.ic_option_maybe);
            mIvOption4.setImageResource(R.drawable.ic_option_little_like);
            mIvOption5.setImageResource(R.drawable.ic_option_like);
            mIvOption6.setImageResource(R.drawable.ic_option_very_like);
        } else {
            mTvQuestionTip.setText("请选出你对完成这些活动或工作的把握程度");
            mIvOption1.setImageResource(R.drawable.ic_option_hand_1);
            mIvOption2.setImageResource(R.drawable.ic_option_hand_2);
            mIvOption3.setImageResource(R.drawable.ic_option_hand_3);
            mIvOption4.setImageResource(R.drawable.ic_option_hand_4);
            mIvOption5.setImageResource(R.drawable.ic_option_hand_5);
            mIvOption6.setImageResource(R.drawable.ic_option_hand_6);
        }
    }

    /**
     * Stores aAnswerIndex + 1, so the first option is saved as 1. With 3 questions and index 2,
     * choosing the fourth option stores {2:4}; the index becomes 3, which equals the size, so the
     * test is submitted.
     */
    private void onAnwserSelected(int aAnswerIndex) {
        if (mCurrentQuestionIndex < mQuestionArrayList.size()) {
            mSelectedAnswerArrayList.put(mCurrentQuestionIndex, aAnswerIndex + 1);
        }
        mCurrentQuestionIndex++;
        // Keeps the index no higher than the size, so a click after submitting fails still lands
        // in the submit branch.
        if (mCurrentQuestionIndex > mQuestionArrayList.size()) {
            // Just in case...
            mCurrentQuestionIndex = mQuestionArrayList.size();
        }

        if (mCurrentQuestionIndex < mQuestionArrayList.size()) {
            updateQuestionViews(mCurrentQuestionIndex);
        } else {

            // Submit
            final String tAnswerText = getAnswerText();
            String tTestCode = getArguments().getString(ARG_KEY_TEST_CODE);
            final Dialog d = UiUtils.buildProgressDialog(getContext(), 0, 0);

            MajorTestHelper.submitTestAnswer(tAnswerText, tTestCode, new OnFinishListener<MajorTestResult>() {
                @Override
                public void onResultOk(MajorTestResult result) {
                    d.dismiss();
                    // Clears the stored progress and resets the index to 0; the -1 assignment
                    // below then stops onDetach from writing it back.
                    removeProgress();
                    getFragmentManager().popBackStack(); // Pop current assess fragment.
                    Bundle tData = new Bundle();
                    tData.putString("answer", tAnswerText);
                    UiHelper.openFragmentInActivity(getContext(), MajorTestResultFragment.class, tData);
                    mCurrentQuestionIndex = -1; // Set to -1, to prevent from saving progress.
                }

                @Override
                public void onResultError(int code) {
                    // The index stays at the size, so the next option tap skips recording and
                    // submits again.
                    d.dismiss();
                    ToastUtil.showToast(BaseApplication.getInstance().getBaseContext(), ServerError.errorOfCode(code).msgId);
                }
            });
        }
    }

    @NonNull
    private String getAnswerText() {
        StringBuilder tAnswerBuilder = new StringBuilder(mSelectedAnswerArrayList.size());
        for (int i = 0; i < mSelectedAnswerArrayList.size(); i++) {
            tAnswerBuilder.append(mSelectedAnswerArrayList.valueAt(i));
        }
        return tAnswerBuilder.toString();
    }

    @Event({R.id.titlebarBack, R.id.iv_home,
            R.id.ll_option_1, R.id.ll_option_2, R.id.ll_option_3, R.id.ll_option_4, R.id.ll_option_5, R.id.ll_option_6
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                // Removes this fragment and pops the back stack at once, instead of waiting for
                // the next frame.
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
            // The six option rows map to answer indexes 0-5.
            case R.id.ll_option_1:
                onAnwserSelected(0);
                break;
            case R.id.ll_option_2:
                onAnwserSelected(1);
                break;
            case R.id.ll_option_3:
                onAnwserSelected(2);
                break;
            case R.id.ll_option_4:
                onAnwserSelected(3);
                break;
            case R.id.ll_option_5:
                onAnwserSelected(4);
                break;
            case R.id.ll_option_6:
                onAnwserSelected(5);
                break;
        }
    }

    private void readProgress() {
        // A missing index is read as -1 and turned into 0, so a fresh test starts at the first
        // question.
        mCurrentQuestionIndex = mSharedPreferences.getInt("assess_index", -1);
        if (mCurrentQuestionIndex == -1) {
            mCurrentQuestionIndex = 0;
        }
        String tAnswerText = mSharedPreferences.getString("assess_answer", null);
        if (tAnswerText != null) {
            final int tLength = tAnswerText.length();
            // Each character restores one answer under its position, so "361" becomes {0:3, 1:6,
            // 2:1}. This relies on every stored value being a single digit, which holds because
            // answers are 1-6.
            for (int i = 0; i < tLength; i++) {
                char c = tAnswerText.charAt(i);
                mSelectedAnswerArrayList.put(i, Integer.valueOf("" + c));
            }
        }
    }

    private void saveProgress() {
        // Skips saving when the index is -1, which is set after a successful submit.
        if (mCurrentQuestionIndex != -1) {
            mSharedPreferences.edit().putInt("assess_index", mCurrentQuestionIndex).apply();
            mSharedPreferences.edit().putString("assess_answer", getAnswerText()).apply();
            mSharedPreferences.edit().putString("assess_code", getArguments().getString(ARG_KEY_TEST_CODE)).apply();
            Log.i("MajorTextFragment", String.format("index: %d", mCurrentQuestionIndex - 1));
        }
    }

    private void removeProgress() {
        // Removes all three keys that saveProgress writes and resets the index, so the next
        // attempt starts from question 0 with no answers.
        mSharedPreferences.edit().remove("assess_index").apply();
        mSharedPreferences.edit().remove("assess_answer").apply();
        mSharedPreferences.edit().remove("assess_code").apply();
        mCurrentQuestionIndex = 0;
        Log.i("MajorTextFragment", "remove progress");
    }
}
