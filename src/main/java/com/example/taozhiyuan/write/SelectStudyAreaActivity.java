/*
 * Lets the user pick cities inside one province, whose index arrives as the "citys" intent extra.
 * The list rows, the select-all toggle and the shared selection list Datas.csdDircity all read and
 * change the same DirCity objects held in Datas.listProvince, so choices outlive this screen.
 * initData and setListener use the adapter and views that initView creates, so initView has to run
 * first. A centre point toggles a fan menu of four buttons; each button opens another screen and
 * finishes this one.
 */
package com.example.taozhiyuan.write;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.write.adapter.CitysAdapter;
import com.example.taozhiyuan.write.bean.directly.DirCity;
import com.prilerex.gkzy.R;

public class SelectStudyAreaActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;//每项列表
	/**
	 * Mirrors the province's quanxuan flag: it is read in initView and written back by the
	 * select-all handler, so each province keeps its own select-all state.
	 */
	private int allSelected=0;//1全选,0非全选
	private SelectStudyAreaActivity TAG=this;
	private RelativeLayout selectalls,menu_vis;
	private CitysAdapter<DirCity> adapter;//城市列表适配器
	private RelativeLayout ll_area,ll_zhuanye,ll_queren,ll_message;//菜单按钮
	private ImageView point;//轮盘的中心点
	private ImageView back,home;//返回，首页
	private Animation an0,an30,an60,an90,alpha;//各菜单的动画
	/**
	 * Changed only by the point branch of onClick.
	 */
	int menuOpen=0;//是否打开菜单的状态,0表示关闭，1表示打开
	private RelativeLayout rl_selectoff;//全选状态
	private TextView step;
	/**
	 * Index into Datas.listProvince; it falls back to 0 when the extra is absent.
	 */
	private int list_citys;
	private ScrollView sl_all;
	@Override
	protected void initView() {
		// 将当前界面加入应用的界面管理
		TaozhiyuanApp.getInstance().addActivity(TAG);
		//改变滚动位置
		sl_all = ((ScrollView) findViewById(R.id.sl_all));
	    sl_all.smoothScrollTo(0, 20);
	    //菜单状态赋值
	    menu_vis = (RelativeLayout) findViewById(R.id.menu_v);
	    // The menu overlay starts hidden to match menuOpen being 0.
	    menu_vis.setVisibility(View.GONE);
		//初始化返回键
		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		listView = (ListView) findViewById(R.id.listview);
		//全选状态
		selectalls = (RelativeLayout) findViewById(R.id.selectall);
		rl_selectoff = (RelativeLayout) findViewById(R.id.rl_selectoff);
		step = (TextView) findViewById(R.id.step);
		//获取当前所点省份。
		list_citys = getIntent().getIntExtra("citys", 0);
		//根据此省份的全选标记设置状态
		allSelected=Datas.listProvince.get(this.list_citys).getQuanxuan();
		if(allSelected==1){
			rl_selectoff.setBackgroundResource(R.drawable.selectonback);
		}else{
			rl_selectoff.setBackgroundResource(R.drawable.selectoffimg);
		}
		// The adapter is created empty here and gets its cities in initData.
		adapter = new CitysAdapter<>(this);
		//菜单初始化
		ll_queren = (RelativeLayout) findViewById(R.id.ll_rotate_queding);
		ll_zhuanye = (RelativeLayout) findViewById(R.id.ll_rotate_zhuanye);
		ll_area = (RelativeLayout) findViewById(R.id.ll_rotate_area);
		ll_message = (RelativeLayout) findViewById(R.id.ll_rotate_message);
		point = (ImageView) findViewById(R.id.point);

		ll_queren.setOnClickListener(this);
		ll_zhuanye.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		// Uses the same offset as the closing branch of onClick, so the point starts in its closed
		// position; setFillAfter keeps it there after the 500 ms move.
		TranslateAnimation ta= new TranslateAnimation(0, -30, 0, 30);
        ta.setDuration(500);
        ta.setFillAfter(true);
        point.startAnimation(ta);
		point.setOnClickListener(this);
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an30 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_30);
		an60 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_60);
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
	    alpha= AnimationUtils.loadAnimation(this, R.anim.alphaanimation);
		// The four menu buttons start fully transparent and only become visible when the menu
		// opens.
		ll_queren.setAlpha(0);
		ll_zhuanye.setAlpha(0);
		ll_area.setAlpha(0);
		ll_message.setAlpha(0);
		alpha.setFillAfter(true);
		// an90 drives ll_message, the last of the four animations started. When it ends, the
		// buttons are pinned at -90, -30, -60 and 0 degrees so the fan stays open. The pivot is
		// derived from the point's size: a 120x80 point gives a pivot of (30, 28) in each button's
		// own coordinates.
		an90.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int x=point.getWidth()/2-30;
				int y=point.getHeight()/2-12;
				ll_message.setRotation(-90);
				ll_message.setPivotX(x);
				ll_message.setPivotY(y);
				ll_zhuanye.setRotation(-30);
				ll_zhuanye.setPivotX(x);
				ll_zhuanye.setPivotY(y);
				ll_area.setRotation(-60);
				ll_area.setPivotX(x);
				ll_area.setPivotY(y);
				ll_queren.setRotation(0);
				ll_queren.setPivotX(x);
				ll_queren.setPivotY(y);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});



	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_study_areas;
	}

	@Override
	protected void setListener() {
		//列表每项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Deselecting only clears the flag, both on the province's city and on csdDircity
				// entries with the same id. Those entries stay in the list until the select-all
				// cleanup removes them.
				if(Datas.listProvince.get(list_citys).getCitys().get(position).getIsselected()){
					for(int i=0;i<Datas.csdDircity.size();i++){
						if(Datas.csdDircity.get(i).getId()==Datas.listProvince.get(list_citys).getCitys().get(position).getId()){
							Datas.csdDircity.get(i).setIsselected(false);
						}
					}
					Datas.listProvince.get(list_citys).getCitys().get(position).setIsselected(false);
				}else{
					Datas.listProvince.get(list_citys).getCitys().get(position).setIsselected(true);
					//先判断该城市Id是否存在，存在则删除
					for(int i=0;i<Datas.csdDircity.size();i++){
						if(Datas.csdDircity.get(i).getId()==Datas.listProvince.get(list_citys).getCitys().get(position).getId()){
							Datas.csdDircity.remove(i);
						}
					}
					//将选中城市存到选择的城市中
					Datas.csdDircity.add(Datas.listProvince.get(list_citys).getCitys().get(position));
				}

				// Redraws the rows so their marks follow the changed flags.
				adapter.notifyDataSetChanged();
			}
		});
		//全选按钮,具体操作入下
		selectalls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting all reaches each city through adapter.getItem(i), which lines up with
				// the province's city list because initData gave the adapter that same list.
				if(allSelected==0){
					rl_selectoff.setBackgroundResource(R.drawable.selectonback);
					for(int i=0;i<Datas.listProvince.get(list_citys).getCitys().size();i++){
						DirCity citys = (DirCity) adapter.getItem(i);
						citys.setIsselected(true);
						// With an empty selection there is nothing to replace, so the city is
						// added directly.
						if(Datas.csdDircity.size()==0){
							Datas.csdDircity.add(Datas.listProvince.get(list_citys).getCitys().get(i));
						}else{
							//先删除已存在的同Id城市，再加入
							for(int k=Datas.csdDircity.size()-1;k>=0;k--){
								if(Datas.csdDircity.get(k).getId()==Datas.listProvince.get(list_citys).getCitys().get(i).getId()){
									Datas.csdDircity.remove(k);
								}
							}
							Datas.csdDircity.add(Datas.listProvince.get(list_citys).getCitys().get(i));
						}
					}
					adapter.notifyDataSetChanged();
					Datas.listProvince.get(list_citys).setQuanxuan(1);
					allSelected=1;
				}else{
					// Unselecting all clears the flags on the province's cities and on their
					// matching csdDircity entries. The removal is left to the sweep below.
					rl_selectoff.setBackgroundResource(R.drawable.selectoffimg);
					for(int i=0;i<Datas.listProvince.get(list_citys).getCitys().size();i++){
						DirCity citys = (DirCity) adapter.getItem(i);
						citys.setIsselected(false);
						for(int j=0;j<Datas.csdDircity.size();j++){
							if(Datas.csdDircity.get(j).getId()==Datas.listProvince.get(list_citys).getCitys().get(i).getId()){
								Datas.csdDircity.get(j).setIsselected(false);
							}
						}
					}
					adapter.notifyDataSetChanged();
					allSelected=0;
					Datas.listProvince.get(list_citys).setQuanxuan(0);
				}
				// Removes every unselected entry from the shared list. The i-- rechecks the slot
				// the next element shifted into: for [A(false), B(true)], A is removed, i goes
				// back to 0, and B is then checked.
				for(int i=0;i<Datas.csdDircity.size();i++){
					if(Datas.csdDircity.get(i).getIsselected()==false){
						Datas.csdDircity.remove(i);
						i--;
					}
				}

			}
		});
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//首页按钮
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出操作，退出整个应用
				TaozhiyuanApp.getInstance().exit();
			}
		});
		//下一步，关闭当前界面
		step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// When listProvince is null the adapter keeps no data and the list shows empty.
		if (Datas.listProvince != null) {
			adapter.setData(Datas.listProvince.get(this.list_citys).getCitys());
		}
		//获取当前选中的省份包含的市，并添加到页面上
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.point://中心点被点击
				// Closing resets three rotations to 0 (ll_queren is already at 0), hides all four
				// buttons by alpha and moves the point back to its (-30, 30) offset.
				if(menuOpen == 1){
					//关闭轮盘操作
					int x=point.getWidth()/2-30;
					int y=point.getHeight()/2-12;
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
					TranslateAnimation ta= new TranslateAnimation(0, -30, 0, 30);
        			ta.setDuration(500);
       				ta.setFillAfter(true);
        			point.startAnimation(ta);
					menuOpen=0;
	         		menu_vis.setVisibility(View.GONE);
				}else{
					//打开轮盘操作
					TranslateAnimation ta= new TranslateAnimation(0, 0, 0, 0);
        			ta.setDuration(500);
       				ta.setFillAfter(true);
       				point.startAnimation(ta);
					ll_queren.setAlpha(1);
					ll_zhuanye.setAlpha(1);
					ll_area.setAlpha(1);
					ll_message.setAlpha(1);
					// All four rotations start together. The listener on an90 then fixes the final
					// angles.
					ll_queren.startAnimation(an0);
					ll_zhuanye.startAnimation(an30);
					ll_area.startAnimation(an60);
					ll_message.startAnimation(an90);
					menuOpen=1;
					menu_vis.setVisibility(View.VISIBLE);
				}
				break;
			// Each menu button starts its screen and finishes this one, so going back does not
			// return here; selections made so far remain in Datas.
			case R.id.ll_rotate_queding://提交
				Intent intent = new Intent(TAG,SubmitInforActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.ll_rotate_zhuanye://专业
				Intent intent2 = new Intent(TAG,SelectStudyMajorAllActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.ll_rotate_message://基本信息
				Intent intent3 = new Intent(TAG,InputBasicInforActivity.class);
				startActivity(intent3);
				finish();
				break;
			case R.id.ll_rotate_area://地区
				Intent intent4 = new Intent(TAG,SelectStudyAreaAllActivity.class);
				startActivity(intent4);
				finish();
				break;
		}
	}
}
