/*
 * Shows the explanation screen: getLayoutId supplies the layout, initView finds the back arrow,
 * and setListener makes it close the screen. setListener needs initView to have run first, since
 * it uses iv_back.
 */
package com.example.taozhiyuan;

import android.view.View;
import android.widget.ImageView;

import com.ab.base.BaseActivity;
import com.prilerex.gkzy.R;

/**
 * 系统说明: a title and the explanation text (a string resource).
 */
public class SystExplainActivity extends BaseActivity {
	private ImageView iv_back;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_syst_explain;
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_explain_back);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes this screen, which returns to the one below it.
				finish();
			}
		});
	}

	@Override
	protected void initData() {
	}
}
