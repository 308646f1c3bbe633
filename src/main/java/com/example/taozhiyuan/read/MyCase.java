/*
 * Loads the plan stored for one order and lists it. getdata runs from initView, shows a waiting
 * dialog, posts the order number of Datas.MySchemCase to Url.URL_MYCASEpg through OptData, and
 * receives a parsed NycaseBean. The result fills a single list with either schools or, when there
 * is no school list, majors. A banner is shown only when Datas.provinid is 4 and opens a web page,
 * and the other two buttons close this screen or the whole app.
 */
package com.example.taozhiyuan.read;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.read.adpter.CaseAdapter;
import com.example.taozhiyuan.read.adpter.CaseAdapter2;
import com.example.taozhiyuan.read.bean.Majorlist;
import com.example.taozhiyuan.read.bean.NycaseBean;
import com.example.taozhiyuan.read.bean.Schools;
import com.example.taozhiyuan.write.bean.mycase.HistoryCase;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCase extends BaseActivity {

	private ImageView iv_ret;
	private ListView lv_myschemes;
	private ListView lv_myscheme;
	private ArrayList<Schools> schools;
	private CaseAdapter<Schools> adapter;
	private CaseAdapter2<Majorlist> adapter2;
	private HistoryCase historyCase;
	private ImageView iv_home;
	private ImageView daohangtu;
	@Override
	protected void initView() {
	
		TaozhiyuanApp.getInstance().addActivity(this);
		lv_myschemes = (ListView) findViewById(R.id.lv_myschemes);
		lv_myscheme = (ListView) findViewById(R.id.lv_myscheme);
		adapter = new CaseAdapter<Schools>(this);
		adapter2 = new CaseAdapter2<Majorlist>(this);
		iv_ret = (ImageView) findViewById(R.id.iv_ret);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		daohangtu = (ImageView) findViewById(R.id.daohangtu);
		// The order whose plan is shown. getdata reads its order number, so Datas.MySchemCase must
		// be set before this screen opens.
		historyCase = Datas.MySchemCase;
		if(Datas.provinid==4){
			daohangtu.setVisibility(View.VISIBLE);
		}else{
			daohangtu.setVisibility(View.GONE);
		}
		getdata();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_myscheme;
	}

	@Override
	protected void setListener() {
		daohangtu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();		
				// Lets whichever app handles VIEW for web links open the page, usually a browser.
				intent.setAction("android.intent.action.VIEW");         
				Uri content_url = Uri.parse("http://shop.example/index.php?route=product/product&path=59_70&product_id=7233&storeId=16");      
				intent.setData(content_url);      
				startActivity(intent);   

			}
		});
		iv_ret.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TaozhiyuanApp.getInstance().exit();
			}
		});
	
	}

	@Override
	protected void initData() {

	}

	public void getdata() {
		showWaiting1();
		new OptData<NycaseBean>(this).readData(new QueryData<NycaseBean>() {

			@Override
			public void showData(NycaseBean t) {
				// The waiting dialog closes first, so it also goes away when the response is null
				// or holds nothing to show.
				hideDialog();
				if (t!=null&&t.getData()!=null) {
					// A non-null school list wins even when it is empty, in which case nothing is
					// shown and the majors are skipped. Majors are used only when the school list
					// is null.
					if(t.getData().getSchools()!=null){
						if(t.getData().getSchools().size()>0){
							schools = t.getData().getSchools();
							adapter.setData(schools);
							// Both kinds of result go into the same ListView, lv_myscheme, with
							// the adapter that matches their type.
							lv_myscheme.setAdapter(adapter);
						}
					}
					else if(t.getData().getMajorList()!=null&&t.getData().getMajorList().size()>0){
						adapter2.setData(t.getData().getMajorList());
						lv_myscheme.setAdapter(adapter2);
					}
				}
			}

			@Override
			public String callData() {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("input_ordernumber", historyCase.getOrdernumber());
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				return httpNetRequest.connect(Url.URL_MYCASEpg,values);
			}
		}, NycaseBean.class);
	}
}
