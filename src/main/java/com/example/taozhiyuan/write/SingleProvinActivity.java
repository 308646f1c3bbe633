/*
 * Lists provinces; when one is tapped, it records the id in Datas.provinid, passes the province to
 * InputBasicInforActivity and closes. The list comes from Datas.sgpArrayList if that is already
 * set, otherwise from a request to Url.URL_SINGLE_PRO whose result is stored there for later
 * visits. The item field holds whichever list the adapter was given, so a tap position maps to the
 * same entry.
 */
package com.example.taozhiyuan.write;

import android.content.Context;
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

public class SingleProvinActivity extends BaseActivity  {
	private ImageView  back,home;
	private ListView listView;
	
	private ArrayList<SingleProvin> item;
	private SingleProAdapter<SingleProvin> adapter;
	private SharedPreferences preferences;
	private LinearLayout ll_visible;
	

	@Override
	protected void initView() {
		back=(ImageView)findViewById(R.id.back);
		home=(ImageView)findViewById(R.id.home);
		TaozhiyuanApp.getInstance().addActivity(this);
		listView=(ListView)findViewById(R.id.listview);
		adapter=new SingleProAdapter<SingleProvin>(this);
		item=new ArrayList<SingleProvin>();
		preferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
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
				
				Intent intent=new Intent(SingleProvinActivity.this, InputBasicInforActivity.class);
				// The position indexes item, which holds the same list that was passed to the
				// adapter.
				Datas.provinid=item.get(position).getId();
				// The whole province object is sent as the "provin" extra, alongside the id set in
				// Datas.
				intent.putExtra("provin", item.get(position));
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
				TaozhiyuanApp.getInstance().exit();
			}
		});
	}

	@Override
	protected void initData() {
		// Relies on the adapter and listView created in initView; a cached list skips the network
		// call and the waiting dialog.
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
		OptData<SingleProvince> access = new OptData<SingleProvince>(
				SingleProvinActivity.this);
		access.readData(new QueryData<SingleProvince>() {

			@Override
			public void showData(SingleProvince singleProvince) {

				hideDialog();
				// If the response or its data is missing, nothing changes; a null province list
				// still overwrites item and the cache but leaves the adapter as it was.
				if (singleProvince != null && singleProvince.getData() != null) {
					item = singleProvince.getData().getProvince();
					Datas.sgpArrayList = item;
					if (item != null) {
						adapter.setData(Datas.sgpArrayList);
					}
				}
			}

			@Override
			public String callData() {

				Map<String, Object> values = new HashMap<String, Object>();
				HttpNetRequest nc = new HttpNetRequest(
						SingleProvinActivity.this);
				String json = nc.connect(Url.URL_SINGLE_PRO, values);
				// The whole response is lower-cased before parsing, so keys and every string
				// value, province names included, reach the bean in lower case.
				return json.toLowerCase();

			}
		}, SingleProvince.class);
	
	}
}
