/*
 * Shows a confirmation screen of the user's gaaokao choices and submits them as a plan request.
 * initView gathers the selected majors and cities from the shared Datas lists into display text
 * and comma-joined id strings, and fills the remaining fields from Datas and two SharedPreferences
 * files. The id strings must be built before setdata runs, since the request reads them. A fan
 * menu around the point image is toggled by onClick and jumps to the other input screens. The
 * next-step button checks that every field is filled before setdata posts the request and, on a
 * positive price, opens PayActivity.
 */
package com.example.taozhiyuan.write;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.PayActivity;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.bean.ProjectCusto;
import com.example.taozhiyuan.write.bean.ProjectCustomize;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.prilerex.gkzy.R;

import java.util.HashMap;
import java.util.List;

/**
 * 提交信息确认
 * 
 */
public class SubmitInforActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_rank;
	private TextView tv_nextstep;
	private TextView phone;
	private TextView areas;
	private RelativeLayout menu_vis;
	private ImageView back;
	private ImageView home;
	private TextView scroe;
	private TextView pc;
	private TextView wk;
	private TextView tv_major;
	private TextView pro;
	private ProjectCusto item;
	private String scroString;
	private String wksString;
	private String pcsString;
	private String proString;
	private SharedPreferences preferences;
	private SharedPreferences preferences1;
	/**
	 * 0=closed, 1=open.
	 */
	private int index=0;
	private SubmitInforActivity TAG=this;
	/**
	 * Comma-joined ids of the selected major categories, filled once in initView and sent as
	 * input_majorids.
	 */
	private String majorid="";
	/**
	 * Comma-joined ids of the selected cities, filled once in initView and sent as
	 * input_regionids.
	 */
	private String areassid="";
	
	
	private RelativeLayout ll_queren;
	private RelativeLayout ll_zhuanye;
	private RelativeLayout ll_area;
	private RelativeLayout ll_message;
	
	private ImageView point;
	
	private Animation an0;
	private Animation an30;
	private Animation an60;
	private Animation an90;
	private Animation alpha;
	@Override
	protected void initView() {
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_nextstep = (TextView) findViewById(R.id.tv_nextstep);
		tv_nextstep.setOnClickListener(this);
		TaozhiyuanApp.getInstance().addActivity(this);
		phone = (TextView) findViewById(R.id.phone);
		areas = (TextView) findViewById(R.id.areas);
		menu_vis = (RelativeLayout) findViewById(R.id.menu_v);
		menu_vis.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		preferences=getSharedPreferences("userinfo", MODE_PRIVATE);
		preferences1=getSharedPreferences("user", MODE_PRIVATE);
		scroe = (TextView) findViewById(R.id.score);
		wk = (TextView) findViewById(R.id.wk);
		pc = (TextView) findViewById(R.id.pc);
		pro = (TextView) findViewById(R.id.provinces);
		tv_major = (TextView) findViewById(R.id.majors);
		List<MajorCateory> list_major=Datas.listMajorCateory;
		String major="";
		// Selected names go to the label separated by spaces while their ids are joined with
		// commas; for ids 3 and 7 the label is "A B " and majorid becomes "3,7," before trimming.
		if (list_major!=null&&list_major.size()>0) {
			for (int i = 0; i < list_major.size(); i++) {
				if (list_major.get(i).getIsselected()) {
					major+=list_major.get(i).getCategoryname()+" ";
					majorid+=list_major.get(i).getId()+",";
					
				}
				
			}
			// Drops the trailing comma, turning "3,7," into "3,7"; with nothing selected the
			// string stays empty.
			if (majorid.length()>1) {
				majorid=majorid.substring(0, majorid.length()-1);
			}
			
		}
		tv_major.setText(major);
		String areass="";
		if (Datas.csdDircity!=null&&Datas.csdDircity.size()>0) {
			for (int i = 0; i < Datas.csdDircity.size(); i++) {
				if (Datas.csdDircity.get(i).getIsselected()) {
					areass+=Datas.csdDircity.get(i).getCity()+" ";
					areassid+=Datas.csdDircity.get(i).getId()+",";
				}
				
			}
			if (areassid.length()>1) {
				areassid=areassid.substring(0, areassid.length()-1);
			}
			
		}
			// An empty selection leaves this label blank, which the next-step check reports as a
			// missing area.
			areas.setText(areass);
			
			
			
			scroe.setText(Datas.sscore);
			pc.setText(Datas.spc);
			wk.setText(Datas.swk);
			tv_rank.setText(Datas.stop.toString());
			// The province comes from the "userinfo" file and the phone from the "user" file;
			// logging out from WriteMainActivity blanks "phone", so the check on tv_nextstep will
			// then ask for it.
			pro.setText(preferences.getString("spro", ""));
			phone.setText(preferences1.getString("phone", ""));
			
		
			ll_queren = (RelativeLayout) findViewById(R.id.ll_rotate_queding);
			ll_zhuanye = (RelativeLayout) findViewById(R.id.ll_rotate_zhuanye);
			ll_area = (RelativeLayout) findViewById(R.id.ll_rotate_area);
			ll_message = (RelativeLayout) findViewById(R.id.ll_rotate_message);
			
			point = (ImageView) findViewById(R.id.point);
			
			ll_queren.setOnClickListener(this);
			ll_zhuanye.setOnClickListener(this);
			ll_area.setOnClickListener(this);
			ll_message.setOnClickListener(this);
			
			// Starts the point 30 px left and 30 px down, and fillAfter keeps it there as the
			// closed-menu position.
			TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
			// 左右、下上
			ta.setDuration(500);
			ta.setFillAfter(true);
			point.startAnimation(ta);
			
			point.setOnClickListener(this);
			
			an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
			an30 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_30);
			an60 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_60);
			an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
			alpha = AnimationUtils.loadAnimation(this,
					R.anim.alphaanimation);
			
			// The four menu items begin invisible and only get alpha 1 when the menu is opened.
			ll_queren.setAlpha(0);
			ll_zhuanye.setAlpha(0);
			ll_area.setAlpha(0);
			ll_message.setAlpha(0);
			alpha.setFillAfter(true);
			
			// Only the last of the four rotations gets a listener, so the final angles are applied
			// once the whole fan has played.
			an90.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Pivot is set off the point's centre; for a 100×60 point it is (20, 18).
					int x = point.getWidth()/2-30;
					int y = point.getHeight()/2-12;
					// Items fan to 0, -30, -60 and -90 degrees: queren, zhuanye, area, message.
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
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit_info;
	}

	@Override
	protected void setListener() {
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
		
		
	}

	@Override
	protected void initData() {
	}
	int menuOpen = 0;
	@Override
	public void onClick(View v) {
		// Every menu item starts its screen and then finishes this one, so this screen is rebuilt
		// (and its id strings regathered) when the user returns.
		switch (v.getId()) {
		case R.id.ll_rotate_queding:
			Intent intent = new Intent(TAG, SubmitInforActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_rotate_zhuanye:
			Intent intent2 = new Intent(TAG, SelectStudyMajorAllActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.ll_rotate_area:
			Intent intent3 = new Intent(TAG, SelectStudyAreaAllActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.ll_rotate_message:
			Intent intent4 = new Intent(TAG, InputBasicInforActivity.class);
			startActivity(intent4);
			finish();
			break;
		case R.id.point:
			// Closing puts three items back at 0 degrees (queren is already 0), hides all four,
			// and slides the point back to its offset position.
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

				TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
				// 左右、下上
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				menuOpen = 0;
				menu_vis.setVisibility(View.GONE);

			} else {

				// A zero translate with fillAfter replaces the earlier offset, so the point
				// returns to its laid-out position while the items play their rotate animations.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
				// 左右、下上
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);

				ll_queren.setAlpha(1);
				ll_zhuanye.setAlpha(1);
				ll_area.setAlpha(1);
				ll_message.setAlpha(1);
				ll_queren.startAnimation(an0);
				ll_zhuanye.startAnimation(an30);
				ll_area.startAnimation(an60);
				ll_message.startAnimation(an90);
				menuOpen = 1;
				menu_vis.setVisibility(View.VISIBLE);

			}

			break;
		case R.id.tv_nextstep:
			// Checks run in a fixed order and only the first empty field is reported; if both
			// phone and score are blank, only the phone prompt appears.
			if (pro.getText().toString().trim().equals("")) {
				ShowUtil.showToast(TAG, "请填写高考所在地");
		} else if (phone.getText().toString().trim().equals("")) {
			ShowUtil.showToast(TAG, "请填写手机号码");
		} else if (scroe.getText().toString().trim().equals("")) {
			ShowUtil.showToast(TAG, "请完善分数");
		} else if (wk.getText().toString().trim().equals("")) {
			ShowUtil.showToast(TAG, "请完善科类");
		} else if (pc.getText().toString().trim().equals("")) {
			ShowUtil.showToast(TAG, "请完善批次");
		} else if (areas.getText().toString().trim().equals("")) {
			ShowUtil.showToast(TAG, "请完善地区");
		} else if (tv_major.getText().toString().trim().equals("")) {
			ShowUtil.showToast(TAG, "请完善专业");
		} else {
			setdata();
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the plan request through OptData. callData builds the parameter map and returns the
	 * server reply from HttpNetRequest, and showData handles the parsed ProjectCustomize.
	 */
	private void setdata() {
		List<MajorCateory> list_major=Datas.listMajorCateory;
		String major="";
		if (list_major!=null) {
			for (int i = 0; i < list_major.size(); i++) {
				if (list_major.get(i).getIsselected()) {
					major+=list_major.get(i).getCategoryname()+",";
					
				}
				
			}
		}
		// The waiting dialog opened here is closed by hideDialog at the start of showData.
		showWaiting1();
		OptData<ProjectCustomize> optData = new OptData<ProjectCustomize>(TAG);
		optData.readData(new QueryData<ProjectCustomize>(){
				@Override
				public String callData() {
				HttpNetRequest nc = new HttpNetRequest(TAG);
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("input_telphone",phone.getText().toString().trim());
				values.put("input_regionids",areassid);
			// Batch labels differ by province. For Fujian, "本科一批" maps to 1 and "本科二批" to 2.
			// Elsewhere "第一批" and "第二批" map to 1 and 2. Any other label maps to 3.
			if (Datas.provin.equals("福建")) {
				if (pc.getText().toString().trim().equals("本科一批")) {
					values.put("input_batchid",1);
				} else if (pc.getText().toString().trim().equals("本科二批")) {
					values.put("input_batchid",2);
				} else {
					values.put("input_batchid",3);
				}
			}else {
				if (pc.getText().toString().trim().equals("第一批")) {
					values.put("input_batchid", 1);
				} else if (pc.getText().toString().trim().equals("第二批")) {
					values.put("input_batchid", 2);
				} else {
					values.put("input_batchid", 3);
				}
			}	
			// The origin id comes from the "userinfo" preferences and falls back to an empty
			// string if it was never stored.
			values.put("input_originOfStudentID",preferences.getString("cityid", ""));
			values.put("input_rank",Datas.stop);
			values.put("input_score",scroe.getText().toString().trim());
			// Only the exact label "文科" sends type 2; every other value sends 1.
			if (wk.getText().toString().trim().equals("文科")) {
				values.put("input_type", 2);
			} else {
				values.put("input_type", 1);
			}
			values.put("input_majorids",majorid);
			String	returnson = nc.connect(Url.URL_PROJECT_DZ, values);
					return returnson;
				}
				@Override
				public void showData(ProjectCustomize response) {
					hideDialog();
					// A null response only hides the dialog and shows no message.
					if (null!=response) {
						if (response.getData()!=null) {
							// A price above zero counts as success. The data is tagged with type 1
							// before it is passed to PayActivity as the "data" extra. A price of
							// zero or less means no plan could be produced.
							if (response.getData().getPrice()>0) {
								ShowUtil.showToast(TAG, "提交成功");
								Intent intent5=new Intent(TAG, PayActivity.class);
								response.getData().setType(1);
								intent5.putExtra("data", response.getData());
								startActivity(intent5);
							}else {
								ShowUtil.showToast(TAG, "您的方案不可生成，请重新定制方案");
							}
					
						}else {
							ShowUtil.showToast(TAG, "提交失败");
						}
					}
					
				}
				
			},ProjectCustomize.class);
	}
}
