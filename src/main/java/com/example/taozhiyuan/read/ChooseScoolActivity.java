/*
 * Drives a screen for filling in up to ten ordered school slots, each with chosen majors, kept in
 * static fields of Datas that other screens also read and write. initView binds one set of row
 * views per slot and sets up a fan menu. setListener wires each slot's views to open
 * InputCityActivity with the slot number. getdatas redraws every row from Datas, and onResume
 * calls it so that changes made on the input screen show up on return. A slot is cleared by
 * setting its Datas fields to null and redrawing. The menu cycles through menuState: each click on
 * point either opens or closes it.
 */
package com.example.taozhiyuan.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.prilerex.gkzy.R;

import java.util.ArrayList;

/**
 *选择院校
 */
@SuppressLint("NewApi") 
public class ChooseScoolActivity extends BaseActivity implements OnClickListener{
	private ImageView iv_choice_school, nav_home, point;
	private TextView tv_next, tv_title;
	/**
	 * The activity itself, kept under a field so the anonymous click listeners can pass it as the
	 * Context for toasts and intents.
	 */
	private ChooseScoolActivity TAG = this;
	/**
	 * Menu state read by onClick: 1 means the fan menu is closed and point sits at its shifted
	 * offset; 0 means it is open. It starts at 1 to match the closed layout that initView builds.
	 */
	int menuState = 1;
	private RelativeLayout ll_queren,ll_zhiyuan,ll_message, menu_vis;
	/**
	 * Animations loaded in initView. an0, an45 and an90 spin the three menu items when the menu
	 * opens. The listener on an90 locks in their final angles. an30 is never assigned here.
	 */
	private Animation alpha, an0, an30, an45, an90;
	private ArrayList<ZYlist> arYlists;

	private LinearLayout asas;
	
	/**
	 * Per-slot views, numbered 1 to 10: xxN shows the school name, zyN is the add-majors button,
	 * and zyNs lists the selected majors.
	 */
	private TextView xx1,zy1,zy1s,xx2,zy2,zy2s,xx3,zy3,zy3s,xx4,zy4,zy4s;
	
	private TextView xx5,zy5,zy5s,xx6,zy6,zy6s,xx7,zy7,zy7s,xx8,zy8,zy8s;
	private TextView xx9,zy9,zy9s,xx10,zy10,zy10s;
	private LinearLayout ll_scl,ll_scl2,ll_scl3,ll_scl4,ll_scl5,ll_scl6,ll_scl7,ll_scl8,ll_scl9,ll_scl10;
	private LinearLayout ll_scls7,ll_scls8,ll_scls9,ll_scls10;
	
	/**
	 * For each slot, rl_bfN is the empty-slot layout and rl_afN is the layout showing chosen
	 * majors; getdatas makes exactly one of each pair visible.
	 */
	private RelativeLayout rl_bf,rl_af,rl_bf2,rl_af2,rl_bf3,rl_af3,rl_bf4,rl_af4,rl_bf5,rl_af5,rl_bf6,rl_af6,rl_bf7,rl_af7,rl_bf8,rl_af8,rl_bf9,rl_af9,rl_bf10,rl_af10;
	/**
	 * For each slot, tv_paimingNs opens the input screen with no check, and tv_fenshuN is the
	 * control that clears the slot.
	 */
	private TextView tv_paimings,tv_paiming2s,tv_paiming3s,tv_paiming4s,tv_paiming5s,tv_paiming6s,tv_paiming7s,tv_paiming8s,tv_paiming9s,tv_paiming10s;
	private TextView tv_fenshu1,tv_fenshu2,tv_fenshu3,tv_fenshu4,tv_fenshu5,tv_fenshu6,tv_fenshu7,tv_fenshu8,tv_fenshu9,tv_fenshu10;
	
	private String sclname;
	

