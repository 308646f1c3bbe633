/*
 * Shows a score comparison passed in as a ScoreConstrastResp: a web chart loaded from its graph
 * URL, a text summary, and up to three college rows that each open that college's major list. The
 * response arrives in the Intent extra "score_constrast" and is written back under the same key on
 * save, so onCreate can fall back to the saved Bundle. setupData then fills every view from it
 * once. The click handler reads the same field and ignores rows whose college is absent.
 */
package com.pritatra.university.data.threshold;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.ui.UiHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_score_constrast)
public class ScoreContrastActivity extends BaseActivity {

    @ViewInject(R.id.tv_score_jianbao)
    private TextView mTvJianbao;
    @ViewInject(R.id.tv_college_1)
    private TextView mTvCollege1;
    @ViewInject(R.id.tv_college_2)
    private TextView mTvCollege2;
    @ViewInject(R.id.tv_college_3)
    private TextView mTvCollege3;
    @ViewInject(R.id.wv_score)
    private WebView mWebView;

    private ScoreConstrastResp mScoreResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent extra wins, and the saved copy is used only when the extra is missing.
        mScoreResp = getIntent().getParcelableExtra("score_constrast");
        if(mScoreResp == null && savedInstanceState != null) {
            mScoreResp = savedInstanceState.getParcelable("score_constrast");
        }
        setupData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the response under the same key that onCreate reads after the activity is
        // recreated.
        outState.putParcelable("score_constrast", mScoreResp);
    }

    /**
     * Each college row opens that college's major list with its id and name, and a row without a
     * college does nothing.
     */
    @Event({R.id.titlebarBack, R.id.ll_college_1, R.id.ll_college_2, R.id.ll_college_3})
    private void onClick(View v) {
        if(v.getId() == R.id.titlebarBack) {
            finish();
        } else if(v.getId() == R.id.ll_college_1) {
            if(mScoreResp != null && mScoreResp.getPrimary() != null) {
                UiHelper.toCollegeMajorListActivity(this, mScoreResp.getPrimary().getCollegeId(),
                        mScoreResp.getPrimary().getCollegeName());
            }
        } else if(v.getId() == R.id.ll_college_2) {
            if(mScoreResp != null && mScoreResp.getSecond() != null) {
                UiHelper.toCollegeMajorListActivity(this, mScoreResp.getSecond().getCollegeId(),
                        mScoreResp.getSecond().getCollegeName());
            }
        } else if(v.getId() == R.id.ll_college_3) {
            if(mScoreResp != null && mScoreResp.getThird() != null) {
                UiHelper.toCollegeMajorListActivity(this, mScoreResp.getThird().getCollegeId(),
                        mScoreResp.getThird().getCollegeName());
            }
        }
    }

    private void setupData() {
        // If the response is null nothing is bound, and the views keep what the layout gives them.
        if(mScoreResp != null) {
            mWebView.loadUrl(mScoreResp.getGraphUrl());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Returning true from shouldOverrideUrlLoading stops taps on links inside the chart
            // from navigating anywhere. An SSL error cancels the load instead of proceeding.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The progress bar is hidden only when the page reports 100 percent, so a load
                    // that stops short leaves it showing.
                    if(newProgress == 100) {
                        findViewById(R.id.pb_score_contrast).setVisibility(View.GONE);
                    }
                }
            });
            mTvJianbao.setText(mScoreResp.getDesc());

            College parimary = mScoreResp.getPrimary();
            College second = mScoreResp.getSecond();
            College third = mScoreResp.getThird();
            // A missing first or second college shows empty text, but its row stays visible and
            // clickable.
            mTvCollege1.setText(parimary != null ? parimary.getCollegeName() : "");
            mTvCollege2.setText(second != null ? second.getCollegeName() : "");
            if(third != null){
                mTvCollege3.setText(third.getCollegeName());
            } else {
                // With no third college, its row and divider become INVISIBLE rather than GONE, so
                // they keep their space and the layout does not shift.
                findViewById(R.id.ll_college_3).setVisibility(View.INVISIBLE);
                findViewById(R.id.divider_third).setVisibility(View.INVISIBLE);
            }
        }
    }
}
