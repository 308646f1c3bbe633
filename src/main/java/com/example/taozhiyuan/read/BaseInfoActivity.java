/*
 * Collects a student's exam profile (province, arts or science track, score, rank and admission
 * batch) and passes it on through the static fields of Datas, which both fill the screen in
 * initView and receive the entered values. The batch and track dialogs write Datas.pc and
 * Datas.subtype directly. The Next button checks the four text fields, copies them into Datas and
 * picks the next screen from Datas.addresstatue and Datas.pc. onPause also stores the fields in
 * the "study_area" preferences, and a floating button opens and closes a three-item fan menu whose
 * state is kept in menuState.
 */
package com.example.taozhiyuan.read;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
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
import com.example.taozhiyuan.write.bean.SingleProvin;
import com.prilerex.gkzy.R;

@SuppressLint("NewApi")
public class BaseInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_home;
	/**
	 * The activity itself, used as the Context for dialogs and intents inside anonymous listeners.
	 */
	private BaseInfoActivity TAG = BaseInfoActivity.this;
	private ImageView iv_back;
	private LinearLayout ll_p; //选择批次
	private RelativeLayout rl_subject;
	private RelativeLayout rl_place;

	private TextView tv_kemu;
	private TextView tv_fenshu;
	private TextView tv_paiming;
	private TextView tv_shen;
	private TextView tv_next;//下一步
	private RelativeLayout ll_queren;
	private RelativeLayout ll_zhiyuan;
	private RelativeLayout menu_vis;
	private RelativeLayout ll_message;
	private ImageView point;
	private TextView pc;
	/**
	 * Static, so the preselected item of the batch dialog outlives this instance, for example when
	 * the message item starts a new copy. It holds the number parsed from R.array.numgkpc at the
	 * chosen position and is passed back as the dialog's checked item.
	 */
	private static int numspc;
	/**
	 * Same role for the arts or science dialog, filled from R.array.numgks.
	 */
	private static int numsw;

	private Animation an0;
	private Animation an45;
	private Animation an90;
	private Animation alpha;
	SingleProvin singleProvin;

	@Override
	protected void initView() {
		// Registers this screen with the application object, whose exit() the home button calls.
		TaozhiyuanApp.getInstance().addActivity(this);
		menu_vis=(RelativeLayout) findViewById(R.id.menu_v);
		menu_vis.setVisibility(View.GONE);
		tv_next=(TextView) findViewById(R.id.tv_next);
		pc=(TextView) findViewById(R.id.pc); 
		tv_shen=(TextView) findViewById(R.id.tv_shen);
		tv_kemu=(TextView) findViewById(R.id.tv_kemu);
		tv_fenshu=(TextView) findViewById(R.id.tv_fenshu);
		tv_paiming=(TextView) findViewById(R.id.tv_paiming);
		ll_p=(LinearLayout) findViewById(R.id.ll_p);
		iv_back=(ImageView) findViewById(R.id.iv_input_return);
		iv_home =(ImageView) findViewById(R.id.iv_home);
		rl_place=(RelativeLayout) findViewById(R.id.rl_college_place);
		rl_subject=(RelativeLayout) findViewById(R.id.rl_college_subject);
		rl_place.setOnClickListener(this);
		rl_subject.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		
		// Province sent by the caller under "provin". When it is present, a successful Next also
		// copies its id into Datas.placeid.
		singleProvin=(SingleProvin) getIntent().getSerializableExtra("provin");
		if(singleProvin!=null){
			tv_shen.setText(singleProvin.getRegionname());
		}
		if(Datas.subject!=null){
			tv_kemu.setText(Datas.subject);
		}
		
		ll_queren = (RelativeLayout) findViewById(R.id.ll_rotate_queding);
		ll_zhiyuan = (RelativeLayout) findViewById(R.id.ll_rotate_zhiyuan);
		ll_message =(RelativeLayout) findViewById(R.id.ll_rotate_message);
		point = (ImageView) findViewById(R.id.point);
		point.setOnClickListener(this);
		ll_queren.setOnClickListener(this);
		ll_zhiyuan.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an45 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_45);
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alphaanimation);

		// The three menu items start invisible and folded, which matches menuState starting at 1.
		ll_queren.setAlpha(0.0f);
		ll_zhiyuan.setAlpha(0.0f);
		ll_message.setAlpha(0.0f);
		// Moves the button 30 px left and 30 px down, and fill-after keeps it there as the folded
		// position. Opening the menu plays a zero-distance move that puts it back in its layout
		// spot.
		TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
		ta.setDuration(500);
		ta.setFillAfter(true);
		point.startAnimation(ta);
		an90.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the 90-degree item ends its animation, the items are fixed at -90, -45 and
				// 0 degrees around one pivot near the button's centre. For a 100x60 button the
				// pivot is (50-32, 30-13) = (18, 17).
				int x = point.getWidth() / 2 - 32;
				int y = point.getHeight() / 2 - 13;
				ll_message.setRotation(-90);
				ll_message.setPivotX(x);
				ll_message.setPivotY(y);
				ll_zhiyuan.setRotation(-45);
				ll_zhiyuan.setPivotX(x);
				ll_zhiyuan.setPivotY(y);
				ll_queren.setRotation(0);
				ll_queren.setPivotX((x));
				ll_queren.setPivotY(y);
			}
		});
		// These lines run after the intent-based province text, so the province and subject shown
		// come from Datas. The batch label always starts blank, even if Datas.pc holds an earlier
		// choice.
		tv_shen.setText(Datas.place);
		tv_kemu.setText(Datas.subject);
		tv_fenshu.setText(Datas.score);
		tv_paiming.setText(Datas.rank);
		pc.setText("");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_basic;
	}

	@Override
	protected void setListener() {
		
		ll_p.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fujian gets its own batch labels read from R.array.pc2, and other provinces use
				// R.array.pc. Both turn the chosen position 0..2 into Datas.pc 1..3.
				if(tv_shen.getText().toString().trim().equals("福建")){
				new AlertDialog.Builder(TAG)
				.setTitle("报考批次").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(
						new String[] { "本科一批", "本科二批" ,"高职高专"}, numspc,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String hoddy = getResources().getStringArray(
										R.array.pc2)[which];
								Datas.pc = which+1;
								pc.setText(hoddy);
								// Integer.valueOf throws NumberFormatException if the array entry
								// is not a plain integer.
								int numgks = Integer.valueOf(getResources()
										.getStringArray(R.array.numgkpc)[which]);
								numspc = numgks;
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				}
				else{
					new AlertDialog.Builder(TAG)
					.setTitle("报考批次").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] { "第一批", "第二批" ,"第三批"}, numspc,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String hoddy = getResources().getStringArray(
											R.array.pc)[which];
									Datas.pc = which+1;
									pc.setText(hoddy);
									int numgks = Integer.valueOf(getResources()
											.getStringArray(R.array.numgkpc)[which]);
									numspc = numgks;
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
		//下一步
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first empty field with a single toast.
				// Values reach Datas and a screen opens only when all four fields are filled.
				if(tv_shen.getText().equals("")){
					ShowUtil.showToast(BaseInfoActivity.this, "请选择省份");
					
				}else if(tv_kemu.getText().equals("")){
					ShowUtil.showToast(BaseInfoActivity.this, "请选择科目");	
				}else if(tv_fenshu.getText().toString().equals("")){
					ShowUtil.showToast(BaseInfoActivity.this, "请填写分数");
				}else if(tv_paiming.getText().toString().equals("")){
					ShowUtil.showToast(BaseInfoActivity.this, "请填写排名");
				}else{//保存数据
					Datas.place = tv_shen.getText().toString().trim();
					Datas.subject = tv_kemu.getText().toString().trim();
					Datas.score = tv_fenshu.getText().toString().trim();
					Datas.rank = tv_paiming.getText().toString().trim();
					// Without a province extra, the earlier Datas.placeid stays unchanged.
					if(singleProvin !=null){
						Datas.placeid = singleProvin.getId()+""; 
					}
					// Only addresstatue 1 together with the third batch (Datas.pc 3) leads to
					// Aty_InputZy, and every other case goes to ChooseScoolActivity. Datas.pc
					// keeps its earlier value if the batch dialog was not used here.
					if( Datas.addresstatue ==1){
						if(Datas.pc == 3){
							@SuppressWarnings("static-access")
							Intent intent=new Intent().setClass(TAG, Aty_InputZy.class);
							startActivity(intent);
						}
						else{
						@SuppressWarnings("static-access")
						Intent intent=new Intent().setClass(BaseInfoActivity.this, ChooseScoolActivity.class);
						startActivity(intent);
						}
						}

					else{
						@SuppressWarnings("static-access")
						Intent intent=new Intent().setClass(BaseInfoActivity.this, ChooseScoolActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		
	}
	protected void onResume() {
		super.onResume();
	
	}
	 /**
	  * 1 means the fan menu is folded and 0 means it is open. Each click on the button flips it.
	  */
	 int menuState=1;
	@Override
	protected void onPause() {
		// Saving before super.onPause means every way of leaving, including the finish() calls in
		// onClick, stores the current fields.
		savaData();
		super.onPause();

	}
	public void savaData(){
		// commit() writes at once. The subject is stored under both "subject" and "tv_kemus" and
		// is also copied back into Datas.subject.
		SharedPreferences preferences = getSharedPreferences("study_area", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("place", tv_shen.getText().toString().trim());
		editor.putString("subject", tv_kemu.getText().toString().trim());
		editor.putString("score", tv_fenshu.getText().toString().trim());
		editor.putString("rank", tv_paiming.getText().toString().trim());
		editor.putString("tv_kemus", tv_kemu.getText().toString().trim());
		editor.commit();
		Datas.subject = tv_kemu.getText().toString().trim();

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_input_return:
			finish();
			break;

		case R.id.point:

			// Folding resets the rotated items to 0 degrees and hides them by alpha. ll_queren
			// needs no reset because its final angle is already 0.
			if (menuState == 0) {
				int x = point.getWidth() / 2 - 30;
				int y = point.getHeight() / 2 - 10;
				ll_message.setRotation(0);
				ll_message.setPivotX(x);
				ll_message.setPivotY(y);
				ll_zhiyuan.setRotation(0);
				ll_zhiyuan.setPivotX(x);
				ll_zhiyuan.setPivotY(y);
				ll_queren.setAlpha(0.0f);
				ll_zhiyuan.setAlpha(0.0f);
				ll_message.setAlpha(0.0f);
				TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				menuState = 1;
				menu_vis.setVisibility(View.GONE);
			} else {
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				ll_queren.setAlpha(1.0f);
				ll_zhiyuan.setAlpha(1.0f);
				ll_message.setAlpha(1.0f);
				// Only an90 has the end listener, and that listener sets the final angles of all
				// three items.
				ll_queren.startAnimation(an0);
				ll_zhiyuan.startAnimation(an45);
				ll_message.startAnimation(an90);
				menuState = 0;
				menu_vis.setVisibility(View.VISIBLE);
			}
			break;
		// Each navigation item finishes this screen after starting the next one, so the screen
		// leaves the back stack and onPause saves the fields.
		case R.id.ll_rotate_queding:
			Intent intent0 = new Intent(TAG, TrueSubmitMessage.class);
			startActivity(intent0);
			finish();
			break;
		case R.id.ll_rotate_message:

			Intent intent01 = new Intent(TAG, BaseInfoActivity.class);
			startActivity(intent01);
			finish();
			break;
		case R.id.iv_home:

			TaozhiyuanApp.getInstance().exit();
			break;

		case R.id.rl_college_place:

			Intent subject=new Intent(TAG, StudySchoolAreaActivity.class);
			startActivity(subject);
			finish();	
			break;
		case R.id.rl_college_subject:

			new AlertDialog.Builder(this).setTitle("高考科类")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "文科", "理科"}, numsw,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String hoddy = getResources().getStringArray(
											R.array.hobby)[which];
									tv_kemu.setText(hoddy);
									// The track code follows the R.array.hobby string at the
									// chosen position: 文科 gives subtype 2, 理科 gives 1, and any
									// other text leaves subtype as it was.
									if (hoddy.equals("文科")) {
										Datas.subtype = 2;
									} else if (hoddy.equals("理科")) {
										Datas.subtype = 1;
									}
									int numgk = Integer.valueOf(getResources()
											.getStringArray(R.array.numgks)[which]);
									numsw = numgk;
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();


			break;
		case R.id.ll_rotate_zhiyuan:// 选择志愿

			Intent intenta = new Intent(TAG, ChooseScoolActivity.class);
			startActivity(intenta);
			finish();
			break;
		default:
			break;
		}
	}
}
