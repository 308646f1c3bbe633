/*
 * Screen that registers itself with the application and shows the activity_zhiyuan layout; it
 * attaches no listeners and loads no data.
 */
package com.example.taozhiyuan.read;

import com.ab.base.BaseActivity;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.prilerex.gkzy.R;

public class ZhiyuanActivity  extends BaseActivity {

	@Override
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);


	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zhiyuan;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		
	}

}
