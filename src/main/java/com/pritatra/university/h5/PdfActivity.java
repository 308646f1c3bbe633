/*
 * Shows a PDF fetched from a URL given in the intent, with an optional title bar text. onCreate
 * reads the title and url extras and falls back to saved state only when the intent has no url. It
 * then calls initViews, which shows a loading view, opens the URL stream on a worker thread and
 * hands the stream to the PDFView on the UI thread. The loading view is hidden once the PDF
 * finishes loading or the stream fails to open.
 */
package com.pritatra.university.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pdf)
public class PdfActivity extends BaseActivity {
    private static final String TAG = "BaseH5Activity";

    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;
    @ViewInject(R.id.pdfView)
    private PDFView mPdfView;

    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;

    private String mTitle;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        mTitle = data.getStringExtra("title");
        mUrl = data.getStringExtra("url");
        // Saved state is used only when the intent has no url; otherwise the intent values win,
        // even after the activity is recreated.
        if (savedInstanceState != null && mUrl == null) {
            mTitle = savedInstanceState.getString("title");
            mUrl = savedInstanceState.getString("url");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current values so that the fallback in onCreate can restore them.
        outState.putString("title", mTitle);
        outState.putString("url", mUrl);
    }

    private void initViews() {
        // When the title is empty, the title bar keeps the text from its layout.
        if (!StringUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        mLoadingView.showLoading();
        // The download runs off the main thread because Android rejects network access on it. All
        // view work is posted back to the UI thread through the activity, since a view's own post
        // from another thread is lost when it races the view's attach.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stream is opened here but not read; the PDF view reads it once it is
                    // handed over on the UI thread.
                    final InputStream input = new URL(mUrl).openStream();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPdfView.fromStream(input).onLoad(
                                    new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            // The loading view stays up until the PDF view reports
                                            // the document loaded with nbPages pages.
                                            mLoadingView.hide();
                                        }
                                    }).load();
                        }
                    });

                } catch (IOException e) {
                    // On an open failure, including a malformed URL because that is an
                    // IOException, only the loading view is hidden and the PDF view stays empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.hide();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;

        }
    }
}
