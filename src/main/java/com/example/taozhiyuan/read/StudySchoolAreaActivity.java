/*
 * Screen that lists provinces and, on a tap, writes the chosen region into the shared Datas fields
 * before opening BaseInfoActivity. The list comes from the static cache Datas.sgpArrayList when it
 * is set. Otherwise it comes from a request to Url.URL_SINGLE_PRO whose result also fills that
 * cache, so later visits skip the network. initView must run before setListener and initData,
 * which use the views, adapter and list it creates.
 */
package com.example.taozhiyuan.read;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.adapter.SingleProAdapter;
import com.example.taozhiyuan.write.bean.SingleProvin;
import com.example.taozhiyuan.write.bean.SingleProvince;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudySchoolAreaActivity extends BaseActivity {
	private SingleProAdapter<SingleProvin> adapter;
	/**
	 * Rows backing the list; clicks index into it, so it must stay the same list that was handed
	 * to the adapter.
	 */
	private ArrayList<SingleProvin> item;
	private ListView listView;
	private ImageView back,home;
	private SharedPreferences	preferences;
	private LinearLayout ll_visible;

	@Override
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);
		back=(ImageView) findViewById(R.id.back);
		home=(ImageView) findViewById(R.id.home);
		listView =(ListView) findViewById(R.id.listview);
		adapter=new SingleProAdapter<SingleProvin>(this);	
		item=new ArrayList<SingleProvin>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_single_province;
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
				Intent intent=new Intent(StudySchoolAreaActivity.this, BaseInfoActivity.class);
				// placeid holds the same id as provinid, as text; for example, id 13 gives "13".
				Datas.place=item.get(position).getRegionname();
				Datas.provinid=item.get(position).getId();
				Datas.placeid=item.get(position).getId()+"";
				// addresstatue is 1 only for the region named "福建" and 2 for every other region.
				if(Datas.place.equals("福建")){
					Datas.addresstatue=1;
				}else{
					Datas.addresstatue=2;	
				}
				startActivity(intent);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(StudySchoolAreaActivity.this, ReadMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
			if(Datas.sgpArrayList!=null){
			item=Datas.sgpArrayList;
			adapter.setData(Datas.sgpArrayList);
			}else{
			setData();
			
		}
		listView.setAdapter(adapter);
	}
	private void setData() {
		showWaiting1();
		new OptData<SingleProvince>(this).readData(new QueryData<SingleProvince>() {

			@Override
			public void showData(SingleProvince t) {
				hideDialog();
				// The list is cached even when null, which leaves the cache unset, so the next
				// visit fetches again; the adapter is updated only with a non-null list.
				if(t!=null&&t.getData()!=null){
					item =t.getData().getProvince();
						Datas.sgpArrayList=item;
					if(item!=null){
						adapter.setData(Datas.sgpArrayList);
					}
				}
			}

			@Override
			public String callData() {
				String json=null;
				Map<String, Object> values = new HashMap<String, Object>();
				HttpNetRequest nc = new HttpNetRequest(StudySchoolAreaActivity.this);
				json = nc.connect(Url.URL_SINGLE_PRO, values);
				// The whole response, keys and values alike, is lowercased before it is parsed
				// into SingleProvince; the values map is empty, so the request carries no
				// parameters.
				return json.toLowerCase();
			}
		}, SingleProvince.class);

	}

}
