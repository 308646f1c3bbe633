/*
 * Drives a screen for choosing schools and majors. It loads schools for a region and subject type,
 * fetches the majors of a tapped school, and toggles majors into the shared list Datas.majorr,
 * with at most 40 selected. A major counts as selected only through its istype flag, so
 * deselecting clears the flag and leaves the entry in Datas.majorr, and each counter is rebuilt by
 * scanning those flags. Requests go through OptData with QueryData: callData builds and sends the
 * request, and showData takes the parsed AllBean. A fan-out menu around the point view links to
 * other screens, and menuState records whether it is open.
 */
package com.example.taozhiyuan.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.read.bean.AllBean;
import com.example.taozhiyuan.read.bean.AllSchoools;
import com.example.taozhiyuan.read.bean.Majorr;
import com.example.taozhiyuan.read.bean.Provinces;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//填报志愿
@SuppressLint("NewApi")
public class Aty_InputZy extends BaseActivity implements View.OnClickListener{

	/**
	 * The activity itself, passed wherever a Context is needed.
	 */
	private Aty_InputZy TAG=this;
	private ListView lv_area,lv,lv_item,lv_yx;
	private TextView tv,tv_choice,tv_close,tv_sc,tv_title;
	private RelativeLayout rl_all,ll_queren,ll_zhiyuan,ll_message,menu_vis;
	private SpAdapter<Provinces> sadapter;
	/**
	 * Current school list; lv click positions index into it, so it must stay the same list the
	 * adapter shows.
	 */
	ArrayList<AllSchoools> schoools;
	private SchoolAdapter<AllSchoools> adapter;
	/**
	 * Province list; it stays null until setData's response arrives, and the spinner click checks
	 * that null to decide whether to load it.
	 */
	private ArrayList<Provinces> list;
	private int kexuan_school=40;
	private LinearLayout ll_bottom,ll_cc,ll_choice,ll_p;
	private SchoolZyAdapter<Majorr> item_adAdapter;
	/**
	 * Majors of the most recently opened school, replaced on each response.
	 */
	private ArrayList<Majorr> list_majorr;
	private FrameLayout fl_all,fl_clk;
	private ImageView iv_back,iv_home;
	private ImageView point;
	private Animation an0,an45,an90,alpha;
	/**
	 * 1 means the menu is closed and 0 means it is open; it starts at 1 to match menu_vis being
	 * hidden in anim.
	 */
	int menuState=1;
	/**
	 * Region id used for the first school list request.
	 */
	private int id=4;
	@Override
	protected int getLayoutId() {
		return R.layout.aty_input_zhiyuan;
	}

