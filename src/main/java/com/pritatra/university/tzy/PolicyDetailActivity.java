/*
 * Shows one policy's page in a WebView. onCreate takes the PolicyInfo from the launching intent,
 * or from saved state after recreation, configures the WebView and then loads the policy's news
 * URL. A loading view is shown while each page loads and hidden when it finishes, or switched to
 * an error view when there is no policy. Links with non-web schemes leave the app, back presses
 * walk the WebView history first, and the title-bar and bottom buttons open other screens.
 */
package com.pritatra.university.tzy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.PolicyInfo;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.UiUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_policy_desc)
public class PolicyDetailActivity extends BaseActivity {

    /**
     * Key shared by the intent extra and the saved-state bundle, so both paths read the same
     * PolicyInfo.
     */
    public static final String EXTRA_KEY_POLICY = "policy";
    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    private PolicyInfo mPolicyInfo;

    private static final String TAG = "PolicyDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPolicyInfo = getIntent().getParcelableExtra(EXTRA_KEY_POLICY);
        // Saved state wins whenever it exists, even if it holds null, because onSaveInstanceState
        // always writes this key.
        if (savedInstanceState != null) {
            mPolicyInfo = savedInstanceState.getParcelable(EXTRA_KEY_POLICY);
        }
        // Setup must come before loadContent so the client and settings are in place when the
        // first page starts.
        setupWebView();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the WebView and closes the screen only from the
        // first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_POLICY, mPolicyInfo);
    }

    @Event({R.id.TextView_Data, R.id.TextView_Service, R.id.titlebarBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.TextView_Service:
                UiHelper.toAppointmentMainActivity(PolicyDetailActivity.this);
                break;
            case R.id.TextView_Data:
                UiHelper.toDataActivity(PolicyDetailActivity.this, 0);
                break;
        }
    }

    private void setupWebView() {
        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices keep the default
        // layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "Url:" + url);
                // Fires for every page, including links followed inside the WebView, so the
                // loading view covers each navigation.
                mLoadingView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web schemes are handed to an external app
                if (Uri.parse(url).getScheme().startsWith("file") || Uri.parse(url).getScheme().startsWith("http") || "about:blank".equals(url)) {
                    // Returning false lets this WebView load the URL itself; startsWith("http")
                    // also matches https. Example: an https link stays here, while tel:123 goes to
                    // launchBrowser and returning true stops the WebView.
                    return false;
                } else {
                    UiUtils.launchBrowser(PolicyDetailActivity.this, url);
                    return true;
                }
            }
        });
    }

    private void loadContent() {
        // Without a policy there is no URL to load, so the error view replaces the loading state.
        if (mPolicyInfo != null) {
            mLoadingView.showLoading();
            String fUrl = mPolicyInfo.getNewsUrl();
            mWebView.loadUrl(fUrl);
        } else {
            mLoadingView.showErrorView();
        }
    }
}
