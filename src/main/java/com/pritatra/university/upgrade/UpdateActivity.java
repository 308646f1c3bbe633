/*
 * Shows the details of an available update from a VersionInfo extra and, on confirmation, starts
 * DownloadApkService with its file URL and closes. For a mandatory update the cancel button is
 * hidden and the back key is ignored, which leaves the confirm button as the only way out. A
 * missing extra closes the screen at once.
 */
package com.pritatra.university.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.university.R;

public class UpdateActivity extends Activity
{
	public static final String EXTRA_KEY_UPDATE_INFO = "update_info";

	private VersionInfo mUpdateInfo;
	private Button mBtnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

		Intent data = getIntent();
		mUpdateInfo = data.getParcelableExtra(EXTRA_KEY_UPDATE_INFO);
		if (mUpdateInfo == null)
		{
			finish();
			return;
		}

		// Only the exact string "1" marks a mandatory update; any other value, including null, is
		// treated as optional.
		if ("1".equals(mUpdateInfo.getIsMustUpdate()))
		{
			mBtnCancel.setText("退出应用");
			mBtnCancel.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.TextView_Update_Version)).setText(mUpdateInfo.getVersion());
		((TextView) findViewById(R.id.TextView_Update_Content)).setText(mUpdateInfo.getVersionDesc());
		mBtnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("1".equals(mUpdateInfo.getIsMustUpdate()))
				{
					finish();
				}
				else
				{
					finish();
				}
			}
		});

		findViewById(R.id.Button_Ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(UpdateActivity.this, DownloadApkService.class);
				intent.putExtra(DownloadApkService.EXTRA_KEY_URL, mUpdateInfo.getFileUrl());
				// The download carries on in the service after this screen finishes.
				startService(intent);

				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// A mandatory update cannot be dismissed with the back key
		if (!"1".equals(mUpdateInfo.getIsMustUpdate()))
		{
			super.onBackPressed();
		}
	}
}