	@Override
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);
		iv_home=(ImageView) findViewById(R.id.iv_home);
		lv_yx=(ListView) findViewById(R.id.lv_yixuan);
		fl_clk=(FrameLayout) findViewById(R.id.fl_clk);
		ll_cc = (LinearLayout) findViewById(R.id.ll_cc);
		ll_choice=(LinearLayout) findViewById(R.id.ll_choice);
		ll_choice.setOnClickListener(this);
		ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
		tv_sc=(TextView) findViewById(R.id.tv_sc);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_choice=(TextView) findViewById(R.id.tv_choice);
		list_majorr=new ArrayList<Majorr>();
		fl_all=(FrameLayout) findViewById(R.id.fl_all);
		tv_close=(TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		// Counts flagged entries; for example, 3 flagged gives "(3/40)" in both labels and 37 in
		// tv_sc.
		int chose=0;
		for(int i=0;i<Datas.majorr.size();i++){
			if(Datas.majorr.get(i).isIstype()){
				chose++;
			}
		}
		tv_title.setText("已选择学校、专业列表("+chose+"/40)");
		tv_choice.setText("查看已选学校、专业("+chose+"/40)");
		tv_sc.setText(40-chose+"");
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// This one adapter instance backs both lv_item and lv_yx, and each handler swaps its data
		// before showing it.
		item_adAdapter=new SchoolZyAdapter<Majorr>(TAG);
		lv_area=(ListView) findViewById(R.id.lv_area);
		tv=(TextView) findViewById(R.id.spinner_item);
		tv.setOnClickListener(this);
		rl_all=(RelativeLayout) findViewById(R.id.rl_all);
		sadapter=new SpAdapter<Provinces>(TAG);
		schoools=new ArrayList<AllSchoools>();
		adapter=new SchoolAdapter<AllSchoools>(TAG);
		lv=(ListView) findViewById(R.id.lv);
		lv_item=(ListView) findViewById(R.id.lv_item);
		//加载高校列表
		getSchoolitem(id,Datas.subtype);
		// Finds its own views, so it can run after the other lookups.
		anim();
	}
	@Override
	protected void setListener() {
		iv_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TaozhiyuanApp.getInstance().exit();
			}
		});
		ll_bottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike the menu's confirm item, this opens the submission screen without
				// finishing this one.
				Intent intent=new Intent(Aty_InputZy.this,TrueSubmitMessage.class);
				startActivity(intent);
			}
		});
		// Positions index Datas.majorr directly, because tv_choice loads this adapter from that
		// list before showing it.
		lv_yx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				boolean p = Datas.majorr.get(position).isIstype();
				if (!p){
					int k = 0;
					for(int i = 0;i < Datas.majorr.size();i++){
						if(Datas.majorr.get(i).isIstype()){
							k++;
						}
					}
					// The cap is checked only when selecting; deselecting is never blocked. With
					// 40 already flagged, tapping an unflagged row shows a toast and returns
					// before any flag changes.
					if(k >= 40){
						ShowUtil.showToast(TAG, "专业已满");
						return;
					}
					Datas.majorr.get(position).setIstype(true);
				}else{
					Datas.majorr.get(position).setIstype(false);
				}
				// Recount after the toggle so all three labels agree with the flags.
				int k = 0;
				for(int i = 0;i < Datas.majorr.size();i++){
					if(Datas.majorr.get(i).isIstype()){
						k++;
					}
				}
				tv_sc.setText(40-k+"");
				tv_title.setText("已选择学校、专业列表("+k+"/40)");
				tv_choice.setText("查看已选学校、专业("+k+"/40)");
				item_adAdapter.notifyDataSetChanged();
			}
		});
		ll_cc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fl_clk.setVisibility(View.GONE);
			}
		});
		tv_choice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because the adapter is shared, this also replaces what lv_item holds.
				item_adAdapter.clearData();
				item_adAdapter.setData(Datas.majorr);
				lv_yx.setAdapter(item_adAdapter);
				fl_clk.setVisibility(View.VISIBLE);
			}
		});
		fl_clk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fl_clk.setVisibility(View.GONE);
			}
		});
		fl_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fl_all.setVisibility(View.GONE);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fetches the tapped school's majors and shows the overlay that holds lv_item; the
				// list fills in when the response arrives.
				goInitZy(schoools.get(position).getId(),Datas.subtype);
				fl_all.setVisibility(View.VISIBLE);
			}
			//初始化高校专业数据
			public void goInitZy(final int id, final int type) {
				showWaiting1();
				new OptData<AllBean>(Aty_InputZy.this).readData(
						new QueryData<AllBean>() {

							@Override
							public void showData(AllBean t) {
								// The dialog is hidden before the null checks, so it also closes
								// when the response is empty.
								hideDialog();
								if(t==null||t.getData()==null||t.getData().getMajor()==null){
									return;
								}else{
									// Marks each fetched major that has a flagged entry with the
									// same id in Datas.majorr, so reopening a school shows the
									// earlier picks; matching unflagged entries leave the parsed
									// flag as it is.
									list_majorr=t.getData().getMajor();
									for(int i=0;i<list_majorr.size();i++){
										for(int j=0;j<Datas.majorr.size();j++){
											if(list_majorr.get(i).getId()==Datas.majorr.get(j).getId()){
												if(Datas.majorr.get(j).isIstype()){
													list_majorr.get(i).setIstype(true);
												}
											}
										}
									}
									item_adAdapter.clearData();
									item_adAdapter.setData(list_majorr);
									lv_item.setAdapter(item_adAdapter);
								}
							}

							@Override
							public String callData() {	
								HttpNetRequest request = new HttpNetRequest();
								HashMap<String, Object> values = new HashMap<String, Object>();
								values.put("input_id", id);
								values.put("input_type", type);
								String json = request.connect(Url.URL_SchoolZhuanYE, values);
								return json;
							}
						}, AllBean.class);
			}
		});
		ll_choice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Size is taken before any add, so the search loop below covers only entries that
				// existed before this tap.
				int length=Datas.majorr.size();
				if(length==0){
					((Majorr) item_adAdapter.getItem(position)).setIstype(true);
					Datas.majorr.add((Majorr) item_adAdapter.getItem(position));
					int k = 0;
					for(int i = 0;i < Datas.majorr.size();i++){
						if(Datas.majorr.get(i).isIstype()){
							k++;
						}
					}
					tv_sc.setText(40-k+"");
					tv_title.setText("已选择学校、专业列表("+k+"/40)");
					tv_choice.setText("查看已选学校、专业("+k+"/40)");
					item_adAdapter.notifyDataSetChanged();
				}else{
					boolean s = ((Majorr) item_adAdapter.getItem(position)).isIstype();
					if (!s){
						int k = 0;
						for(int i = 0;i < Datas.majorr.size();i++){
							if(Datas.majorr.get(i).isIstype()){
								k++;
							}
						}
						if(k >= 40){
							ShowUtil.showToast(TAG, "专业已满");
							return;
						}
						((Majorr) item_adAdapter.getItem(position)).setIstype(true);
						boolean p=false;
						// Looks for the same id. A match re-flags the stored entry. If nothing
						// matched by the last index, the adapter's own object is appended. For
						// example, with stored ids [5,7], tapping id 9 finds no match at index 0
						// or 1, so it is appended at index 1, giving three entries.
						for (int j = 0; j < length; j++) {
							if(((Majorr) item_adAdapter.getItem(position)).getId()==Datas.majorr.get(j).getId()){
								Datas.majorr.get(j).setIstype(true);
								p=true;
							}
							if(j==length-1){
								if(p==false){
									Datas.majorr.add((Majorr) item_adAdapter.getItem(position));
								}
							}
						}
					}else{
						
					// Deselecting clears the flag on every stored entry with that id but removes
					// none of them.
					for (int i = 0; i < Datas.majorr.size(); i++) {
						if (Datas.majorr.get(i).getId() == ((Majorr) item_adAdapter.getItem(position)).getId()) {
							Datas.majorr.get(i).setIstype(false);
						}
					}
					((Majorr) item_adAdapter.getItem(position)).setIstype(false);
					}
					// Recount over the whole shared list, which may have grown by one.
					int k = 0;
					for (int i = 0; i < Datas.majorr.size(); i++) {
						if (Datas.majorr.get(i).isIstype()) {
							k++;
						}
					}
					tv_sc.setText(40 - k + "");
					tv_title.setText("已选择学校、专业列表(" + k + "/40)");
					tv_choice.setText("查看已选学校、专业(" + k + "/40)");
					item_adAdapter.notifyDataSetChanged();
				}
			}
		});
	
	}
	@Override
	protected void initData() {
		
	}
	private void setData() {
		// Loads the province list into lv_area.
		showWaiting1();
		new OptData<AllBean>(this).readData(new QueryData<AllBean>() {

			@Override
			public void showData(AllBean t) {
				hideDialog();
				if (t == null || t.getData() == null) {
					return;
				}else{
					list = t.getData().getProvinces();
					sadapter.setData(list);	
					lv_area.setAdapter(sadapter);
				}
			}

			@Override
			public String callData() {
				Map<String, Object> values = new HashMap<String, Object>();
				HttpNetRequest request = new HttpNetRequest();
				String json = request.connect(Url.URL_AREA, values);
				// The whole response is lowercased before it is parsed into AllBean.
				return json.toLowerCase();
			}
		}, AllBean.class);
	}

	/**
	 * Requests schools for a region id and subject type. showData replaces schoools and rebinds lv
	 * so that click positions line up with the new data.
	 */
	public void getSchoolitem(final int id,final int type){
		new OptData<AllBean>(TAG).readData(
				new QueryData<AllBean>() {
					
					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put("input_region", id); //地区
						values.put("input_type",type); //科目类别
						String json = httpNetRequest
								.connect(Url.URL_SCHOOLLIST,
										values);
						return json;
					}
					
					@Override
					public void showData(AllBean t) {
						hideDialog();
						if (t == null || t.getData() == null || t.getData().getSchools()==null) {
							return;
						}else{
							schoools=t.getData().getSchools();
							adapter.clearData();
							adapter.setData(schoools);
							lv.setAdapter(adapter);
						}
					}
				}, AllBean.class);
		
	}
	/**
	 * Hides the menu, wires its items to onClick, and loads the rotation animations. It also plays
	 * the opening shift of point, 30 pixels left and 30 down, which fillAfter keeps in place.
	 */
	@SuppressLint("NewApi")
	public void anim(){
		menu_vis=(RelativeLayout)findViewById(R.id.menu_v);
		menu_vis.setVisibility(View.GONE);
		ll_queren=(RelativeLayout)findViewById(R.id.ll_rotate_queding);
		ll_zhiyuan=(RelativeLayout)findViewById(R.id.ll_rotate_zhiyuan);
		ll_message=(RelativeLayout)findViewById(R.id.ll_rotate_message);
		point=(ImageView)findViewById(R.id.point);
		point.setOnClickListener(this);
		ll_queren.setOnClickListener(this);
		ll_zhiyuan.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		//加载各菜单项的旋转动画
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an45 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_45);
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alphaanimation);
		//设置point的位移动画
		TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
		ta.setDuration(500);
		ta.setFillAfter(true);
		point.startAnimation(ta);
		// When the 90-degree animation ends, the items are given fixed rotations so they stay
		// fanned out. an90 is the last one started in the open branch.
		an90.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				//根据point的尺寸计算旋转重心点坐标
				int x = point.getWidth() / 2 - 32;
				int y = point.getHeight()/2 - 13;
				//设置ll_message的旋转角度是-90度
				ll_message.setRotation(-90);
				ll_message.setPivotX(x);
				ll_message.setPivotY(y);
				//设置ll_zhiyuan的旋转角度是-45度
				ll_zhiyuan.setRotation(-45);
				ll_zhiyuan.setPivotX(x);
				ll_zhiyuan.setPivotY(y);
				//设置ll_queren的旋转角度是0度
				ll_queren.setRotation(0);
				ll_queren.setPivotX(x);
				ll_queren.setPivotY(y);
			}
		});  
	}
	@Override
	public void onClick(View v) {
		
		// One click handler serves the menu, the region spinner and the close button.
		// ll_rotate_zhiyuan has no case and falls to default.
		switch (v.getId()) {
		case R.id.point:
            //menuState==0时菜单已展开，点击收起；否则展开菜单
            if (menuState==0) {
	            //根据point的尺寸计算旋转重心点坐标
	            int x = point.getWidth() / 2 - 30;
	            int y = point.getHeight() / 2 - 10;
	            //设置各控件的旋转角度是0度
	            ll_message.setRotation(0);
	            ll_message.setPivotX(x);
	            ll_message.setPivotY(y);
	            ll_zhiyuan.setRotation(0);
	            ll_zhiyuan.setPivotX(x);
	            ll_zhiyuan.setPivotY(y);
	            //开启一个位移动画
	            TranslateAnimation ta = new TranslateAnimation(0,-30, 0, 30);
	            ta.setDuration(500);
	            ta.setFillAfter(true);
	            point.startAnimation(ta);
	            menuState=1;
	        	menu_vis.setVisibility(View.GONE);
            }else {
            	//开启一个位移动画，移到初始位置
        		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
        		ta.setDuration(500);
        		ta.setFillAfter(true);
        		point.startAnimation(ta);
        		//设置每个菜单的选项旋转动画
        		ll_queren.startAnimation(an0);
        		ll_zhiyuan.startAnimation(an45);
        		ll_message.startAnimation(an90);
        		menuState=0;
        		menu_vis.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_rotate_queding:
			// Both menu targets finish this activity after starting the next one.
			Intent intent0=new Intent(TAG,TrueSubmitMessage.class);
			startActivity(intent0);
			finish();
			break;			
		case R.id.ll_rotate_message:
			Intent intent01=new Intent(TAG,BaseInfoActivity.class);
			startActivity(intent01);
			finish();
			break;
		case R.id.spinner_item:
			rl_all.setVisibility(View.GONE);
			// Provinces are requested only while the list is still null.
			if(list==null){
				setData();
			}
			// This is registered again on every spinner click. Picking a province shows rl_all
			// again and reloads schools for that region id with the current subject type.
			lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Provinces p=list.get(position);
					tv.setText(p.getRegionname());
					rl_all.setVisibility(View.VISIBLE);
					getSchoolitem(p.getId(),Datas.subtype);
				}
			});		
			break;
		case R.id.tv_close:
			// Restores the school panel without changing the region.
			rl_all.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
