/*
 * Shows a test result as a web page in a WebView. onCreate builds the page URL from the answer
 * argument plus the account user's province and user id. onViewCreated configures the WebView,
 * attaches a client that shows the progress bar from page start to page finish, and loads that
 * URL. The fragment forwards its pause, resume and destroy steps to the WebView. Back, whether
 * through onBackPressed or the title bar button, finishes the hosting activity.
 */
package com.pritatra.university.tzy.mtest;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pritatra.university.BackPressableFragment;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_major_test_result)
public class MajorTestResultFragment extends BackPressableFragment
{
    private static final String TAG = "Pritatra-MajorTextResultFragment";
    /**
     * Argument key for the answer string; MajorTestHistoryFragment uses it directly to build its
     * bundle instead of calling newInstance.
     */
    public static final String ARG_KEY_ANSWER = "answer";
    @ViewInject(R.id.wv_page)
    private WebView mWebView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar mProgressBar;
    private String mUrl;

    public static MajorTestResultFragment newInstance(String aAnswer)
    {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_ANSWER, aAnswer);
        MajorTestResultFragment tFragment = new MajorTestResultFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String tAnswer = getArguments().getString(ARG_KEY_ANSWER);
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // Example: answer ABC for user 7 in province 33000 gives
        // .../mobile/33000/mtest/result?userId=7&answer=ABC.
        mUrl = "http://www.university-service.example/v2_1/mobile/" + fUser.getProvince() + "/mtest/result?"
                + "userId=" + fUser.getUserId() + "&answer=" + tAnswer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // TEXT_AUTOSIZING exists only from API 19, so older devices keep the default layout
        // algorithm.
        if(Build.VERSION.SDK_INT >= 19){
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        // Together with the wide viewport, overview mode starts the page zoomed out to fit its
        // width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "Url:" + url);
                // Each page start shows the progress bar again until onPageFinished hides it.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes the hosting activity rather than popping the back stack.
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The null check keeps a second call from touching a WebView that has already been
        // destroyed.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Event({R.id.titlebarBack, R.id.iv_home})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebarBack:
                onBackPressed();
                break;

            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
        }
    }
}
