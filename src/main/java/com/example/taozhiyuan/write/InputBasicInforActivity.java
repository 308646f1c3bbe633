/*
 * Collects the candidate's basic exam entry: province, subject track, admission batch, score and
 * rank. initView binds the views and restores earlier input from static fields in Datas. When the
 * screen is opened with a "provin" extra, it stores that province's id under "cityid" in the
 * "userinfo" preferences and shows the province's name. setListener wires the pickers and the
 * next-step check, and onPause writes the field text back to Datas and preferences so a later
 * instance can restore it. A fan menu, toggled by the point image, animates four buttons that each
 * open a screen and finish this one.
 */
package com.example.taozhiyuan.write;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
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

/**
 * 录入基本信息
 */
@SuppressLint("NewApi")
public class InputBasicInforActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Holds the activity itself and is used as the Context for toasts and intents.
	 */
	private InputBasicInforActivity TAG = this;
	private RelativeLayout ll_area;
	private RelativeLayout ll_message;
	protected static final int SINGLE_DIALOG = 0;
	private ImageView point;
	private ImageView back, home;
	private TextView step;
	private LinearLayout ll_k, ll_pro, ll_p, ll_s, ll_t;
	private SingleProvin singleProvin;
	private TextView wk, province;
	private TextView pc;
	private EditText score;
	private EditText top;

	private SharedPreferences preferences;
	private String wks;
	private String pcs;
	private String scores;
	private String tops;
	// 科类选中项
	private static int nums = 0;
	// 批次选中项
	private static int numspc = 0;

	private String provinces;
	private Animation an0, an30, an60, an90, alpha;
	private RelativeLayout ll_queren, ll_zhuanye;

	/**
	 * Menu state flag: 0 means collapsed and 1 means expanded. Only the point case in onClick
	 * changes it.
	 */
	int menuOpen = 0;
	private RelativeLayout menu_visible;

	@Override
	protected void initView() {
		// 加到总集合中，便于点退出按钮，直接结束所有Activity
		TaozhiyuanApp.getInstance().addActivity(this);
		menu_visible = (RelativeLayout) findViewById(R.id.menu_v);
		menu_visible.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		step = (TextView) findViewById(R.id.step);
		// This is null when the screen is not opened with a "provin" extra, so the else branch
		// below falls back to Datas.provin.
		singleProvin = (SingleProvin) getIntent().getSerializableExtra("provin");

		ll_k = (LinearLayout) findViewById(R.id.ll_k);
		ll_p = (LinearLayout) findViewById(R.id.ll_p);
		ll_s = (LinearLayout) findViewById(R.id.ll_s);
		ll_t = (LinearLayout) findViewById(R.id.ll_t);
		ll_pro = (LinearLayout) findViewById(R.id.ll_pro);

		wk = (TextView) findViewById(R.id.wk);
		province = (TextView) findViewById(R.id.province);
		pc = (TextView) findViewById(R.id.pc);

		score = (EditText) findViewById(R.id.score);
		top = (EditText) findViewById(R.id.top);
		// 获得程序保存数据的SharedPreferences对象
		preferences = getSharedPreferences("userinfo", MODE_PRIVATE);

		// Each Datas field stays null until save() has run once, which is why every restore is
		// guarded.
		if (Datas.swk != null) {
			wk.setText(Datas.swk);
		}
		if (Datas.spc != null) {
			pc.setText(Datas.spc);
		}
		if (Datas.sscore != null) {
			score.setText(Datas.sscore);
		}
		if (Datas.stop != null) {
			top.setText(Datas.stop);
		}
		// The id is stored as a string by appending "". commit writes it before the province name
		// is shown.
		if (singleProvin != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("cityid", singleProvin.getId() + "");
			editor.commit();
			province.setText(singleProvin.getRegionname());
			// Both branches clear the batch text, so the batch restored just above is always
			// discarded and must be chosen again. The batch lists differ for 福建.
			pc.setText("");
		} else {
			province.setText(Datas.provin);
			pc.setText("");
		}

		ill();
	}

	/**
	 * Binds the fan-menu buttons, hides them with alpha 0, loads their rotation animations and
	 * gives the point image its collapsed offset.
	 */
	private void ill() {
		ll_queren = (RelativeLayout) findViewById(R.id.ll_rotate_queding);
		ll_zhuanye = (RelativeLayout) findViewById(R.id.ll_rotate_zhuanye);
		ll_area = (RelativeLayout) findViewById(R.id.ll_rotate_area);
		ll_message = (RelativeLayout) findViewById(R.id.ll_rotate_message);
		point = (ImageView) findViewById(R.id.point);

		ll_queren.setOnClickListener(this);
		ll_zhuanye.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_message.setOnClickListener(this);

		// Shifts point 30 px left and 30 px down over 500 ms. fillAfter keeps it there, which
		// marks the collapsed position.
		TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
		ta.setDuration(500);
		ta.setFillAfter(true);
		point.startAnimation(ta);
		point.setOnClickListener(this);
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an30 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_30);
		an60 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_60);
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
		alpha=AnimationUtils.loadAnimation(this,R.anim.alphaanimation);
		ll_queren.setAlpha(0);
		ll_zhuanye.setAlpha(0);
		ll_area.setAlpha(0);
		ll_message.setAlpha(0);
		alpha.setFillAfter(true);

		// A view Animation only changes how the view is drawn, not its properties. When the
		// 90-degree animation ends, this listener gives the buttons lasting rotations of 0, -30,
		// -60 and -90 so the fan stays spread.
		an90.setAnimationListener((new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The pivot is half the point size minus a fixed offset, measured in each button's
				// own coordinates. For example, a 100x60 point gives a pivot of (20, 18).
				int x = point.getWidth() / 2-30;
				int y = point.getHeight() / 2-12;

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
		}));
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Saving before super runs on every exit from the foreground. This includes the paths that
		// call finish() after starting another screen.
		save();
		super.onPause();
	}

	private void save() {
		Datas.swk = wk.getText().toString();
		Datas.spc = pc.getText().toString();
		Datas.sscore = score.getText().toString();
		Datas.stop = top.getText().toString();
		// The province text goes both to Datas and to the "spro" preference.
		provinces = province.getText().toString();
		Datas.provin = province.getText().toString();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("spro", provinces);
		editor.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wactivity_input_basic;
	}

	@Override
	protected void setListener() {
		// Opens the province picker and ends this instance. onPause still saves the fields first.
		ll_pro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InputBasicInforActivity.this,
						SingleProvinActivity.class);
				startActivity(intent);
				finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TaozhiyuanApp.getInstance().exit();
			}
		});

		ll_k.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checked item comes from the static nums, so the previous choice is
				// preselected. The labels shown are a literal array, but the text set comes from
				// R.array.hobby at the same index, so the two must line up.
				new AlertDialog.Builder(InputBasicInforActivity.this)
						// 设置对话框的标题
						.setTitle("高考科类")
						// 设置对话框的图标
						.setIcon(android.R.drawable.ic_dialog_info)
						// 设置要显示一个单选按钮的列表
						.setSingleChoiceItems(
								new String[] { "文科", "理科" }, nums,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String hoddy = getResources()
												.getStringArray(R.array.hobby)[which];
										wk.setText(hoddy);
										// Integer.valueOf throws NumberFormatException if the
										// R.array.numgk entry is not numeric. The parsed value
										// becomes the next preselected index.
										int numgk = Integer
												.valueOf(getResources()
														.getStringArray(
																R.array.numgk)[which]);
										nums = numgk;
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		ll_p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否为福建
				if (province.getText().toString().trim().equals("福建")) {
					new AlertDialog.Builder(InputBasicInforActivity.this)
							// 设置对话框的标题
							.setTitle("报考批次")
							// 设置对话框的图标
							.setIcon(android.R.drawable.ic_dialog_info)
							// 设置要显示一个单选按钮的列表
							.setSingleChoiceItems(
									new String[] { "本科一批", "本科二批", "高职高专" },
									numspc, new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											String hoddy = getResources()
													.getStringArray(R.array.pc2)[which];
											// Stores the batch as a 1-based number, so the first
											// option gives 1.
											Datas.pc = which + 1;
											pc.setText(hoddy);
											int numgks = Integer
													.valueOf(getResources()
															.getStringArray(
																	R.array.numgkpc)[which]);
											// numspc is shared by both batch dialogs, so an index
											// picked in one list preselects the same position in
											// the other.
											numspc = numgks;
											dialog.dismiss();
										}
									}).setNegativeButton("取消", null).show();
				} else {
					new AlertDialog.Builder(InputBasicInforActivity.this)
					// 设置对话框的标题
							.setTitle("报考批次")
							// 设置对话框的图标
							.setIcon(android.R.drawable.ic_dialog_info)
							// 设置要显示一个单选按钮的列表
							.setSingleChoiceItems(
									new String[] { "第一批", "第二批", "第三批" },
									numspc, new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											String hoddy = getResources()
													.getStringArray(R.array.pc)[which];
											// Same 1-based numbering as the 福建 branch: "第三批" gives
											// 3.
											Datas.pc = which + 1;
											pc.setText(hoddy);
											int numgks = Integer
													.valueOf(getResources()
															.getStringArray(
																	R.array.numgkpc)[which]);
											numspc = numgks;
											dialog.dismiss();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});

		// Checks the fields in order and toasts for the first empty one. Only emptiness is tested,
		// not whether score or rank is numeric. Unlike the menu buttons, this does not finish the
		// screen.
		step.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (province.getText().toString().equals("")) {
					ShowUtil.showToast(TAG, "请选择省份");
				} else if (wk.getText().toString().equals("")) {
					ShowUtil.showToast(TAG, "请选择科目");
				} else if (pc.getText().toString().equals("")) {
					ShowUtil.showToast(TAG, "请选择批次");
				} else if (score.getText().toString().equals("")) {
					ShowUtil.showToast(TAG, "请填写分数");
				} else if (top.getText().toString().equals("")) {
					ShowUtil.showToast(TAG, "请填写排名");
				} else {
					Intent intent = new Intent(TAG,
							SelectStudyAreaAllActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	/**
	 * Handles the point image and the four menu buttons registered in ill.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point:
			int x, y;
			// Collapsing resets the rotations and hides all four buttons with alpha 0. ll_queren
			// needs no reset because its fan rotation is already 0. Point then moves back to its
			// offset and the menu_v layer is hidden.
			if (menuOpen == 1) {
				x = point.getWidth() / 2-30;

				y = point.getHeight() / 2-12;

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

				TranslateAnimation ta2 = new TranslateAnimation(0, -30, 0, 30);
				ta2.setDuration(500);
				ta2.setFillAfter(true);
				point.startAnimation(ta2);
				menuOpen = 0;
				menu_visible.setVisibility(View.GONE);
			} else {
				// A zero-distance translation replaces the filled-after offset, so point returns
				// to its layout position.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				ll_queren.setAlpha(1);
				ll_zhuanye.setAlpha(1);
				ll_area.setAlpha(1);
				ll_message.setAlpha(1);
				// Each button runs its own rotation. Only an90 has the end listener that fixes the
				// final angles.
				ll_queren.startAnimation(an0);
				ll_zhuanye.startAnimation(an30);
				ll_area.startAnimation(an60);
				ll_message.startAnimation(an90);

				menuOpen = 1;
				menu_visible.setVisibility(View.VISIBLE);
			}
			break;

		// Each menu button starts its screen and finishes this one, and onPause saves the input
		// first.
		case R.id.ll_rotate_queding:
			Intent intent21 = new Intent(TAG, SubmitInforActivity.class);
			startActivity(intent21);
			finish();
			break;
		case R.id.ll_rotate_zhuanye:
			Intent intent2 = new Intent(TAG, SelectStudyMajorAllActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.ll_rotate_area:
			Intent intent3 = new Intent(TAG,SelectStudyAreaAllActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.ll_rotate_message:
			// Starts a fresh instance of this same screen without a "provin" extra, so the
			// province comes from Datas.provin.
			Intent intent4 = new Intent(TAG, InputBasicInforActivity.class);
			startActivity(intent4);
			finish();
			break;
		}
	}
}
