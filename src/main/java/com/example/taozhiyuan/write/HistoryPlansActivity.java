/*
 * Shows the saved history plans for the phone number in Datas.phone, and hosts a fan menu of four
 * shortcuts around a point button. On every resume, getData sends an HTTP request through
 * OptData/QueryData: callData fetches and lowercases the JSON, and showData receives it parsed
 * into MyCaseAll. showData merges the customize and evaluate lists into the shared static
 * Datas.listcase and passes it to the adapter. The menu items start invisible. Tapping the point
 * toggles menuOpen, and each item opens another screen and finishes this one.
 */
package com.example.taozhiyuan.write;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.adapter.HisToryCaseAdapter;
import com.example.taozhiyuan.write.bean.mycase.HistoryCase;
import com.example.taozhiyuan.write.bean.mycase.MyCaseAll;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryPlansActivity extends BaseActivity implements
		View.OnClickListener {

	private int j = 0;
	/**
	 * Refers to this activity and is used as the Context for the adapter, toasts and intents.
	 */
	private HistoryPlansActivity TAG = this;
	private HisToryCaseAdapter<HistoryCase> adapter;
	private ListView lv;
	private ImageView back, home, point;
	private RelativeLayout ll_queren, ll_zhuanye, ll_area, ll_message;
	private Animation alpha, an0, an30, an60, an90;

	@Override
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);
		lv = (ListView) findViewById(R.id.lv_history);
		adapter = new HisToryCaseAdapter<HistoryCase>(TAG);
		back = (ImageView) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);

		ll_queren = (RelativeLayout) findViewById(R.id.ll_rotate_queding);
		ll_zhuanye = (RelativeLayout) findViewById(R.id.ll_rotate_zhuanye);
		ll_area = (RelativeLayout) findViewById(R.id.ll_rotate_area);
		ll_area.setOnClickListener(this);
		ll_message = (RelativeLayout) findViewById(R.id.ll_rotate_message);
		point = (ImageView) findViewById(R.id.point);
		ll_queren.setOnClickListener(this);
		ll_zhuanye.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		// In the closed position the point is shifted 30px left and 30px down, and setFillAfter
		// keeps it there. The open branch of onClick moves it back to offset zero.
		TranslateAnimation ta = new TranslateAnimation(0, -30, 0, 30);
		ta.setDuration(500);
		ta.setFillAfter(true);
		point.startAnimation(ta);
		point.setOnClickListener(this);
		an0 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_0);
		an30 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_30);
		an60 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_60);
		an90 = AnimationUtils.loadAnimation(this, R.anim.rotate_menu_90);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alphaanimation);
		// Alpha 0 only hides the items: they stay in the layout and still receive clicks.
		ll_queren.setAlpha(0);
		ll_zhuanye.setAlpha(0);
		ll_area.setAlpha(0);
		ll_message.setAlpha(0);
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
				// Example: a point 100px wide and 60px tall gives a pivot of (20, 18). All four
				// items share this pivot, so they fan out around the same spot.
				int x = point.getWidth() / 2 - 30;
				int y = point.getHeight() / 2 - 12;
				// View animations do not change view properties, so the final angles (-90, -30,
				// -60 and 0 degrees) are set here, after the message item's rotate animation ends.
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

	/**
	 * Unlike getData, this shows no waiting dialog and does not reset Datas.listcase. A non-null
	 * customize list replaces the shared list, and evaluate entries are appended to whatever the
	 * list already holds.
	 */
	public void getDatas() {

		new OptData<MyCaseAll>(this).readData(new QueryData<MyCaseAll>() {

			@Override
			public void showData(MyCaseAll t) {
				hideDialog();
				if (t != null && t.getData() != null) {

					if (t.getData().getHistorycustomize() == null
							&& t.getData().getHistoryevaluate() == null) {
						ShowUtil.showToast(TAG, "暂无历史方案");
					}

					if (t.getData().getHistorycustomize() != null) {
						ArrayList<HistoryCase> history = t.getData()
								.getHistorycustomize();
						Datas.listcase = history;
					}

					if (t.getData().getHistoryevaluate() != null) {
						ArrayList<HistoryCase> history2 = t.getData()
								.getHistoryevaluate();
						for (int i = 0; i < history2.size(); i++) {
							// The name is overwritten with "1" on every evaluate entry, so the
							// merged list can tell them apart from customize entries.
							history2.get(i).setName("1");
							Datas.listcase.add(history2.get(i));
						}
					}

					adapter.clearData();
					adapter.setData(Datas.listcase);

				}
			}

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("input_telphone", Datas.phone);
				String json = httpNetRequest.connect(
						Url.URL_HISTORYCASE_MYCASE, values);
				// The whole response, values included, is lowercased before OptData parses it into
				// MyCaseAll.
				json = json.toLowerCase();
				return json;
			}
		}, MyCaseAll.class);
	}

	public void getData() {
		// The waiting dialog is closed in showData through hideDialog.
		showWaiting1();
		new OptData<MyCaseAll>(this).readData(new QueryData<MyCaseAll>() {

			@Override
			public void showData(MyCaseAll t) {
				hideDialog();
				// When the result or its data is null, nothing is touched and the adapter keeps
				// its previous rows.
				if (t != null && t.getData() != null) {

					// If both lists are null, the toast is shown, but the code continues: the list
					// below is still reset to empty and the adapter is cleared.
					if (t.getData().getHistorycustomize() == null
							&& t.getData().getHistoryevaluate() == null) {
						ShowUtil.showToast(TAG, "暂无历史方案");
					}

					// A fresh list on each call keeps repeated resumes from piling up duplicate
					// rows in the shared list.
					Datas.listcase = new ArrayList<HistoryCase>();
					if (t.getData().getHistorycustomize() != null) {
						ArrayList<HistoryCase> history = t.getData()
								.getHistorycustomize();
						Datas.listcase.addAll(history);
					}

					if (t.getData().getHistoryevaluate() != null) {
						ArrayList<HistoryCase> history2 = t.getData()
								.getHistoryevaluate();
						for (int i = 0; i < history2.size(); i++) {
							history2.get(i).setName("1");
							Datas.listcase.add(history2.get(i));
						}
					}

					// Clearing first makes the adapter show exactly Datas.listcase: customize
					// entries first, then evaluate entries.
					adapter.clearData();
					adapter.setData(Datas.listcase);

				}
			}

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("input_telphone", Datas.phone);
				String json = httpNetRequest.connect(
						Url.URL_HISTORYCASE_MYCASE, values);
				json = json.toLowerCase();
				return json;
			}
		}, MyCaseAll.class);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_history_ideas;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 退出应用
				TaozhiyuanApp.getInstance().exit();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data is reloaded every time the screen returns to the foreground, so plans changed
		// on other screens show up here.
		getData();
		lv.setDivider(null);
		lv.setCacheColorHint(0);
		// The adapter is attached again on each resume. Rows arrive later, through showData.
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Each menu item starts its target screen and calls finish(), so Back will not return to
		// this list.
		case R.id.ll_rotate_queding:
			intent = new Intent(TAG, SubmitInforActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.ll_rotate_zhuanye:
			intent = new Intent(TAG, SelectStudyMajorAllActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_rotate_message:
			intent = new Intent(TAG, InputBasicInforActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.point:
			// toggles the rotating menu around the point button
			if (menuOpen == 1) {
				// Closing resets the rotations to 0 (queren is already at 0), hides all four
				// items, and moves the point back to its shifted position.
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
				ta.setDuration(500);
				ta.setFillAfter(true);
				point.startAnimation(ta);
				menuOpen = 0;
			} else {
				// Opening returns the point to its layout position and makes the items visible.
				// Each item then plays its own rotate animation, and an90's listener fixes the
				// final angles.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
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
			}
			break;
		case R.id.ll_rotate_area:
			intent = new Intent(TAG, SelectStudyAreaAllActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	// 1 while the rotating menu is shown, 0 otherwise
	int menuOpen = 0;
}
