/*
 * Shows the activity_pay_hint layout with no data or listeners, and passes itself to
 * TaozhiyuanApp's addActivity when its views are set up.
 */
package com.example.taozhiyuan;

import com.ab.base.BaseActivity;
import com.prilerex.gkzy.R;

public class UalipyHintActivity extends BaseActivity{

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		 TaozhiyuanApp.getInstance().addActivity(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_hint;
	}

	@Override
	protected void setListener() {
		
	}

}