	SharedPreferences preferences = null;
	SharedPreferences.Editor editor = null;

	
	/**
	 * Refreshes every row each time the screen comes back to the front, for example after
	 * InputCityActivity has written a new school or new majors into Datas. Needs the views from
	 * initView to be bound already, because getdatas dereferences them all without checks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getdatas();
	}

	@Override
	protected void initView() {
		// Rows 7 to 10 are wrapped in these containers. They are made visible only when Datas.pc
		// is 2; otherwise the layout's default visibility applies.
		this.ll_scls7 = (LinearLayout)this.findViewById(R.id.ll_scls7);
		this.ll_scls8 = (LinearLayout)this.findViewById(R.id.ll_scls8);
		this.ll_scls9= (LinearLayout)this.findViewById(R.id.ll_scls9);
		this.ll_scls10 = (LinearLayout)this.findViewById(R.id.ll_scls10);
		if(Datas.pc==2){
			ll_scls7.setVisibility(View.VISIBLE);
			ll_scls8.setVisibility(View.VISIBLE);
			ll_scls9.setVisibility(View.VISIBLE);
			ll_scls10.setVisibility(View.VISIBLE);
		}
		//分数线
		this.tv_fenshu1 =(TextView)this.findViewById(R.id.tv_fenshu1);
		this.tv_fenshu2 =(TextView)this.findViewById(R.id.tv_fenshu2);
		this.tv_fenshu3 =(TextView)this.findViewById(R.id.tv_fenshu3);
		this.tv_fenshu4 =(TextView)this.findViewById(R.id.tv_fenshu4);
		this.tv_fenshu5 =(TextView)this.findViewById(R.id.tv_fenshu5);
		this.tv_fenshu6 =(TextView)this.findViewById(R.id.tv_fenshu6);
		this.tv_fenshu7 =(TextView)this.findViewById(R.id.tv_fenshu7);
		this.tv_fenshu8 =(TextView)this.findViewById(R.id.tv_fenshu8);
		this.tv_fenshu9 =(TextView)this.findViewById(R.id.tv_fenshu9);
		this.tv_fenshu10 =(TextView)this.findViewById(R.id.tv_fenshu10);
		
		this.ll_scl = (LinearLayout)this.findViewById(R.id.ll_scl);
		this.ll_scl2 = (LinearLayout)this.findViewById(R.id.ll_scl2);
		this.ll_scl3 = (LinearLayout)this.findViewById(R.id.ll_scl3);
		this.ll_scl4 = (LinearLayout)this.findViewById(R.id.ll_scl4);
		this.ll_scl5 = (LinearLayout)this.findViewById(R.id.ll_scl5);
		this.ll_scl6 = (LinearLayout)this.findViewById(R.id.ll_scl6);
		this.ll_scl7 = (LinearLayout)this.findViewById(R.id.ll_scl7);
		this.ll_scl8 = (LinearLayout)this.findViewById(R.id.ll_scl8);
		this.ll_scl9= (LinearLayout)this.findViewById(R.id.ll_scl9);
		this.ll_scl10 = (LinearLayout)this.findViewById(R.id.ll_scl10);
		
		this.asas = (LinearLayout)this.findViewById(R.id.asas);
		// Hides the asas block when Datas.place equals the literal checked here. The comparison
		// throws if Datas.place is null.
		if(Datas.place.equals("浙江")){
			asas.setVisibility(View.GONE);
		}
		
		
		// The preferences file is opened and an editor created, but nothing in this activity reads
		// or writes through them.
		preferences = this.getSharedPreferences("study_area",	Context.MODE_PRIVATE);
		editor = preferences.edit();
	
		menu_vis = (RelativeLayout)findViewById(R.id.menu_v);
		// The menu overlay starts hidden, to match menuState 1; onClick shows it when the menu
		// opens.
		menu_vis.setVisibility(View.GONE);
		iv_choice_school = (ImageView) this
				.findViewById(R.id.iv_choice_school);
		nav_home = (ImageView) this
				.findViewById(R.id.iv_choice_home);
		tv_next = (TextView) this.findViewById(R.id.tv_next);
		
		this.rl_bf = (RelativeLayout) this.findViewById(R.id.rl_bf1);
		this.rl_bf2 = (RelativeLayout) this.findViewById(R.id.rl_bf2);
		this.rl_bf3 = (RelativeLayout) this.findViewById(R.id.rl_bf3);
		this.rl_bf4 = (RelativeLayout) this.findViewById(R.id.rl_bf4);
		this.rl_bf5 = (RelativeLayout) this.findViewById(R.id.rl_bf5);
		this.rl_bf6 = (RelativeLayout) this.findViewById(R.id.rl_bf6);
		this.rl_bf7 = (RelativeLayout) this.findViewById(R.id.rl_bf7);
		this.rl_bf8 = (RelativeLayout) this.findViewById(R.id.rl_bf8);
		this.rl_bf9 = (RelativeLayout) this.findViewById(R.id.rl_bf9);
		this.rl_bf10 = (RelativeLayout) this.findViewById(R.id.rl_bf10);
		
		this.rl_af = (RelativeLayout) this.findViewById(R.id.rl_af1);
		this.rl_af2 = (RelativeLayout) this.findViewById(R.id.rl_af2);
		this.rl_af3 = (RelativeLayout) this.findViewById(R.id.rl_af3);
		this.rl_af4 = (RelativeLayout) this.findViewById(R.id.rl_af4);
		this.rl_af5 = (RelativeLayout) this.findViewById(R.id.rl_af5);
		this.rl_af6 = (RelativeLayout) this.findViewById(R.id.rl_af6);
		this.rl_af7 = (RelativeLayout) this.findViewById(R.id.rl_af7);
		this.rl_af8 = (RelativeLayout) this.findViewById(R.id.rl_af8);
		this.rl_af9 = (RelativeLayout) this.findViewById(R.id.rl_af9);
		this.rl_af10 = (RelativeLayout) this.findViewById(R.id.rl_af10);
		
		this.zy1s = (TextView) this.findViewById(R.id.zy1s);
		this.zy2s = (TextView) this.findViewById(R.id.zy2s);
		this.zy3s = (TextView) this.findViewById(R.id.zy3s);
		this.zy4s = (TextView) this.findViewById(R.id.zy4s);
		this.zy5s = (TextView) this.findViewById(R.id.zy5s);
		this.zy6s = (TextView) this.findViewById(R.id.zy6s);
		this.zy7s = (TextView) this.findViewById(R.id.zy7s);
		this.zy8s = (TextView) this.findViewById(R.id.zy8s);
		this.zy9s = (TextView) this.findViewById(R.id.zy9s);
		this.zy10s = (TextView) this.findViewById(R.id.zy10s);
		
		this.xx1 = (TextView)this.findViewById(R.id.xx1);
		this.xx2 = (TextView)this.findViewById(R.id.xx2);
		this.xx3 = (TextView)this.findViewById(R.id.xx3);
		this.xx4 = (TextView)this.findViewById(R.id.xx4);
		this.xx5 = (TextView)this.findViewById(R.id.xx5);
		this.xx6 = (TextView)this.findViewById(R.id.xx6);
		this.xx7 = (TextView)this.findViewById(R.id.xx7);
		this.xx8 = (TextView)this.findViewById(R.id.xx8);
		this.xx9 = (TextView)this.findViewById(R.id.xx9);
		this.xx10 = (TextView)this.findViewById(R.id.xx10);
		
		this.tv_paimings = (TextView)this.findViewById(R.id.tv_paiming1s);
		this.tv_paiming2s = (TextView)this.findViewById(R.id.tv_paiming2s);
		this.tv_paiming3s = (TextView)this.findViewById(R.id.tv_paiming3s);
		this.tv_paiming4s = (TextView)this.findViewById(R.id.tv_paiming4s);
		this.tv_paiming5s = (TextView)this.findViewById(R.id.tv_paiming5s);
		this.tv_paiming6s = (TextView)this.findViewById(R.id.tv_paiming6s);
		this.tv_paiming7s = (TextView)this.findViewById(R.id.tv_paiming7s);
		this.tv_paiming8s = (TextView)this.findViewById(R.id.tv_paiming8s);
		this.tv_paiming9s = (TextView)this.findViewById(R.id.tv_paiming9s);
		this.tv_paiming10s = (TextView)this.findViewById(R.id.tv_paiming10s);
		
		this.zy1 =(TextView)this.findViewById(R.id.zy1);
		this.zy2 =(TextView)this.findViewById(R.id.zy2);
		this.zy3 =(TextView)this.findViewById(R.id.zy3);
		this.zy4 =(TextView)this.findViewById(R.id.zy4);
		this.zy5 =(TextView)this.findViewById(R.id.zy5);
		this.zy6 =(TextView)this.findViewById(R.id.zy6);
		this.zy7 =(TextView)this.findViewById(R.id.zy7);
		this.zy8 =(TextView)this.findViewById(R.id.zy8);
		this.zy9 =(TextView)this.findViewById(R.id.zy9);
		this.zy10 =(TextView)this.findViewById(R.id.zy10);
		
		SpannableString sp ;
		// The header text depends on both Datas.pc and Datas.placeid. Only pc 2 with placeid "4"
		// gets the ten-school wording; every other combination gets the five-school text.
		if(Datas.pc==2&&Datas.placeid.equals("4")){
			 sp = new SpannableString(
					"可填写10所学校，每所学校可添加6个专业");
			// Span indexes are character offsets into the 20-character string. 0 to 20 colours the
			// whole text brown; 3 to 5 covers the two digits "10"; 16 to 17 covers the "6". The
			// narrower blue spans are added afterwards, so their colour applies on top of the
			// brown.
			sp.setSpan(new ForegroundColorSpan(Color.rgb(118, 95, 69)), 0 , 20,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			sp.setSpan(new ForegroundColorSpan(Color.rgb(0, 40, 100)), 3 , 5,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			sp.setSpan(new ForegroundColorSpan(Color.rgb(0, 40, 100)), 16 , 17,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		}else{
			 // The five-school text is one character shorter, because "5" has one digit instead of
			 // two. So the whole-text span ends at 19, the count digit is 3 to 4, and the major
			 // count shifts one place left to 15 to 16. Editing either string means recounting
			 // these offsets.
			 sp = new SpannableString(
					"可填写5所学校，每所学校可添加6个专业");
			 sp.setSpan(new ForegroundColorSpan(Color.rgb(118, 95, 69)), 0 , 19,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
				sp.setSpan(new ForegroundColorSpan(Color.rgb(0, 40, 100)), 3 , 4,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
				sp.setSpan(new ForegroundColorSpan(Color.rgb(0, 40, 100)), 15 , 16,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(sp);
	
		iv_choice_school.setOnClickListener(this);
		nav_home.setOnClickListener(this);
		ll_queren = (RelativeLayout)findViewById(R.id.ll_rotate_queding);
		ll_zhiyuan = (RelativeLayout)findViewById(R.id.ll_rotate_zhiyuan);
		ll_message = (RelativeLayout)findViewById(R.id.ll_rotate_message);
		point = (ImageView)findViewById(R.id.point);
		point.setOnClickListener(this);
		ll_queren.setOnClickListener(this);
		ll_zhiyuan.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an45 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_45);		
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alphaanimation);
		// The three menu items start fully transparent but stay in the layout. This is how they
		// are hidden while closed; onClick toggles the alpha between 0 and 1.
		ll_queren.setAlpha(0f);
		ll_zhiyuan.setAlpha(0f);
		ll_message.setAlpha(0f);
		// Shifts point 30 px left and 30 px down over 500 ms. setFillAfter keeps it there, giving
		// the closed-menu position. onClick repeats this exact animation when closing.
		TranslateAnimation ta = new TranslateAnimation(0,-30, 0, 30);
		ta.setDuration(500);
		ta.setFillAfter(true);
		point.startAnimation(ta);	
		
		// Runs when the 90-degree open animation ends, which is after all three items have started
		// spinning together. It sets the items' real rotation so they stay fanned out at 0, -45
		// and -90 degrees once the view animations are over.
		an90.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The pivot comes from point's size. With a 100x60 point, for example, the pivot
				// is (100/2-32, 60/2-13) = (18, 17). Closing uses offsets 30 and 10 instead,
				// giving (20, 20) for the same size.
				int x = point.getWidth() / 2 - 32;
				int y = point.getHeight() / 2 - 13;		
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
	protected int getLayoutId() {
		return R.layout.activiy_choose_scool;
	}
	
	@Override
	protected void setListener() {
		// Registers this activity with the app singleton. The home button later calls exit() on
		// that same singleton.
		TaozhiyuanApp.getInstance().addActivity(this);
		// Clears slot 1: nulls both its major list and its school name in Datas, hides this
		// control, then redraws. getdatas itself never hides tv_fenshuN, so hiding it here is what
		// removes the control. The same handler repeats for slots 2 to 10.
		this.tv_fenshu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl1 =null;
				Datas.scoolname1 =null;
				tv_fenshu1.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The doubled semicolon is only an empty statement; it has no effect.
				Datas.chosedscl2 =null;;
				Datas.scoolname2 =null;
				tv_fenshu2.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl3 =null;
				Datas.scoolname3 =null;
				tv_fenshu3.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl4 =null;
				Datas.scoolname4 =null;
				tv_fenshu4.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl5 =null;
				Datas.scoolname5 =null;
				tv_fenshu5.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl6 =null;
				Datas.scoolname6 =null;
				tv_fenshu6.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl7 =null;
				Datas.scoolname7 =null;
				tv_fenshu7.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl8 =null;
				Datas.scoolname8 =null;
				tv_fenshu8.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl9 =null;
				Datas.scoolname9 =null;
				tv_fenshu9.setVisibility(View.GONE);
				getdatas();
			}
		});
		this.tv_fenshu10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.chosedscl10 =null;
				Datas.scoolname10 =null;
				tv_fenshu10.setVisibility(View.GONE);
				getdatas();
			}
		});
		//下一步点击
		this.tv_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Goes on to TrueSubmitMessage without finishing this screen. Back therefore
				// returns here, and onResume redraws the rows.
				Intent intent = new Intent(ChooseScoolActivity.this,
						TrueSubmitMessage.class);
				ChooseScoolActivity.this.startActivity(intent);
			}
		});
		//第1个院校forward按钮被点击
		this.ll_scl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Slot 1 has no earlier slot to depend on, so it always opens. Datas.inttype is
				// set as shared state and is also passed as the ITtype extra.
				Datas.inttype=1;
				intents(Datas.inttype);
			}
		});
		//第2个院校forward按钮被点击
		this.ll_scl2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Slot N can be opened from its row only when slot N-1 has a school name. Clicking
				// row 2 while slot 1 is null shows a toast instead. Only null is checked here, so
				// an empty-string name counts as filled.
				if(Datas.scoolname1!=null){
					Datas.inttype=2;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第3个院校forward按钮被点击
		this.ll_scl3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname2!=null){
					Datas.inttype=3;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第4个院校forward按钮被点击
		this.ll_scl4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname3!=null){
					Datas.inttype=4;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第5个院校forward按钮被点击
		this.ll_scl5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname4!=null){
					Datas.inttype=5;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第6个院校forward按钮被点击
		this.ll_scl6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname5!=null){
					Datas.inttype=6;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第7个院校forward按钮被点击
		this.ll_scl7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname6!=null){
					Datas.inttype=7;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第8个院校forward按钮被点击
		this.ll_scl8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname7!=null){
					Datas.inttype=8;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第9个院校forward按钮被点击
		this.ll_scl9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname8!=null){
					Datas.inttype=9;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第10个院校forward按钮被点击
		this.ll_scl10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname9!=null){
					Datas.inttype=10;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先填写上面的学校");
				}
			}
		});
		//第1个院校点击
		this.tv_paimings.setOnClickListener(new OnClickListener() {
			// The tv_paimingNs handlers open slot N with no check on earlier slots, unlike the
			// ll_sclN rows above.
			@Override
			public void onClick(View arg0) {
				Datas.inttype=1;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming2s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.inttype=2;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming3s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.inttype=3;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming4s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.inttype=4;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming5s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.inttype=5;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming6s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Datas.inttype=6;
					intents(Datas.inttype);
			}
		});
		this.tv_paiming7s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.inttype=7;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming8s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Datas.inttype=8;
				intents(Datas.inttype);
			}
		});
		this.tv_paiming9s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Datas.inttype=9;
					intents(Datas.inttype);
			}
		});
		this.tv_paiming10s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Datas.inttype=10;
					intents(Datas.inttype);
			}
		});
		//第1个专业点
		this.zy1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The majors button checks that this same slot already has a school, unlike the
				// row handlers, which check the slot before it. The toast text differs to match.
				if(Datas.scoolname1!=null){
					Datas.inttype=1;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
				
			}
		});
		this.zy2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname2!=null){
					Datas.inttype=2;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname3!=null){
					Datas.inttype=3;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname4!=null){
					Datas.inttype=4;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname5!=null){
					Datas.inttype=5;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname6!=null){
					Datas.inttype=6;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname7!=null){
					Datas.inttype=7;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname8!=null){
					Datas.inttype=8;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname9!=null){
					Datas.inttype=9;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
		this.zy10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Datas.scoolname10!=null){
					Datas.inttype=10;
					intents(Datas.inttype);
				}else{
					ShowUtil.showToast(TAG,"请先选择学校");
				}
			}
		});
	}

	@Override
	protected void initData() {
	}
	
	/**
	 * Opens InputCityActivity for one slot. The slot number (1 to 10) is passed as the int extra
	 * "ITtype". Every slot-opening handler above ends up here after setting Datas.inttype to the
	 * same value.
	 */
	public void intents(int type)
	{
		Intent intent = new Intent(ChooseScoolActivity.this,
				InputCityActivity.class);
		intent.putExtra("ITtype", type);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.point:
			// A click on point toggles the menu. From open (0), it resets rotations and pivots,
			// hides the items by alpha, and moves point back to its shifted position. From closed
			// (1), it runs the spin animations and shows the overlay.
			if(menuState==0){
				menuState = 1;
				// Closing resets only ll_message and ll_zhiyuan to rotation 0. ll_queren was
				// already left at 0 by the an90 listener, so all three end up at 0.
				int x = point.getWidth() / 2 - 30;
				int y = point.getHeight() / 2 - 10;		
		        ll_message.setRotation(0);
		        ll_message.setPivotX(x);
		        ll_message.setPivotY(y);
		        ll_zhiyuan.setRotation(0);
		        ll_zhiyuan.setPivotX(x);
		        ll_zhiyuan.setPivotY(y);
		        ll_queren.setAlpha(0f);
				ll_zhiyuan.setAlpha(0f);
				ll_message.setAlpha(0f);		        
				TranslateAnimation ta = new TranslateAnimation(0,-30, 0, 30);
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				menu_vis.setVisibility(View.GONE);
			}
			else{
				menuState = 0;
				// A zero-distance translation with fillAfter replaces the earlier (-30, 30) fill.
				// This brings point back to its laid-out position while the menu is open.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				ll_queren.setAlpha(1f);
				ll_zhiyuan.setAlpha(1f);
				ll_message.setAlpha(1f);
				ll_queren.startAnimation(an0);
				ll_zhiyuan.startAnimation(an45);
				ll_message.startAnimation(an90);
				menu_vis.setVisibility(View.VISIBLE);
	        }
        	break;
		case R.id.ll_rotate_queding:
			// Each menu item opens a screen and finishes this one, unlike tv_next, which keeps it
			// on the back stack. The zhiyuan item starts a new ChooseScoolActivity and finishes
			// the current one, so the screen is rebuilt from scratch.
			Intent intent = new Intent(this.TAG,TrueSubmitMessage.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.ll_rotate_message:
			Intent intent1 = new Intent(this.TAG,BaseInfoActivity.class);
			startActivity(intent1);
			this.finish();
			break;
		case R.id.ll_rotate_zhiyuan:
			Intent intent2 = new Intent(this.TAG,ChooseScoolActivity.class);
			startActivity(intent2);
			this.finish();
			break;
		case R.id.iv_choice_school:
			finish();
			break;
		case R.id.iv_choice_home:
			TaozhiyuanApp.getInstance().exit();				
			break;
		}
	}
	/**
	 * 专业名集合
	 */
	private void getdatas(){
		// 之前填写的第1所学校
		if(Datas.chosedscl1!=null){
			// Redraws all ten slots in order, with the same two steps for each. The first step
			// picks the row layout from the major list; the second fills the school name and the
			// button state. A list that is null or empty shows the empty layout with blank major
			// text.
			if(Datas.chosedscl1.size()>0){
				String majorname ="";
				// Joins the names of entries whose getIss() is true, each followed by two spaces.
				// For entries A (true), B (false) and C (true), the text is "A  C  ". Other
				// entries are skipped.
				for(int i=0;i<Datas.chosedscl1.size();i++){
					if(Datas.chosedscl1.get(i).getIss()){
						majorname+=Datas.chosedscl1.get(i).getMajorname()+"  ";
					}
				}
				// The filled layout is shown first and then reverted if the joined text is empty.
				// A non-empty list with nothing selected therefore shows the empty layout, but
				// zy1s is still set to "".
				this.rl_bf.setVisibility(View.GONE);
				this.rl_af.setVisibility(View.VISIBLE);
				this.zy1s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf.setVisibility(View.VISIBLE);
					this.rl_af.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf.setVisibility(View.VISIBLE);
				this.rl_af.setVisibility(View.GONE);
				this.zy1s.setText("");
			}
		}else{
			this.rl_bf.setVisibility(View.VISIBLE);
			this.rl_af.setVisibility(View.GONE);
			this.zy1s.setText("");
		}
		// A non-empty school name fills the row, swaps the majors button to the addzhanye
		// background, and shows the clear control. A null name blanks the text and restores the
		// addprofbtnback background. An empty-string name changes none of these views, so they
		// keep whatever the last call set.
		if(Datas.scoolname1!=null){
			if(!Datas.scoolname1.equals("")){
				this.xx1.setText(Datas.scoolname1);
				this.zy1.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu1.setVisibility(View.VISIBLE);
			}
			
		}else{
			this.xx1.setText("");
			this.zy1.setBackgroundResource(R.drawable.addprofbtnback);
		}
		
		//之前填写的第2所学校
		if(Datas.chosedscl2!=null){
			// Slot 2 repeats slot 1's logic with its own Datas fields and views. Each later block
			// does the same through slot 10.
			if(Datas.chosedscl2.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl2.size();i++){
					if(Datas.chosedscl2.get(i).getIss()){
						majorname+=Datas.chosedscl2.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf2.setVisibility(View.GONE);
				this.rl_af2.setVisibility(View.VISIBLE);
				this.zy2s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf2.setVisibility(View.VISIBLE);
					this.rl_af2.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf2.setVisibility(View.VISIBLE);
				this.rl_af2.setVisibility(View.GONE);
				this.zy2s.setText("");
			}
		}else{
			this.rl_bf2.setVisibility(View.VISIBLE);
			this.rl_af2.setVisibility(View.GONE);
			this.zy2s.setText("");
		}
		if(Datas.scoolname2!=null){
			if(!Datas.scoolname2.equals("")){
				this.xx2.setText(Datas.scoolname2);
				this.zy2.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu2.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx2.setText("");
			this.zy2.setBackgroundResource(R.drawable.addprofbtnback);
		}
		//之前填写的第3所学校
		if(Datas.chosedscl3!=null){
			if(Datas.chosedscl3.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl3.size();i++){
					if(Datas.chosedscl3.get(i).getIss()){
						majorname+=Datas.chosedscl3.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf3.setVisibility(View.GONE);
				this.rl_af3.setVisibility(View.VISIBLE);
				this.zy3s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf3.setVisibility(View.VISIBLE);
					this.rl_af3.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf3.setVisibility(View.VISIBLE);
				this.rl_af3.setVisibility(View.GONE);
				this.zy3s.setText("");
			}
		}else{
			this.rl_bf3.setVisibility(View.VISIBLE);
			this.rl_af3.setVisibility(View.GONE);
			this.zy3s.setText("");
		}
		if(Datas.scoolname3!=null){
			if(!Datas.scoolname3.equals("")){
				this.xx3.setText(Datas.scoolname3);
				this.zy3.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu3.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx3.setText("");
			this.zy3.setBackgroundResource(R.drawable.addprofbtnback);
		}
		//之前填写的第4所学校
		if(Datas.chosedscl4!=null){
			// Slots 3 to 10 are redrawn on every call, even when rows 7 to 10 are hidden because
			// Datas.pc is not 2. Their views are still bound, so the calls are valid.
			if(Datas.chosedscl4.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl4.size();i++){
					if(Datas.chosedscl4.get(i).getIss()){
						majorname+=Datas.chosedscl4.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf4.setVisibility(View.GONE);
				this.rl_af4.setVisibility(View.VISIBLE);
				this.zy4s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf4.setVisibility(View.VISIBLE);
					this.rl_af4.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf4.setVisibility(View.VISIBLE);
				this.rl_af4.setVisibility(View.GONE);
				this.zy4s.setText("");
			}
		}else{
			this.rl_bf4.setVisibility(View.VISIBLE);
			this.rl_af4.setVisibility(View.GONE);
			this.zy4s.setText("");
		}
		if(Datas.scoolname4!=null){
			if(!Datas.scoolname4.equals("")){
				this.xx4.setText(Datas.scoolname4);
				this.zy4.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu4.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx4.setText("");
			this.zy4.setBackgroundResource(R.drawable.addprofbtnback);
		}
		//之前填写的第5所学校
		if(Datas.chosedscl5!=null){
			if(Datas.chosedscl5.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl5.size();i++){
					if(Datas.chosedscl5.get(i).getIss()){
						majorname+=Datas.chosedscl5.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf5.setVisibility(View.GONE);
				this.rl_af5.setVisibility(View.VISIBLE);
				this.zy5s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf5.setVisibility(View.VISIBLE);
					this.rl_af5.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf5.setVisibility(View.VISIBLE);
				this.rl_af5.setVisibility(View.GONE);
				this.zy5s.setText("");
			}
		}else{
			this.rl_bf5.setVisibility(View.VISIBLE);
			this.rl_af5.setVisibility(View.GONE);
			this.zy5s.setText("");
		}
		if(Datas.scoolname5!=null){
			if(!Datas.scoolname5.equals("")){
				this.xx5.setText(Datas.scoolname5);
				this.zy5.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu5.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx5.setText("");
			this.zy5.setBackgroundResource(R.drawable.addprofbtnback);
		}
		//之前填写的第6所学校
		if(Datas.chosedscl6!=null){
			if(Datas.chosedscl6.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl6.size();i++){
					if(Datas.chosedscl6.get(i).getIss()){
						majorname+=Datas.chosedscl6.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf6.setVisibility(View.GONE);
				this.rl_af6.setVisibility(View.VISIBLE);
				this.zy6s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf6.setVisibility(View.VISIBLE);
					this.rl_af6.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf6.setVisibility(View.VISIBLE);
				this.rl_af6.setVisibility(View.GONE);
				this.zy6s.setText("");
			}
		}else{
			this.rl_bf6.setVisibility(View.VISIBLE);
			this.rl_af6.setVisibility(View.GONE);
			this.zy6s.setText("");
		}
		if(Datas.scoolname6!=null){
			if(!Datas.scoolname6.equals("")){
				this.xx6.setText(Datas.scoolname6);
				this.zy6.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu6.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx6.setText("");
			this.zy6.setBackgroundResource(R.drawable.addprofbtnback);
		}
			
		//之前填写的第7所学校
		if(Datas.chosedscl7!=null){
			// Slot 7 is the first of the rows that initView shows only when Datas.pc is 2. Its
			// data is still read and drawn here the same way as for slots 1 to 6.
			if(Datas.chosedscl7.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl7.size();i++){
					if(Datas.chosedscl7.get(i).getIss()){
						majorname+=Datas.chosedscl7.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf7.setVisibility(View.GONE);
				this.rl_af7.setVisibility(View.VISIBLE);
				this.zy7s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf7.setVisibility(View.VISIBLE);
					this.rl_af7.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf7.setVisibility(View.VISIBLE);
				this.rl_af7.setVisibility(View.GONE);
				this.zy7s.setText("");
			}
		}else{
			this.rl_bf7.setVisibility(View.VISIBLE);
			this.rl_af7.setVisibility(View.GONE);
			this.zy7s.setText("");
		}
		if(Datas.scoolname7!=null){
			if(!Datas.scoolname7.equals("")){
				this.xx7.setText(Datas.scoolname7);
				this.zy7.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu7.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx7.setText("");
			this.zy7.setBackgroundResource(R.drawable.addprofbtnback);
		}
		
		//之前填写的第8所学校
		if(Datas.chosedscl8!=null){
			if(Datas.chosedscl8.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl8.size();i++){
					if(Datas.chosedscl8.get(i).getIss()){
						majorname+=Datas.chosedscl8.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf8.setVisibility(View.GONE);
				this.rl_af8.setVisibility(View.VISIBLE);
				this.zy8s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf8.setVisibility(View.VISIBLE);
					this.rl_af8.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf8.setVisibility(View.VISIBLE);
				this.rl_af8.setVisibility(View.GONE);
				this.zy8s.setText("");
			}
		}else{
			this.rl_bf8.setVisibility(View.VISIBLE);
			this.rl_af8.setVisibility(View.GONE);
			this.zy8s.setText("");
		}
		if(Datas.scoolname8!=null){
			if(!Datas.scoolname8.equals("")){
				this.xx8.setText(Datas.scoolname8);
				this.zy8.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu8.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx8.setText("");
			this.zy8.setBackgroundResource(R.drawable.addprofbtnback);
		}
		//之前填写的第9所学校
		if(Datas.chosedscl9!=null){
			if(Datas.chosedscl9.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl9.size();i++){
					if(Datas.chosedscl9.get(i).getIss()){
						majorname+=Datas.chosedscl9.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf9.setVisibility(View.GONE);
				this.rl_af9.setVisibility(View.VISIBLE);
				this.zy9s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf9.setVisibility(View.VISIBLE);
					this.rl_af9.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf9.setVisibility(View.VISIBLE);
				this.rl_af9.setVisibility(View.GONE);
				this.zy9s.setText("");
			}
		}else{
			this.rl_bf9.setVisibility(View.VISIBLE);
			this.rl_af9.setVisibility(View.GONE);
			this.zy9s.setText("");
		}
		if(Datas.scoolname9!=null){
			if(!Datas.scoolname9.equals("")){
				this.xx9.setText(Datas.scoolname9);
				this.zy9.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu9.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx9.setText("");
			this.zy9.setBackgroundResource(R.drawable.addprofbtnback);
		}
		//之前填写的第10所学校
		if(Datas.chosedscl10!=null){
			// Last slot. Like every other block, it reads Datas.chosedscl10 and Datas.scoolname10
			// directly. Any change to how a slot is stored in Datas must be made in all ten
			// blocks, and in the matching click handlers in setListener.
			if(Datas.chosedscl10.size()>0){
				String majorname ="";
				for(int i=0;i<Datas.chosedscl10.size();i++){
					if(Datas.chosedscl10.get(i).getIss()){
						majorname+=Datas.chosedscl10.get(i).getMajorname()+"  ";
					}
				}
				this.rl_bf10.setVisibility(View.GONE);
				this.rl_af10.setVisibility(View.VISIBLE);
				this.zy10s.setText(majorname);
				if(majorname.equals("")){
					this.rl_bf10.setVisibility(View.VISIBLE);
					this.rl_af10.setVisibility(View.GONE);
				}
			}else{
				this.rl_bf10.setVisibility(View.VISIBLE);
				this.rl_af10.setVisibility(View.GONE);
				this.zy10s.setText("");
			}
		}else{
			this.rl_bf10.setVisibility(View.VISIBLE);
			this.rl_af10.setVisibility(View.GONE);
			this.zy10s.setText("");
		}
		// When slot 10 has a name, its clear control becomes visible. Clicking that control nulls
		// both fields and calls this method again, which then takes the null branch below and
		// resets the button background.
		if(Datas.scoolname10!=null){
			if(!Datas.scoolname10.equals("")){
				this.xx10.setText(Datas.scoolname10);
				this.zy10.setBackgroundResource(R.drawable.addzhanye);
				this.tv_fenshu10.setVisibility(View.VISIBLE);
			}
		}else{
			this.xx10.setText("");
			this.zy10.setBackgroundResource(R.drawable.addprofbtnback);
		}
	}
}
