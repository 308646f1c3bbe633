/*
 * Exposes two methods to JavaScript running in a WebView; each opens a college or major detail
 * screen for the id the page passes. These calls arrive off the UI thread, so each one posts the
 * navigation to the held Activity through runOnUiThread.
 */
package com.pritatra.university.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pritatra.university.common.ui.UiHelper;

public class TzyObj {

    private Activity mActivity;

    public TzyObj(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void toCollegeDetail(final String collegeId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiHelper.toCollegeDetailActivity(mActivity, collegeId);
            }
        });
    }

    @JavascriptInterface
    public void toMajorDetail(final String majorId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiHelper.toMajorDetailActivity(mActivity, majorId);
            }
        });
    }
}
