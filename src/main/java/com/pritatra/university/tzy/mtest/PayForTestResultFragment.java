/*
 * Code-entry screen that gates a new test: the typed code is checked with
 * MajorTestHelper.checkTestCode, and only an accepted code leads on to MajorTestFragment. An empty
 * field or a rejected code shows a toast and keeps the user here. On success, the fragment pops
 * the top back stack entry before pushing the test. The keyboard is hidden whenever the fragment
 * pauses.
 */
package com.pritatra.university.tzy.mtest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.UiUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_pay_plan_by_yushouka)
public class PayForTestResultFragment extends BaseFragment
{
    @ViewInject(R.id.et_testCode)
    private EditText mEtTestCode;

    public static PayForTestResultFragment newInstance()
    {
        Bundle tArgs = new Bundle();
        PayForTestResultFragment tFragment = new PayForTestResultFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the keyboard on pause so it does not stay open over the next screen after a code
        // is accepted or back is pressed.
        UiUtils.hideSoftKeyboard(getActivity(), mEtTestCode);
    }

    private void startMajorTest(String aCode)
    {
        // popBackStack is queued rather than immediate, and it runs before the replace below. The
        // test therefore takes the place of the entry that brought this screen in, and back from
        // the test goes to the screen beneath.
        getFragmentManager().popBackStack();
        MajorTestFragment tFragment = MajorTestFragment.newInstance(aCode);
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment)
                .addToBackStack(null).commit();
    }

    @Event({R.id.bt_ok, R.id.titlebarBack})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                // Immediate pop, so the previous screen returns at once.
                getFragmentManager().popBackStackImmediate();
                break;

            case R.id.bt_ok:
                final String tCode = mEtTestCode.getText().toString();
                // Only a non-empty code is sent; whitespace counts as content, so a code made of
                // spaces still reaches the server.
                if (!TextUtils.isEmpty(tCode))
                {
                    MajorTestHelper.checkTestCode(tCode, new OnFinishListener<Void>()
                    {
                        @Override
                        public void onResultOk(Void result)
                        {
                            // The reply can arrive after the fragment has left its activity; this
                            // check stops getFragmentManager from being used on a detached
                            // fragment.
                            if (getActivity() == null)
                            {
                                return;
                            }
                            startMajorTest(tCode);
                        }

                        @Override
                        public void onResultError(int code)
                        {
                            // Uses the application context so the toast can still be shown if the
                            // fragment has been detached by the time the error arrives.
                            ToastUtil.showToast(BaseApplication.getInstance().getBaseContext(), ServerError.errorOfCode(code).msgId);
                        }
                    });
                }
                else
                {
                    ToastUtil.showToast(BaseApplication.getInstance().getBaseContext(), R.string.inputTestCode);
                }
                break;
        }
    }
}
