/*
 * Shows a summary of the student's application (region, phone, rank, score, subject, batch and
 * chosen schools with majors), read from static fields on Datas, and submits it to the server.
 * initView binds views, sets the batch label and prepares a fan menu around the point image.
 * onResume calls getDatas, which rebuilds the display text and two encoded school strings, fjthree
 * and sclall. The submit row validates the fields and then calls getdatas (lower-case d, a
 * different method), which posts the data to Url.URL_zhifu and opens PayActivity when an order
 * number comes back. Both methods read and mutate the shared Datas state.
 */
package com.example.taozhiyuan.read;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.taozhiyuan.read.bean.Majorr;
import com.example.taozhiyuan.read.bean.ZFBean;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrueSubmitMessage extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_truesubmit_submit,ll_ten,ll_nine,ll_eight,ll_seven,ll_sixmore,ll_after,ll_befor;
	private RelativeLayout menu_vis,ll_queren,ll_zhiyuan,ll_message;
	/**
	 * Read and flipped only in the point case of onClick. It starts at 1, so the first tap takes
	 * the opening branch.
	 */
	int menuState = 1;
	private TextView truesubmit_phone,truesubmit_score,truesubmit_subject,tv_long,tv_short,tv_zhankai,tv_one,tv_two,
	tv_three,tv_four,tv_five,tv_six,tv_seven,tv_eight,tv_nine,tv_ten,tv_truesubmit_pc,tv_truesubmit_rank,tv_truesubmit_area;
	private ImageView point;
	private Animation an0,an30,an45,an90,alpha;
	/**
	 * Encoded selections in the form "schoolid:majorid,majorid;" per school, rebuilt from scratch
	 * on every getDatas call. fjthree is sent when placeid is "4" and pc is 3; otherwise sclall is
	 * sent.
	 */
	private String fjthree = "",sclall = "";
	/**
	 * The activity itself, used as the Context for toasts, intents and OptData.
	 */
	private TrueSubmitMessage TAG = this;
	/**
	 * s1 to s10 hold the chosen major names for school slots 1 to 10. Each name is followed by two
	 * spaces, and the result is shown in parentheses after the school name.
	 */
	String s1 = "";
	String s2 = "";
	String s3 = "";
	String s4 = "";
	String s5 = "";
	String s6 = "";
	String s7 = "";
	String s8 = "";
	String s9 = "";
	String s10 = "";
	@Override
	protected void initView() {
		// Registers with the app instance; the home button later calls exit() on that same
		// instance.
		TaozhiyuanApp.getInstance().addActivity(this);
		tv_long=(TextView) findViewById(R.id.tv_long);
		tv_short=(TextView) findViewById(R.id.tv_short);
		ll_after=(LinearLayout) findViewById(R.id.ll_after);
		ll_befor=(LinearLayout) findViewById(R.id.ll_befor);
		tv_six=(TextView) findViewById(R.id.tv_zy_six);
		tv_seven=(TextView) findViewById(R.id.tv_zy_seven);
		tv_eight=(TextView) findViewById(R.id.tv_zy_eight);
		tv_nine=(TextView) findViewById(R.id.tv_zy_nine);
		tv_ten=(TextView) findViewById(R.id.tv_zy_ten);
		ll_ten=(LinearLayout) findViewById(R.id.ll_ten);
		ll_nine=(LinearLayout) findViewById(R.id.ll_nine);
		ll_eight=(LinearLayout) findViewById(R.id.ll_eight);
		ll_seven=(LinearLayout) findViewById(R.id.ll_seven);
		ll_sixmore=(LinearLayout) findViewById(R.id.ll_sixmore);
		ll_truesubmit_submit= (LinearLayout) findViewById(R.id.ll_truesubmit_submit);
		tv_one=(TextView) findViewById(R.id.tv_zy_first);
		tv_two=(TextView) findViewById(R.id.tv_zy_second);
		tv_three=(TextView) findViewById(R.id.tv_zy_three);
		tv_four=(TextView) findViewById(R.id.tv_zy_four);
		tv_five=(TextView) findViewById(R.id.tv_zy_five);
		menu_vis=(RelativeLayout) findViewById(R.id.menu_v);
		tv_truesubmit_pc=(TextView) findViewById(R.id.tv_truesubmit_pc);
		tv_truesubmit_rank=(TextView) findViewById(R.id.tv_truesubmit_rank);
		// The overlay starts hidden to match menuState 1, the closed state.
		menu_vis.setVisibility(View.GONE);
		tv_truesubmit_area=(TextView) findViewById(R.id.tv_truesubmit_area);
		truesubmit_phone=(TextView) findViewById(R.id.tv_truesubmit_phone);
		truesubmit_score=(TextView) findViewById(R.id.tv_truesubmit_score);
		truesubmit_subject=(TextView) findViewById(R.id.tv_truesubmit_subject);
		tv_zhankai=(TextView) findViewById(R.id.tv_zhankai);
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		findViewById(R.id.home).setOnClickListener(this);
		ll_queren=(RelativeLayout) findViewById(R.id.ll_rotate_queding);
		ll_zhiyuan=(RelativeLayout) findViewById(R.id.ll_rotate_zhiyuan);
		ll_message=(RelativeLayout) findViewById(R.id.ll_rotate_message);
		point = (ImageView) findViewById(R.id.point);
		// addresstatue 1 selects one set of batch labels, and any other value selects the other
		// set. A pc outside 1..3 leaves the label text unchanged.
		if (Datas.addresstatue==1) {
			if (Datas.pc==1) {
				tv_truesubmit_pc.setText("本科一批");
			}else if (Datas.pc==2) {
				tv_truesubmit_pc.setText("本科二批");
			}else if (Datas.pc==3) {
				tv_truesubmit_pc.setText("高职高专");
			}
		}else {
			if (Datas.pc==1) {
				tv_truesubmit_pc.setText("第一批次");
			}else if (Datas.pc==2) {
				tv_truesubmit_pc.setText("第二批次");
			}else if (Datas.pc==3) {
				tv_truesubmit_pc.setText("第三批次");
			}
		}
		// 给按键图添加动画
		point.setOnClickListener(this);
		ll_queren.setOnClickListener(this);
		ll_zhiyuan.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		ll_truesubmit_submit.setOnClickListener(this);
		
		an0 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_menu_0);
		an45 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_menu_45);
		an90 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_menu_90);
		alpha=AnimationUtils.loadAnimation(this, R.anim.alphaanimation);
		
		// The three menu items are hidden through alpha rather than visibility, so they stay laid
		// out and the opening branch only has to set alpha back to 1.
		ll_queren.setAlpha(0);
		ll_zhiyuan.setAlpha(0);
		ll_message.setAlpha(0);
		// Moves the point 30 px left and 30 px down, and fillAfter keeps it there. This is the
		// same offset the closing branch of onClick applies, so the screen starts in the closed
		// position.
		TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);  
        ta.setDuration(500);  
        ta.setFillAfter(true);  
        point.startAnimation(ta);  
		
		
		
		// Fires when an90 ends on ll_message, the last of the three rotations started in the
		// opening branch. It then fixes the fanned angles as real view rotations so they persist
		// after the animations finish.
		an90.setAnimationListener(new Animation.AnimationListener() {//动画监听，当所有Rotate动画执行完毕后，给三个图标设置中心点。
			
			@Override
			public void onAnimationStart(Animation animation) {				
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {			
			}		
			@Override
			public void onAnimationEnd(Animation animation) {
				// Pivot offsets from the point's size; for example, a 100x60 point gives a pivot
				// of (18, 17). The closing branch uses -30/-10 instead of -32/-13.
				final int x =point.getWidth()/2-32;
		        final int y = point.getHeight()/2-13;
		        ll_message.setRotation(-90);
		        ll_message.setPivotX(x);
		        ll_message.setPivotY(y);
		        ll_zhiyuan.setRotation(-45);
		        ll_zhiyuan.setPivotX(x);
		        ll_zhiyuan.setPivotY(y);
		        ll_queren.setRotation(0);
		        ll_queren.setPivotX(x);
		        ll_queren.setPivotY(y);
			}
		});
	}
	
	
	@Override
	protected void setListener() {		
		tv_zhankai.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// When the ll_after layout is showing (placeid "4" with pc 3), the tap swaps the
				// short text for the long one. Otherwise it reveals the sixth-and-later rows only
				// if a sixth school is set. Nothing here collapses them again.
				if (ll_after.getVisibility()==View.VISIBLE) {
					tv_short.setVisibility(View.GONE);
					tv_long.setVisibility(View.VISIBLE);
				}else {
					if (Datas.scoolname6!=null) {
						ll_sixmore.setVisibility(View.VISIBLE);
					}else {
						ShowUtil.showToast(TAG, "没有更多了");
					}					
				}				
			}
		});
	}

	@Override
	protected void initData() {
	}	

	@Override
	protected int getLayoutId() {
		return R.layout.aty_truesubmitmessage;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;
		case R.id.home:
			TaozhiyuanApp.getInstance().exit();
			break;
		case R.id.point:
			// menuState == 1 means the menu is closed (the start state) and menuState == 0 means it
			// is open. Each click flips it.
			if (menuState == 0) {
				int x =point.getWidth()/2-30;
                int y = point.getHeight()/2-10;
                ll_message.setRotation(0);
                ll_message.setPivotX(x);
                ll_message.setPivotY(y);
                ll_zhiyuan.setRotation(0);
                ll_zhiyuan.setPivotX(x);
                ll_zhiyuan.setPivotY(y);
                ll_queren.setAlpha(0);
                ll_zhiyuan.setAlpha(0);
                ll_message.setAlpha(0);
                TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);  
                ta.setDuration(500);  
                ta.setFillAfter(true);  
                point.startAnimation(ta);  
				menuState = 1;
				menu_vis.setVisibility(View.GONE);
			}else {
                // A zero translation with fillAfter replaces the earlier offset animation, which
                // returns the point to its layout position.
                TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);  
                ta.setDuration(500);  
                ta.setFillAfter(true);  
                point.startAnimation(ta);  	                
                ll_queren.setAlpha(1);
                ll_zhiyuan.setAlpha(1);
                ll_message.setAlpha(1);
                // These three animations fan the items out; the an90 listener then sets their
                // final rotation and pivots.
                ll_queren.startAnimation(an0);
				ll_zhiyuan.startAnimation(an45);
				ll_message.startAnimation(an90);
				menuState = 0;
				menu_vis.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_rotate_queding:
			// Starts a fresh copy of this same screen and finishes the current one, so the new
			// instance's onResume re-reads Datas.
			Intent intent = new Intent(TAG, TrueSubmitMessage.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_rotate_zhiyuan:
			Intent intenta = new Intent(TAG, ChooseScoolActivity.class);
			startActivity(intenta);
			finish();
			break;
		case R.id.ll_rotate_message:
			Intent small = new Intent(TAG, BaseInfoActivity.class);
			startActivity(small);
			finish();
			break;
		case R.id.ll_truesubmit_submit:
			// The checks run in order, and the first failing one shows its toast and stops.
			// getdatas runs only when every check passes.
			if (tv_truesubmit_area.getText().toString().equals("")) {
				ShowUtil.showToast(TAG, "请选择高考所在地区");
			}else if (truesubmit_phone.getText().toString().equals("")) {
				ShowUtil.showToast(TAG, "请填写手机号码");
			}else if (tv_truesubmit_rank.getText().toString().equals("")) {
				ShowUtil.showToast(TAG, "请填写排名");				
			}else if (Datas.pc==0) {
				ShowUtil.showToast(TAG, "请填写批次");				
			}else if (Datas.rank!=null&&Datas.rank.equals("")) {
				ShowUtil.showToast(TAG, "请填写排名");				
			}else if (truesubmit_score.getText().toString().equals("")) {
				ShowUtil.showToast(TAG, "请填写分数");				
			}else if (truesubmit_subject.getText().toString().equals("")) {
				ShowUtil.showToast(TAG, "请选择科类");				
			}else if (tv_one.getText().toString().equals("")&&tv_five.getText().toString().equals("")&&tv_four.getText().toString().equals("")&&tv_three.getText().toString().equals("")&&tv_two.getText().toString().equals("")&&fjthree.equals("")) {
				ShowUtil.showToast(TAG, "请至少选择一所大学");				
			} else {
				getdatas();
			}
			break;		
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onResume() {
		// Re-reads Datas on every return to this screen, so edits made on other screens show up
		// here.
		super.onResume();
		//刷新数据
		getDatas();
	}
	
	private void getDatas() {
		// 每次重新拼接前清空上次的结果
		fjthree = "";
		sclall = "";
		s1 = ""; s2 = ""; s3 = ""; s4 = ""; s5 = ""; s6 = ""; s7 = ""; s8 = ""; s9 = ""; s10 = "";
		int leng = Datas.majorr.size();
		ArrayList<Majorr> val = new ArrayList<Majorr>();
		// Keeps only entries whose isIstype is true. Unwanted entries are collected into val and
		// removed after the loop, so the list is not changed while it is being indexed. This
		// permanently shrinks the shared Datas.majorr.
		for (int i = 0; i < leng; i++) {
			if (!Datas.majorr.get(i).isIstype()) {
				Majorr team = Datas.majorr.get(i);				
				val.add(team);
			}
		}		
		Datas.majorr.removeAll(val);	
		Log.e("++++++++++", Datas.majorr.size()+"");
		// This is the same placeid "4" and pc 3 condition that callData uses to send fjthree
		// instead of sclall. When placeid is null, neither layout is changed.
		if (Datas.placeid!=null) {
			if (Datas.placeid.equals("4")&&Datas.pc==3) {
				ll_after.setVisibility(View.VISIBLE);
				ll_befor.setVisibility(View.GONE);
			}else {
				ll_after.setVisibility(View.GONE);
				ll_befor.setVisibility(View.VISIBLE);
			}
		}	
		// Builds "School(major)" entries joined by "、" with no trailing separator. For example,
		// two entries give "A(x)、B(y)".
		if (Datas.majorr!=null&&Datas.majorr.size()>0) {			
			String str = "";
			int i1,i2;
			for (i1 = 0; i1 < Datas.majorr.size()-1; i1++) {			
				str = str+Datas.majorr.get(i1).getSchoolname()+"("+Datas.majorr.get(i1).getMajorname()+")、";
			}
			str = str+Datas.majorr.get(Datas.majorr.size()-1).getSchoolname()+"("+Datas.majorr.get(Datas.majorr.size()-1).getMajorname()+")";
			
			tv_short.setText(str);
			tv_long.setText(str);
			// An ascending bubble sort by schoolid. It swaps only on a strictly greater id, so
			// entries of the same school stay in order and end up next to each other, which the
			// grouping loop below relies on.
			if (Datas.majorr.size()>1) {
				for (i1 = 0; i1 < Datas.majorr.size()-1; i1++) {
					for (i2 = 0; i2 < Datas.majorr.size()-i1-1; i2++) {
						Majorr m1 = Datas.majorr.get(i2),m2 = Datas.majorr.get(i2+1);
						if (Datas.majorr.get(i2).getSchoolid()>Datas.majorr.get(i2+1).getSchoolid()) {
							Datas.majorr.set(i2, m2);
							Datas.majorr.set(i2+1, m1);
						}
					}
				}
				
				fjthree = fjthree+Datas.majorr.get(0).getSchoolid()+":"+Datas.majorr.get(0).getId();
				
				for (i1 = 1; i1 < Datas.majorr.size(); i1++) {
					if (Datas.majorr.get(i1).getSchoolid()==Datas.majorr.get(i1-1).getSchoolid()) {
						fjthree =fjthree+","+Datas.majorr.get(i1).getId();
					}else {
						fjthree =fjthree+";"+Datas.majorr.get(i1).getSchoolid()+":"+Datas.majorr.get(i1).getId();
					}
				}
			}else {
				fjthree = fjthree+Datas.majorr.get(0).getSchoolid()+":"+Datas.majorr.get(0).getId();
			}
			// The trailing ";" matches the per-school terminator that sclall uses.
			fjthree = fjthree+";";
			Log.e("++++++++++++++++", fjthree);
			
			
		}
		// Each field is copied only when it is non-null; otherwise the view keeps whatever text it
		// already had.
		if (Datas.place!=null) {
			tv_truesubmit_area.setText(Datas.place);

		}
		if (Datas.phone!=null) {
			truesubmit_phone.setText(Datas.phone);
		}
		if (Datas.rank!=null) {
			tv_truesubmit_rank.setText(Datas.rank.toString());
		}
		if (Datas.score!=null) {
			truesubmit_score.setText(Datas.score);
		}
		if (Datas.subject!=null) {
			truesubmit_subject.setText(Datas.subject);
		}
		// Slot 1 encoding: with scoolid1 = 7 and chosen majors 2 and 5 (getIss true), sclall gains
		// "7:2,5,;" and the row shows "Name(m2  m5  )". Unchosen majors are skipped. If chosedscl1
		// is null, the slot adds "7:;".
		if (Datas.scoolname1!=null) {
			sclall = sclall+Datas.scoolid1+":";
			if (Datas.chosedscl1!=null) {
				for (int i = 0; i < Datas.chosedscl1.size(); i++) {
					if (!Datas.chosedscl1.get(i).getIss()) continue;
					s1 = s1+Datas.chosedscl1.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl1.get(i).getMajorid()+",";
				}
				String	 sar = sclall.substring(0, sclall.length()-1);
			}
			tv_one.setText(Datas.scoolname1+"("+s1+")");
			sclall = sclall+";";
		}
		// Slots 2 to 6 repeat the slot 1 pattern with their own Datas fields. They leave the row
		// visible even when the school name is null.
		if (Datas.scoolname2!=null) {
			sclall = sclall+Datas.scoolid2+":";
			if (Datas.chosedscl2!=null) {
				for (int i = 0; i < Datas.chosedscl2.size(); i++) {
					if (!Datas.chosedscl2.get(i).getIss()) continue;
					s2 = s2+Datas.chosedscl2.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl2.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_two.setText(Datas.scoolname2+"("+s2+")");
			sclall = sclall+";";
		}
		if (Datas.scoolname3!=null) {
			sclall = sclall+Datas.scoolid3+":";
			if (Datas.chosedscl3!=null) {
				for (int i = 0; i < Datas.chosedscl3.size(); i++) {
					if (!Datas.chosedscl3.get(i).getIss()) continue;
					s3 = s3+Datas.chosedscl3.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl3.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_three.setText(Datas.scoolname3+"("+s3+")");
			sclall = sclall+";";
		}
		if (Datas.scoolname4!=null) {
			sclall = sclall+Datas.scoolid4+":";
			if (Datas.chosedscl4!=null) {
				for (int i = 0; i < Datas.chosedscl4.size(); i++) {
					if (!Datas.chosedscl4.get(i).getIss()) continue;
					s4 = s4+Datas.chosedscl4.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl4.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_four.setText(Datas.scoolname4+"("+s4+")");
			sclall = sclall+";";
		}
		if (Datas.scoolname5!=null) {
			sclall = sclall+Datas.scoolid5+":";
			if (Datas.chosedscl5!=null) {
				for (int i = 0; i < Datas.chosedscl5.size(); i++) {
					if (!Datas.chosedscl5.get(i).getIss()) continue;
					s5 = s5+Datas.chosedscl5.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl5.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_five.setText(Datas.scoolname5+"("+s5+")");
			sclall = sclall+";";
		}
		if (Datas.scoolname6!=null) {
			sclall = sclall+Datas.scoolid6+":";
			if (Datas.chosedscl6!=null) {
				for (int i = 0; i < Datas.chosedscl6.size(); i++) {
					if (!Datas.chosedscl6.get(i).getIss()) continue;
					s6 = s6+Datas.chosedscl6.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl6.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_six.setText(Datas.scoolname6+"("+s6+")");
			sclall = sclall+";";
		}
		// Slots 7 to 10 follow the same pattern, but also hide their row when no school name is
		// set.
		if (Datas.scoolname7!=null) {
			sclall = sclall+Datas.scoolid7+":";
			if (Datas.chosedscl7!=null) {
				for (int i = 0; i < Datas.chosedscl7.size(); i++) {
					if (!Datas.chosedscl7.get(i).getIss()) continue;
					s7 = s7+Datas.chosedscl7.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl7.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_seven.setText(Datas.scoolname7+"("+s7+")");
			sclall = sclall+";";
		}else {
			ll_seven.setVisibility(View.GONE);
		}
		if (Datas.scoolname8!=null) {
			sclall = sclall+Datas.scoolid8+":";
			if (Datas.chosedscl8!=null) {
				for (int i = 0; i < Datas.chosedscl8.size(); i++) {
					if (!Datas.chosedscl8.get(i).getIss()) continue;
					s8 = s8+Datas.chosedscl8.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl8.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_eight.setText(Datas.scoolname8+"("+s8+")");
			sclall = sclall+";";
		}else {
			ll_eight.setVisibility(View.GONE);
		}
		if (Datas.scoolname9!=null) {
			sclall = sclall+Datas.scoolid9+":";
			if (Datas.chosedscl9!=null) {
				for (int i = 0; i < Datas.chosedscl9.size(); i++) {
					if (!Datas.chosedscl9.get(i).getIss()) continue;
					s9 = s9+Datas.chosedscl9.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl9.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_nine.setText(Datas.scoolname9+"("+s9+")");
			sclall = sclall+";";
		}else {
			ll_nine.setVisibility(View.GONE);
		}
		if (Datas.scoolname10!=null) {
			sclall = sclall+Datas.scoolid10+":";
			if (Datas.chosedscl10!=null) {
				for (int i = 0; i < Datas.chosedscl10.size(); i++) {
					if (!Datas.chosedscl10.get(i).getIss()) continue;
					s10 = s10+Datas.chosedscl10.get(i).getMajorname()+"  ";
					sclall = sclall+Datas.chosedscl10.get(i).getMajorid()+",";
				}
				String sar = sclall.substring(0, sclall.length()-1);
			}
			tv_ten.setText(Datas.scoolname10+"("+s10+")");
			sclall = sclall+";";
		}else {
			ll_ten.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows a waiting dialog, then lets OptData call callData to send the request. OptData parses
	 * the returned string into a ZFBean, because ZFBean.class is passed, and hands it to showData.
	 */
	public void getdatas() {
		showWaiting1();
		OptData<ZFBean> optData = new OptData<ZFBean>(TAG);
		optData.readData(new QueryData<ZFBean>() {			
			@Override
			public void showData(ZFBean t) {
				// The dialog is hidden before anything else, so every outcome below clears it.
				hideDialog();
				// Success needs a non-null bean, non-null data and a non-null order number. Any
				// other case shows the same failure toast.
				if (t!=null) {
					if (t.getData()!=null) {
						if (t.getData().getOrdernumber()!=null) {
							ShowUtil.showToast(TAG, "提交成功");
							Intent intent = new Intent(TAG, PayActivity.class);
							// Marks the payload with type 2 before sending it to PayActivity under
							// the "data" extra.
							t.getData().setType(2);
							intent.putExtra("data", t.getData());
							startActivity(intent);
						} else {
							ShowUtil.showToast(TAG, "方案无法生成");
						}
						
					} else {
						ShowUtil.showToast(TAG, "方案无法生成");
					}					
					
				} else {
					ShowUtil.showToast(TAG, "方案无法生成");
				}
				
			}
			
			@Override
			public String callData() {
				Map<String, Object> map = new HashMap<String, Object>();
				HttpNetRequest request = new HttpNetRequest();
				// Phone, score and subject come from the views, which getDatas filled from Datas;
				// placeid and rank are read from Datas directly.
				map.put("input_telphone", truesubmit_phone.getText().toString());
				map.put("input_originOfStudentID", Datas.placeid);
				map.put("input_rank", Datas.rank.toString());
				map.put("input_score", truesubmit_score.getText().toString());
				// Only the exact subject text "理科" maps to 1; any other text sends 2.
				if (truesubmit_subject.getText().toString().equals("理科")) {
					map.put("input_type", 1);
				} else {
					map.put("input_type", 2);
				}
				if (Datas.placeid.equals("4")&&Datas.pc==3) {
					map.put("input_schools", fjthree);
					Log.e("++++++++++++++", "ture");
				} else {
					map.put("input_schools", sclall);
				}
				// Validation stops pc 0 before this point, so in practice only 1, 2 or 3 is sent
				// here, and any other value falls through to 3.
				if (Datas.pc==1) {
					map.put("input_batch", 1);
				} else if (Datas.pc==2) {
					map.put("input_batch", 2);
				} else {
					map.put("input_batch", 3);
				}
				
				// Returns the raw response text that OptData parses into ZFBean for showData.
				return request.connect(Url.URL_zhifu, map);
			}
		}, ZFBean.class);		
	}
}
