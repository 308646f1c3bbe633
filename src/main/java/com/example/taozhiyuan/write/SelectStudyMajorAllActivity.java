/*
 * Shows the major categories for the batch held in Datas.pc, lets the user tick or untick all of
 * them at once, and offers a fan menu for jumping to other form steps. initView builds the views
 * and animations, hides the four menu items with alpha 0, and starts the fetch. getData then fills
 * list_major, the adapter and Datas.listMajorCateory when the server answers. Clicks on the point
 * view toggle the fan through menuOpen, and the an90 listener pins the final rotations once the
 * opening animation ends.
 */
package com.example.taozhiyuan.write;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.MyListView;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.adapter.MajorsAdapter;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.example.taozhiyuan.write.bean.studymajor.StudyMajorAllBean;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectStudyMajorAllActivity extends BaseActivity implements View.OnClickListener{

	private MyListView listView;
	private ImageView back,home,selecto;
	private 	TextView step;//下一步
	private RelativeLayout ll_queren,ll_area,ll_zhuanye,ll_message;//确认
	private RelativeLayout selectalls;
	private RelativeLayout rl_selectonm,rl_selectoffm;//选择按钮状态（选中，未选中）
	private RelativeLayout menu_vis;//菜单旋转layout
	/**
	 * 0 while the "all selected" indicator is off and 1 while it is on; the selectalls handler
	 * flips it together with every category's selected flag.
	 */
	int selectAllState=0;
	private ImageView point;
	private ArrayList<MajorCateory> list_major;
	private MajorsAdapter<MajorCateory> adapter;
	/**
	 * Reference to this activity, used as the Context for the menu's Intents.
	 */
	private SelectStudyMajorAllActivity TAG=this;
	private Animation an0,an30,an60,an90;
	private Animation alpha;
    /**
     * 1 while the fan menu is shown and 0 while it is hidden; it picks which branch the point
     * click takes.
     */
    int menuOpen = 0;
    
	@Override
	protected void initView() {
		step = (TextView) findViewById(R.id.step);

		// Registers with the app object; the home button later calls exit() on that same object.
		TaozhiyuanApp.getInstance().addActivity(this);
		menu_vis=(RelativeLayout) findViewById(R.id.menu_v);
		menu_vis.setVisibility(View.GONE);
		listView = (MyListView) findViewById(R.id.listview);
		 selectalls = (RelativeLayout) findViewById(R.id.selectallm);
		 rl_selectoffm=(RelativeLayout)findViewById(R.id.rl_selectoffm);
		 rl_selectonm=(RelativeLayout)findViewById(R.id.rl_selectonm);
		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		list_major=new ArrayList<MajorCateory>();
		adapter = new MajorsAdapter<MajorCateory>(this);
		ll_queren=(RelativeLayout)findViewById(R.id.ll_rotate_queding);
		ll_zhuanye=(RelativeLayout)findViewById(R.id.ll_rotate_zhuanye);
		ll_area=(RelativeLayout)findViewById(R.id.ll_rotate_area);
		ll_message=(RelativeLayout)findViewById(R.id.ll_rotate_message);	
		point=(ImageView)findViewById(R.id.point);
		ll_queren.setOnClickListener(this);
		ll_zhuanye.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		// Starts the point 30 px left and 30 px down, its closed position; fillAfter keeps it
		// there after the 500 ms run.
		TranslateAnimation ta = new TranslateAnimation(0,-30,0,30);//第一个是起点的X坐标，第二个是结束的X坐标，第三个是Y坐标与开始一样所以是0 ，
		   ta.setDuration(500);
		   ta.setFillAfter(true);
		   point.startAnimation(ta);
		   point.setOnClickListener(this);
			
		 an0=AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		 an30=AnimationUtils.loadAnimation(this, R.anim.rotate_menu_30);
		 an60=AnimationUtils.loadAnimation(this, R.anim.rotate_menu_60);
		 an90=AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
	 		
		 alpha=AnimationUtils.loadAnimation(this, R.anim.alphaanimation);
		   // The menu items start laid out but invisible; alpha is raised to 1 only when the point
		   // opens the menu.
		   ll_queren.setAlpha(0.0f);
		   ll_zhuanye.setAlpha(0.0f);
		   ll_area.setAlpha(0.0f);
		   ll_message.setAlpha(0.0f);
		   alpha.setFillAfter(true);	
			
		   an90.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Common pivot for all four items, offset from the point's centre; for example, a
				// 100×40 point gives the pivot (20, 8).
				int x=point.getWidth()/2-30;
				int y=point.getHeight()/2-12;
				  // Fires once ll_message's an90 animation ends; the rotations are set as real
				  // view properties so the items keep their fanned angles after the view
				  // animations finish.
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
		});

		// The adapter is attached now and refilled by setData in getData's callback.
		getData();
		listView.setAdapter(adapter);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_study_specialty;
	}

	@Override
	protected void setListener() {

		step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Opens the submit page without finishing, so back returns here.
				Intent intent=new Intent(SelectStudyMajorAllActivity.this, SubmitInforActivity.class);
				startActivity(intent);

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int arg2,
					long arg3) {
			}
		});
		selectalls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The loop counts by list_major but reads items through adapter.getItem, so it
				// relies on both holding the list set in getData; before data arrives list_major
				// is empty and only the indicators swap.
				if (selectAllState == 0) {
					 rl_selectoffm.setVisibility(View.GONE);
					 rl_selectonm.setVisibility(View.VISIBLE);
					for (int i = 0; i < list_major.size(); i++) {
						MajorCateory m = (MajorCateory) adapter.getItem(i);
						m.setIsselected(true);
						
					}
					adapter.notifyDataSetChanged();
					selectAllState = 1;
				} else {

					rl_selectonm.setVisibility(View.GONE);
					rl_selectoffm.setVisibility(View.VISIBLE);
					for (int i = 0; i < list_major.size(); i++) {
						MajorCateory m = (MajorCateory) adapter.getItem(i);
						m.setIsselected(false);
						
					}
					adapter.notifyDataSetChanged();
					selectAllState=0;
				}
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

	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// showData hides this dialog first, before it checks the result.
		showWaiting1();
		OptData<StudyMajorAllBean> optData = new OptData<StudyMajorAllBean>(
				SelectStudyMajorAllActivity.this);
		optData.readData(new QueryData<StudyMajorAllBean>() {
			@Override
			public void showData(StudyMajorAllBean stuAnalyseBean) {
				hideDialog();
				if (stuAnalyseBean != null) {
					if (stuAnalyseBean.getData().getMajorcategory() != null) {
						// The same list is shared through Datas.
						list_major = stuAnalyseBean
								.getData().getMajorcategory();
						Datas.listMajorCateory = list_major;
						adapter.setData(list_major);
					}
				}

			}

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> values = new HashMap<String, Object>();
				// The selected batch is sent as input_batch, so the categories returned depend on
				// it.
				values.put("input_batch", Datas.pc);
				return httpNetRequest.connect(Url.URL_MAJ_CATE, values);
			}

		}, StudyMajorAllBean.class);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point:
		
			// Closing: the three rotated items go back to 0 degrees (ll_queren already sits at 0),
			// all four are hidden by alpha, and the point slides back to its offset closed
			// position.
			if(menuOpen==1){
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
	    	
			ll_queren.setAlpha(0.0f);
			ll_zhuanye.setAlpha(0.0f);
			ll_area.setAlpha(0.0f);
			ll_message.setAlpha(0.0f);
			
	    	TranslateAnimation ta = new TranslateAnimation(0,-30,0,30);//第一个是起点的X坐标，第二个是结束的X坐标，第三个是Y坐标与开始一样所以是0 ，
			   ta.setDuration(500);
			   ta.setFillAfter(true);
			   point.startAnimation(ta);
			menuOpen=0;
			menu_vis.setVisibility(View.GONE);
			}else{
			//旋转动画位移
				TranslateAnimation a = new TranslateAnimation(0,0,0,0);
				// A zero translation with fillAfter replaces the closed-state offset, which
				// returns the point to its laid-out position.
				a.setDuration(500);
				a.setFillAfter(true);
				point.startAnimation(a);
				
				ll_queren.setAlpha(1.0f);
				ll_zhuanye.setAlpha(1.0f);
				ll_area.setAlpha(1.0f);
				ll_message.setAlpha(1.0f);
				
			
				// Each item gets its own rotation animation; the an90 end listener then fixes the
				// rotations in place.
				ll_queren.startAnimation(an0);
				ll_zhuanye.startAnimation(an30);
				ll_area.startAnimation(an60);
				ll_message.startAnimation(an90);
				
				menuOpen=1;
				
				menu_vis.setVisibility(View.VISIBLE);

			
			}
			break;
		case R.id.ll_rotate_queding:
 			Intent intent = new Intent(TAG, SubmitInforActivity.class);
 			startActivity(intent);
 			finish();
			break;
		case R.id.ll_rotate_zhuanye:
			// Relaunches this same activity, so a fresh instance fetches the categories again.
			Intent intent2 = new Intent(TAG, SelectStudyMajorAllActivity.class);
			startActivity(intent2);
 			finish();
			break;
		case R.id.ll_rotate_area:
			Intent intent4 = new Intent(TAG, SelectStudyAreaAllActivity.class);
			startActivity(intent4);
			finish();
			break;
		case R.id.ll_rotate_message:
			Intent intent3 = new Intent(TAG, InputBasicInforActivity.class);
			startActivity(intent3);
 			finish();
			break;

		
		}
	}

}
