/*
 * Lets the user pick study regions from two lists, provinces and province-level cities, and shows
 * the cities picked so far in a third list. Selection state lives in the static lists of Datas
 * (listProvince, listProvinceCity, csdDircity), so it is shared with any other screen that reads
 * Datas and outlives this activity; onResume redraws the picked list from it. initData fetches
 * both lists from the server only when neither is cached yet. Tapping a province opens
 * SelectStudyAreaActivity with its index, while tapping a city toggles it in place and mirrors the
 * flag into the other lists by id. A round button toggles a fan menu of four rotated buttons that
 * jump to other steps of the flow.
 */
package com.example.taozhiyuan.write;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.adapter.AlreadySelectAdapter;
import com.example.taozhiyuan.write.adapter.CheckedAreaAdapter;
import com.example.taozhiyuan.write.adapter.MunicipalityAdapter;
import com.example.taozhiyuan.write.adapter.ProvinceAdapter;
import com.example.taozhiyuan.write.bean.directly.DirCity;
import com.example.taozhiyuan.write.bean.directly.DirProvince;
import com.example.taozhiyuan.write.bean.directly.DirectlyAll;
import com.example.taozhiyuan.write.bean.directly.Dirprovincialcity;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectStudyAreaAllActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the activity itself and is passed as the Context of the menu's Intents in onClick.
	 */
	private SelectStudyAreaAllActivity TAG = this;
	private MunicipalityAdapter<DirCity> adapter;
	private ProvinceAdapter<DirProvince> adapter_pro;
	private TextView skip;
	ArrayList<DirProvince> list;
	ArrayList<Dirprovincialcity> listChecked;
	CheckedAreaAdapter<Dirprovincialcity> checkAdapter;
	ArrayList<Dirprovincialcity> listtop;
	private ImageView back;
	private ImageView home;
	private ListView listView;
	private ListView listview_pros;
	private ImageView point;//旋转点
	private Animation an0, an30, an60, an90,alpha;
	//选择的城市
	private ArrayList<DirCity> list_select;
	private AlreadySelectAdapter<DirCity> adapter_select;
	private ListView listview_allthethings;
	private LinearLayout ll_chosed;
	private ScrollView sl_all;
	private RelativeLayout ll_message, ll_queren, ll_area, ll_zhuanye,menu_vis;
	/**
	 * Menu state used by onClick: 0 means the fan menu is closed, 1 means it is open.
	 */
	int menuOpen=0;
	private TextView step;
	
	@SuppressLint("NewApi")
	protected void initView() {
		list_select=new ArrayList<DirCity>();
		// Registers the activity with TaozhiyuanApp, whose exit() is what the home button calls.
		TaozhiyuanApp.getInstance().addActivity(this);
		adapter_select=new AlreadySelectAdapter<DirCity>(this);
		listview_allthethings=(ListView) findViewById(R.id.listview_allzhethings);
		ll_chosed=(LinearLayout) findViewById(R.id.ll_chosed);
		list=new ArrayList<DirProvince>();
		listtop=new ArrayList<Dirprovincialcity>();
		sl_all=(ScrollView) findViewById(R.id.sl_all);
		sl_all.smoothScrollTo(0, 20);
		//菜单
		menu_vis=(RelativeLayout) findViewById(R.id.menu_v);
		menu_vis.setVisibility(View.GONE);
		
		step = (TextView) findViewById(R.id.step);
		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		listView=(ListView) findViewById(R.id.listviewtt);
		listview_pros=(ListView)findViewById(R.id.listview_provi);
		adapter=new MunicipalityAdapter<DirCity>(this);
		adapter_pro=new ProvinceAdapter<DirProvince>(this);
		skip = (TextView) findViewById(R.id.skip);
		ll_queren = (RelativeLayout) findViewById(R.id.ll_rotate_queding);
		ll_zhuanye = (RelativeLayout) findViewById(R.id.ll_rotate_zhuanye);
		ll_area = (RelativeLayout) findViewById(R.id.ll_rotate_area);
		ll_message = (RelativeLayout) findViewById(R.id.ll_rotate_message);
		
		point = (ImageView) findViewById(R.id.point);
		ll_queren.setOnClickListener(this);
		ll_zhuanye.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		// Starting offset of the round button: it moves 30 px left and 30 px down over 500 ms and
		// stays there because of setFillAfter. The closing branch of onClick replays this, and the
		// opening branch plays a zero offset in its place.
		TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);// 原点动画
		ta.setDuration(500);
		ta.setFillAfter(true);
		point.startAnimation(ta);
		point.setOnClickListener(this);

		// 初始化动画
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an30 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_30);
		an60 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_60);
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
		alpha=AnimationUtils.loadAnimation(this,R.anim.alphaanimation);
		//设置view透明
		ll_queren.setAlpha(0);
		ll_zhuanye.setAlpha(0);
		ll_area.setAlpha(0);
		ll_message.setAlpha(0);
		alpha.setFillAfter(true);
	      // When the last of the four rotations ends, every button is given its resting angle (0,
	      // -30, -60 and -90 degrees) around one shared pivot. That pivot is half the round
	      // button's width minus 30 and half its height minus 12; for a 100 x 60 px button it is
	      // (20, 18).
	      an90.setAnimationListener(new Animation.AnimationListener() {
	   		   @Override
	   		   public void onAnimationStart(Animation animation) {
	   		   }
	   		   @Override
	   		   public void onAnimationRepeat(Animation animation) {
	   		   }
	   		   @Override
	   		   public void onAnimationEnd(Animation animation) {
	   			   int x = point.getWidth() / 2 - 30;
	   			   int y = point.getHeight() / 2 - 12;

	   			   ll_message.setRotation(-90);// 设置当前旋转位置
	   			   ll_message.setPivotX(x);
	   			   ll_message.setPivotY(y);

	   			   ll_zhuanye.setRotation(-30);// 设置当前旋转位置
	   			   ll_zhuanye.setPivotX(x);
	   			   ll_zhuanye.setPivotY(y);

	   			   ll_area.setRotation(-60);// 设置当前旋转位置
	   			   ll_area.setPivotX(x);
	   			   ll_area.setPivotY(y);

	   			   ll_queren.setRotation(0);// 设置当前旋转位置
	   			   ll_queren.setPivotX(x);
	   			   ll_queren.setPivotY(y);
	   		   }
	   	});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picked cities are shown only when Datas already holds at least one, for example after
		// coming back from SelectStudyAreaActivity.
		if(Datas.csdDircity!=null && Datas.csdDircity.size()>0){
			listview_allthethings.setVisibility(View.VISIBLE);
			list_select=Datas.csdDircity;
			adapter_select.clearData();
			adapter_select.setData(Datas.csdDircity);
			listview_allthethings.setAdapter(adapter_select);
			ll_chosed.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_study_area_big;
	}

	@Override
	protected void setListener() {
		listview_pros.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {

				Intent intent = new Intent(context, SelectStudyAreaActivity.class);
				startActivity(intent);
			}
		});
		//所有已被选的城市的点击事件
		listview_allthethings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Toggling here flips the flag on the picked entry but keeps it in csdDircity. The
				// new flag is then copied to every city with the same id, both inside each
				// province and in listProvinceCity, so both city lists redraw with the same state.
				if (Datas.csdDircity.get(position).getIsselected()) {
					Datas.csdDircity.get(position).setIsselected(false);
					for (int j = 0; j < Datas.listProvince.size(); j++) {
						for (int k = 0; k < Datas.listProvince.get(j).getCitys().size(); k++) {
							if (Datas.csdDircity.get(position).getId() == Datas.listProvince.get(j).getCitys().get(k).getId()) {
								Datas.listProvince.get(j).getCitys().get(k).setIsselected(false);
							}
						}
					}
					for (int u = 0; u < Datas.listProvinceCity.size(); u++) {
						if (Datas.csdDircity.get(position).getId() == Datas.listProvinceCity
								.get(u).getId()) {
							Datas.listProvinceCity.get(u).setIsselected(false);
						}
					}

				} else {
					Datas.csdDircity.get(position).setIsselected(true);
					for (int j = 0; j < Datas.listProvince.size(); j++) {
						for (int k = 0; k < Datas.listProvince.get(j).getCitys().size(); k++) {
							if (Datas.csdDircity.get(position).getId() == Datas.listProvince.get(j).getCitys().get(k).getId()) {
								Datas.listProvince.get(j).getCitys().get(k).setIsselected(true);
							}
						}
					}
					
					for (int u = 0; u < Datas.listProvinceCity.size(); u++) {
						if (Datas.csdDircity.get(position).getId() == Datas.listProvinceCity
								.get(u).getId()) {
							Datas.listProvinceCity.get(u).setIsselected(true);
						}
					}
				}
				adapter.notifyDataSetChanged();
				adapter_select.notifyDataSetChanged();
			}
		});
		// 未选地区
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deselecting only clears flags, on each picked entry with a matching id and on
				// the city itself, so the city stays in csdDircity with its flag off.
				if (Datas.listProvinceCity.get(position).getIsselected()) {
					for(int i=0;i<Datas.csdDircity.size();i++){
						if(Datas.csdDircity.get(i).getId()==Datas.listProvinceCity.get(position).getId()){
							Datas.csdDircity.get(i).setIsselected(false);	
						}
					}
					Datas.listProvinceCity.get(position).setIsselected(false);
				} else{
					Datas.listProvinceCity.get(position).setIsselected(true);
					// Before appending, any picked entry with the same id is removed. The appended
					// object is the one held in listProvinceCity, so later flag changes on it show
					// in both lists.
					for(int i=0;i<Datas.csdDircity.size();i++){
						if(Datas.csdDircity.get(i).getId()==Datas.listProvinceCity.get(position).getId()){
							Datas.csdDircity.remove(i);	
						}
					}
					Datas.csdDircity.add(Datas.listProvinceCity.get(position));
				}
				// The picked list is hidden once csdDircity is empty, but ll_chosed is made
				// visible whichever branch runs.
				if(Datas.csdDircity!=null){
					if (Datas.csdDircity.size()>0) {
						listview_allthethings.setVisibility(View.VISIBLE);
						adapter_select.clearData();
						adapter_select.setData(Datas.csdDircity);
						listview_allthethings.setAdapter(adapter_select);
					}else{
						listview_allthethings.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
				adapter_select.notifyDataSetChanged();
				ll_chosed.setVisibility(View.VISIBLE);
			}
		});
		// Passes the clicked province's index to SelectStudyAreaActivity as the "citys" extra.
		listview_pros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(SelectStudyAreaAllActivity.this ,SelectStudyAreaActivity.class);
				intent.putExtra("citys", position);
			    startActivity(intent);

			}
		});
		step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves on to major selection without finishing, so Back returns to this screen.
				Intent i = new Intent(SelectStudyAreaAllActivity.this, SelectStudyMajorAllActivity.class);
				startActivity(i);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaozhiyuanApp.getInstance().exit();
			}
		});
		
		//跳过
		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipping also moves to major selection but finishes this activity, taking it off
				// the back stack.
				Intent i = new Intent(SelectStudyAreaAllActivity.this , SelectStudyMajorAllActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	

	@Override
	protected void initData() {
		// The network load runs only when both cached lists are null; otherwise the adapters are
		// filled from Datas. Either way both adapters are attached here, which may be before the
		// fetched data arrives.
		if (Datas.listProvince == null && Datas.listProvinceCity == null) {
		getProData();
		} else {
			adapter_pro.setData(Datas.listProvince);
			adapter.setData(Datas.listProvinceCity);
		}
		listview_pros.setAdapter(adapter_pro);
		listView.setAdapter(adapter);
		
	}
	private void getProData() {
		showWaiting1();
		OptData<DirectlyAll> optData = new OptData<DirectlyAll>(this);
		QueryData<DirectlyAll> queryData = new QueryData<DirectlyAll>() {
			@Override
			public String callData() {
				HttpNetRequest hnr = new HttpNetRequest();
				Map<String, Object> strValues = new HashMap<String, Object>();
				return hnr.connect(Url.URL_Province, strValues).toLowerCase();
			}

			@Override
			public void showData(final DirectlyAll directlyAll) {

				// The waiting dialog from showWaiting1 is closed first, so it also closes when the
				// response is null or has no data.
				hideDialog();
				if (null != directlyAll) {
					if (directlyAll != null && directlyAll.getData() != null) {
						if (directlyAll.getData().getProvince() != null) {
							list = directlyAll.getData().getProvince();
							// size is one less than the list length, and the loop starts one below
							// that. The last entry is therefore never tested by name but is
							// removed afterward by itself. Example: with 35 entries, indices 33
							// down to 0 are checked, three name matches are dropped, and removing
							// the final entry leaves 31.
							int size=list.size()-1;
							for (int i=size-1;i>=0;i--) {
								if(list.get(i).getProvinces().equals("台湾") || list.get(i).getProvinces().equals("香港") || list.get(i).getProvinces().equals("澳门")){
									list.remove(i);
								}
							}
							list.remove(list.size()-1);
							Datas.listProvince = list;
							adapter_pro.setData(Datas.listProvince);
						}
						if (directlyAll.getData().getProvincialcity() != null) {
							ArrayList<DirCity> listcity = directlyAll.getData()
									.getProvincialcity();
							// The city list is stored in Datas without filtering, so later visits
							// to this screen reuse it instead of fetching again.
							Datas.listProvinceCity = listcity;
							adapter.setData(Datas.listProvinceCity);
						}
					}
				}
			}
		};
		optData.readData(queryData, DirectlyAll.class);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point:
			// Closing resets three buttons to 0 degrees around the same pivot as the open state.
			// It then hides all four, replays the round button's offset and hides menu_vis.
			if (menuOpen == 1) {
				int x = point.getWidth() / 2 - 30;
				int y = point.getHeight() / 2 - 12;

				ll_message.setRotation(0);
				ll_message.setPivotX(x);
				ll_message.setPivotY(y);

				ll_zhuanye.setRotation(0);
				ll_zhuanye.setPivotX(x);
				ll_zhuanye.setPivotY(y);

				ll_area.setRotation(0);
				ll_area.setPivotX(x);
				ll_area.setPivotY(y);

				ll_queren.setAlpha(0);
				ll_zhuanye.setAlpha(0);
				ll_area.setAlpha(0);
				ll_message.setAlpha(0);
				TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);// 原点动画
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				menuOpen = 0;
				menu_vis.setVisibility(View.GONE);
			} else {
				// A zero translation with setFillAfter puts the round button back at its laid-out
				// position, undoing the offset it keeps while the menu is closed.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);// 原点动画
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				ll_queren.setAlpha(1);
				ll_zhuanye.setAlpha(1);
				ll_area.setAlpha(1);
				ll_message.setAlpha(1);

				// 开始动画
				ll_queren.startAnimation(an0);
				ll_zhuanye.startAnimation(an30);
				ll_area.startAnimation(an60);
				ll_message.startAnimation(an90);
				menuOpen = 1;
				menu_vis.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_rotate_queding:
			Intent intent = new Intent(TAG ,SubmitInforActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.ll_rotate_zhuanye:
			Intent intent2 = new Intent(TAG ,SelectStudyMajorAllActivity.class);
			startActivity(intent2);
			this.finish();
			break;
		case R.id.ll_rotate_area:
			// Picking the area item starts a new copy of this same screen and finishes the current
			// one. Selections survive the switch because they live in Datas.
			Intent intent3 = new Intent(TAG ,SelectStudyAreaAllActivity.class);
			startActivity(intent3);
			this.finish();
			break;
		case R.id.ll_rotate_message:
			Intent intent4 = new Intent(TAG ,InputBasicInforActivity.class);
			startActivity(intent4);
			this.finish();
			break;
		}
	}

}
