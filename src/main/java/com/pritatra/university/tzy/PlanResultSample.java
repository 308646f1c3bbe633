/*
 * Full-screen dialog that shows the server's sample page for one plan type in a WebView, with a
 * title bar and a progress bar during loading. newInstance stores the type and title in the
 * fragment arguments. onCreate turns the type's ordinal and the user's province into the page URL,
 * and onViewCreated configures the WebView and loads that URL. The WebView is paused, resumed and
 * destroyed together with the fragment.
 */
package com.pritatra.university.tzy;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_major_test_result)
public class PlanResultSample extends BaseFullDialogFragment {
	
	private static final String TAG = "Pritatra-PlanResultSample";

	@ViewInject(R.id.wv_page)
	private WebView mWebView;
	@ViewInject(R.id.pb_loading)
	private ProgressBar mProgressBar;

	private String mUrl;

	/**
	 * Use this instead of the constructor so that the type and title are kept in the arguments
	 * Bundle across recreation.
	 */
	public static PlanResultSample newInstance(PlanType aType,String title) {
		Bundle tArgs = new Bundle();
		tArgs.putSerializable("plan_type", aType);
		tArgs.putString("title", title);
		PlanResultSample tFragment = new PlanResultSample();
		tFragment.setArguments(tArgs);
		return tFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlanType tPlanType = (PlanType) getArguments().getSerializable("plan_type");
		// A missing type falls back to WISH_PALN, so a null aType still loads the wish sample.
		if(tPlanType==null){
			tPlanType=PlanType.WISH_PALN;
		}
		AccountUser fUser = BaseApplication.getInstance().getAccountUser();
		// planType carries the enum ordinal, not its name, so the page shown depends on the order
		// of the PlanType constants.
		mUrl = "http://www.service.example/v2_1/mobile/" + fUser.getProvince()
				+ "/plan/sample?planType=" + tPlanType.ordinal();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The home button is hidden here, so the title bar offers only the back action.
		view.findViewById(R.id.iv_home).setVisibility(View.GONE);
		Bundle args = getArguments();
		if(args!=null){
			((TextView)view.findViewById(R.id.titlebarTitle)).setText(args.getString("title"));
		}
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Text autosizing exists only from API 19, so older devices keep the default layout
		// algorithm.
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i(TAG, "Url:" + url);
				// Shown at every page start, including redirects inside the WebView, and hidden
				// again in onPageFinished.
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(mUrl);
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
		// The null check and the reset keep destroy from running twice and drop the reference to
		// the view.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * xUtils routes clicks on both ids to this method; back dismisses the dialog and home opens
	 * the main activity.
	 */
	@Event({R.id.titlebarBack,R.id.iv_home})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarBack:
			dismiss();
			break;
		case R.id.iv_home:
			UiHelper.toMainActivity(getContext());
			break;
		default:
			break;
		}
	}
}
