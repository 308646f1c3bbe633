/*
 * Shows a web page whose title bar and back handling follow the intent extras. onCreate reads the
 * extras, sets up the WebView, then loads the url. The loading view covers the page from each page
 * start until that page finishes. If there is no url, the loading view shows its error state, and
 * its retry reloads. Both the title-bar back and the last back press leave through close, which
 * honours the back-to-main flag.
 */
package com.pritatra.university.h5;

import android.content.Intent;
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
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.common.util.UiUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the web page of the "url" extra, with the "title" extra in the title bar. With
 * "back_to_main" set, leaving the page goes to the main screen. Subclasses with their own layout
 * keep the WebView, loading view and title bar ids used here.
 */
@ContentView(R.layout.activity_h5)
public class BaseH5Activity extends BaseActivity {
    private static final String TAG = "BaseH5Activity";

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;

    private String mTitle;
    protected String mUrl;
    private boolean mBackToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        mTitle = data.getStringExtra(UiHelper.EXTRA_KEY_TITLE);
        mUrl = data.getStringExtra(UiHelper.EXTRA_KEY_URL);
        mBackToMain = data.getBooleanExtra(UiHelper.EXTRA_KEY_BACK_TO_MAIN, false);
        // The saved title and url replace the intent's only when the intent carries no url.
        // mBackToMain is not saved, so it always comes from the intent.
        if (savedInstanceState != null && mUrl == null) {
            mTitle = savedInstanceState.getString(UiHelper.EXTRA_KEY_TITLE);
            mUrl = savedInstanceState.getString(UiHelper.EXTRA_KEY_URL);
        }

        if (!StringUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        // The retry reruns loadContent with the current mUrl, so it only helps once the url is
        // known.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
        // The client and the JavaScript interface must be in place before the first loadUrl, or
        // that first page would miss the loading callbacks and window.tzy.
        setupWebView();
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(UiHelper.EXTRA_KEY_TITLE, mTitle);
        outState.putString(UiHelper.EXTRA_KEY_URL, mUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is not touched after this, so destroying it here releases its resources.
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and leaves the screen only at its start.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        // The main screen is started first, and this screen still finishes in either case.
        if (mBackToMain) {
            UiHelper.toMainActivity(this);
        }
        finish();
    }

    private void setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING exists only from KitKat (API 19), hence the version check.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWebView.getSettings().setSupportZoom(true);
        // A wide viewport with overview mode lays the page out at its own viewport width and then
        // zooms out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The pages open college and major details through window.tzy.
        mWebView.addJavascriptInterface(new TzyObj(this), "tzy");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "Url:" + url);
                // This runs for every page load in the view, including links followed inside it,
                // so the loading view reappears on each navigation.
                mLoadingView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }

            // Returning false lets the WebView load the url itself, while true means it was
            // handled here. For example, an https link stays in the view, but a url with any other
            // scheme is opened in the browser instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // file、http协议及空白页仍在本页面中加载
                if (Uri.parse(url).getScheme().startsWith("file")
                        || Uri.parse(url).getScheme().startsWith("http")
                        || "about:blank".equals(url)) {
                    return false;
                }
                //其他协议跳转到浏览器
                UiUtils.launchBrowser(BaseH5Activity.this, url);
                return true;
            }
        });
    }

    private void loadContent() {
        if (!StringUtils.isEmpty(mUrl)) {
            mLoadingView.showLoading();
            mWebView.loadUrl(mUrl);
        } else {
            // Without a url there is nothing to load, so the retry view is shown.
            mLoadingView.showErrorView();
        }
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        // Only titlebarBack is bound through @Event, so that is the only case here.
        switch (v.getId()) {
            case R.id.titlebarBack:
                close();
                break;
        }
    }
}
