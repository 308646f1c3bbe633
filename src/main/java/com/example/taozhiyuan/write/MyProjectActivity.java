/*
 * Fetches one plan by order number and shows its schools in four groups (chong, ping, bao, di),
 * with each school's majors in a ListView that opens and closes under a clickable row. initView
 * binds every view and creates the adapters, setListener wires the clicks, and initData calls
 * getData. setListener uses the fields that initView sets, so initView must run first. When the
 * response arrives, showData picks one of two layouts: if the first school of any group has a
 * positive professional id it sets type to 1 and lists whole groups in four lists; otherwise it
 * fills fixed rows one to nine plus the extra 3s, 6s, 9s and 7a to 9sa rows. Row taps flip the
 * myplans flags to show or hide a list, and item and eye taps go through one of the two tiao
 * overloads, which start DialogMimePlans with extras.
 */
package com.example.taozhiyuan.write;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.example.taozhiyuan.read.bean.Majorlist;
import com.example.taozhiyuan.write.adapter.ZKmycaseAdapter;
import com.example.taozhiyuan.write.adapter.ZhuanyeAdapter;
import com.example.taozhiyuan.write.bean.myschem.MySchemAll;
import com.example.taozhiyuan.write.bean.myschem.SchoolBean;
import com.prilerex.gkzy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：志愿库方案模块二
 *
 */
public class MyProjectActivity extends BaseActivity implements OnClickListener {
	private ImageView home, back; // 志愿返回，主页按钮
	/**
	 * The nine eye icons and the seven small tags below all use this activity's onClick, which
	 * maps each view id to a slot string and passes only that slot to tiao.
	 */
	private ImageView iv_eye_one, iv_eye_two, iv_eye_three, iv_eye_four,
			iv_eye_five, iv_eye_six, iv_eye_seven, iv_eye_eight, iv_eye_nine; // 眼睛按钮
	private ImageView iv_mysche_ninesa, iv_mysche_ninea, iv_mysche_eighta, iv_mysche_sevena, iv_mysche_nines,
			iv_mysche_sixs, iv_mysche_threes;// 小标签

	/**
	 * tv_case1 to tv_case9 receive school names only in the row layout of showData. In type 1 mode
	 * none of them is written, so they keep whatever text the layout gives them.
	 */
	private TextView tv_case1, tv_case2, tv_case3, tv_case4, tv_case5,
			tv_case6, tv_case7, tv_case8, tv_case9;// 志愿1-9名称
	/**
	 * Names for the extra slots: 3s, 6s and 9s take the fourth entry of chong, ping and bao. 7a,
	 * 8a, 9a and 9sa take entries 0 to 3 of di.
	 */
	private TextView tv_wish_school9sa, tv_wish_school9a, tv_wish_school8a, tv_wish_school7a,
			tv_wish_school9s, tv_wish_school6s, tv_wish_school3s;// 6s,9s名称

	/**
	 * Starts at Java's default of 0 and is set to 1 only in showData. The item listeners of lists
	 * 1, 4, 7 and 7a read it to choose between mode 11 with a 1b to 4b slot and mode 10 with their
	 * plain slot.
	 */
	private int type; // type=1 新模式
	/**
	 * showData sets these four images to the chong, ping, bao and di drawables. It always does so
	 * in type 1 mode, but in the row layout only when the di list is non-null.
	 */
	private ImageView tv_chong, tv_ping, tv_bao, iv_di; // 1.冲，2.稳，3.保
	/**
	 * ll_chong, ll_ping and ll_bao are shown or hidden by whether their group is empty, before
	 * showData chooses a layout. ll_baoa holds the di rows and is made visible only when di has
	 * entries.
	 */
	private LinearLayout ll_baoa, ll_bao, ll_chong, ll_ping;// 子成果显示层

	/**
	 * In the row layout each of these lists shows the majors of one school. In type 1 mode, lists
	 * 1, 4 and 7 instead show the whole chong, ping and bao groups through adapter1 to adapter3.
	 */
	private ListView lv_zhuanye1, lv_zhuanye2, lv_zhuanye3, lv_zhuanye4,
			lv_zhuanye5, lv_zhuanye6, lv_zhuanye7, lv_zhuanye8, lv_zhuanye9;// 专业的listview
	/**
	 * In type 1 mode lv_zhuanye7a shows the whole di group through adapter4. Otherwise, and for
	 * the other lists here, each shows the majors of a fourth school or of one di school.
	 */
	private ListView lv_zhuanye9s, lv_zhuanye6s, lv_zhuanye3s, lv_zhuanye7a, lv_zhuanye8a, lv_zhuanye9a, lv_zhuanye9sa;// 9s
																							// 专业的listview
	// 专业列表
	private ZhuanyeAdapter<Majorlist> zhuanyeAdapter1, zhuanyeAdapter2,
			zhuanyeAdapter3, zhuanyeAdapter4, zhuanyeAdapter5,
			zhuanyeAdapter6, zhuanyeAdapter7, zhuanyeAdapter8, zhuanyeAdapter9;
	/**
	 * One adapter per extra list. Each is attached only when showData finds majors for its school,
	 * so a list whose school has no majors has no adapter set.
	 */
	private ZhuanyeAdapter<Majorlist> ad_zhuanye9s, ad_zhuanye6s, ad_zhuanye3s, ad_zhuanye7a, ad_zhuanye8a, ad_zhuanye9a, ad_zhuanye9sa;
	/**
	 * Created once in initView and given data only in type 1 mode. The position of an item tap on
	 * lists 1, 4, 7 and 7a then indexes these groups.
	 */
	private ZKmycaseAdapter<SchoolBean> adapter1, adapter2, adapter3, adapter4;// 1.冲
																				// 2.稳
																				// 3.保
																				// 4.垫

	private RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five, rl_six,
			rl_seven, rl_eight, rl_nine;// 小项一到九
	/**
	 * Rows for the di schools. showData hides 8a and 9a when di has fewer than two or three
	 * entries, and shows 9sa only when di has four or more.
	 */
	private RelativeLayout rl_mysche_ninesa, rl_mysche_ninea, rl_myschem_eighta, rl_myschem_sevena;// 小项九a
	/**
	 * Rows for the fourth chong, ping and bao school, each shown only in the catch-all branch of
	 * its group. The 3s row additionally needs a non-empty chong group, while 6s and 9s are shown
	 * before their size check.
	 */
	private RelativeLayout rl_myschem_sixs, rl_myschem_nines, rl_myschem_threes;// 9s小项
	// 方案开关
	boolean myplans1 = true;
	/**
	 * Each flag pairs with one major list. True means the next click on its row shows the list,
	 * and false means it hides it. All flags start true, and showData clears the flag of each
	 * list it makes visible.
	 */
	boolean myplans2 = true;
	boolean myplans3 = true;
	boolean myplans4 = true;
	boolean myplans5 = true;
	boolean myplans6 = true;
	boolean myplans7 = true;
	boolean myplans8 = true;
	boolean myplans9 = true;
	/**
	 * The flags for the s and a lists follow the same rule. In type 1 mode showData clears only
	 * myplans1, myplans4, myplans7 and myplans7a.
	 */
	boolean myplans3s = true;
	boolean myplans6s = true;
	boolean myplans9s = true;
	boolean myplans7a = true;
	boolean myplans8a = true;
	boolean myplans9a = true;
	boolean myplans9sa = true;

	/**
	 * Scrolled to the top in initView, at the end of the row layout in showData, and when row one
	 * or row 3s is opened.
	 */
	private ScrollView scrollView;// 滚动条

	/**
	 * Shown only when Datas.provinid equals 4. A tap opens a fixed web page.
	 */
	private ImageView daohangtu;// 门户导航图标
	
	// 初始化控件
	@Override
	protected void initView() {
		// Every field is looked up here. setListener calls methods on these fields, so running it
		// before this method would find them still null.
		tv_chong = (ImageView) findViewById(R.id.tv_chong);
		tv_ping = (ImageView) findViewById(R.id.tv_ping);
		tv_bao = (ImageView) findViewById(R.id.tv_bao);
		iv_di = (ImageView) findViewById(R.id.iv_di); // 垫
		// adapter1 to adapter4 get no data until showData takes the type 1 branch.
		adapter1 = new ZKmycaseAdapter<SchoolBean>(this);
		adapter2 = new ZKmycaseAdapter<SchoolBean>(this);
		adapter3 = new ZKmycaseAdapter<SchoolBean>(this);
		adapter4 = new ZKmycaseAdapter<SchoolBean>(this);

		// ll_baoa groups the di rows from 7a to 9sa, and showData is the only code that changes
		// its visibility.
		ll_baoa = (LinearLayout) findViewById(R.id.ll_baoa); // 子成果显示层
		// 垫
		rl_mysche_ninesa = (RelativeLayout) findViewById(R.id.rl_mysche_ninesa); // 小项9sa
		rl_mysche_ninea = (RelativeLayout) findViewById(R.id.rl_mysche_ninea); // 小项9a
		rl_myschem_eighta = (RelativeLayout) findViewById(R.id.rl_myschem_eighta); // 小项8a
		rl_myschem_sevena = (RelativeLayout) findViewById(R.id.rl_myschem_sevena); // 小项7a

		lv_zhuanye9sa = (ListView) findViewById(R.id.lv_zhuanye9sa);// ListView9sa
		lv_zhuanye9a = (ListView) findViewById(R.id.lv_zhuanye9a);// ListView9a
		lv_zhuanye8a = (ListView) findViewById(R.id.lv_zhuanye8a);// ListView8a
		lv_zhuanye7a = (ListView) findViewById(R.id.lv_zhuanye7a);// ListView7a

		iv_mysche_ninesa = (ImageView) findViewById(R.id.iv_mysche_ninesa);// 小标签9sa
		iv_mysche_ninea = (ImageView) findViewById(R.id.iv_mysche_ninea);// 小标签9a
		iv_mysche_eighta = (ImageView) findViewById(R.id.iv_mysche_eighta);// 小标签8a
		iv_mysche_sevena = (ImageView) findViewById(R.id.iv_mysche_sevena);// 小标签7a

		tv_wish_school9sa = (TextView) findViewById(R.id.tv_wish_school9sa);// 学校9sa的TextView
		tv_wish_school9a = (TextView) findViewById(R.id.tv_wish_school9a);// 学校9a的TextView
		tv_wish_school8a = (TextView) findViewById(R.id.tv_wish_school8a);// 学校8a的TextView
		tv_wish_school7a = (TextView) findViewById(R.id.tv_wish_school7a);// 学校7a的TextView

		// 9s
		tv_wish_school9s = (TextView) findViewById(R.id.tv_wish_school9s);// 学校9s的TextView
		tv_wish_school6s = (TextView) findViewById(R.id.tv_wish_school6s);// 学校6s的TextView

		lv_zhuanye9s = (ListView) findViewById(R.id.lv_zhuanye9s);// ListView9s
		lv_zhuanye6s = (ListView) findViewById(R.id.lv_zhuanye6s);// ListView6s

		// The field is named rl_myschem_nines but is bound to R.id.rl_mysche_nines. Both spellings
		// occur among these ids, so check the exact id when renaming a field.
		rl_myschem_nines = (RelativeLayout) findViewById(R.id.rl_mysche_nines);// 小项9s
		rl_myschem_sixs = (RelativeLayout) findViewById(R.id.rl_myschem_sixs);// 小项6s

		iv_mysche_nines = (ImageView) findViewById(R.id.iv_mysche_nines);// 小标签9s
		iv_mysche_sixs = (ImageView) findViewById(R.id.iv_mysche_sixs);// 小标签6s
		// 滚动条
		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		// Starts at the top before any data arrives. showData scrolls up again after filling the
		// rows.
		scrollView.smoothScrollTo(0, 0);

		back = (ImageView) findViewById(R.id.back); // 返回
		home = (ImageView) findViewById(R.id.home); // 主页

		iv_mysche_threes = (ImageView) findViewById(R.id.iv_mysche_threes);// 小标签
		lv_zhuanye3s = (ListView) findViewById(R.id.lv_zhuanye3s);// 专业3s

		// Registers this activity with the application singleton, which is the same object whose
		// exit method the home button calls.
		TaozhiyuanApp.getInstance().addActivity(this); // 添加Activit
		
		tv_wish_school3s = (TextView) findViewById(R.id.tv_wish_school3s);// 学校3s的TextView

		// 分类列表
		ll_chong = (LinearLayout) findViewById(R.id.ll_chong);
		ll_ping = (LinearLayout) findViewById(R.id.ll_ping);
		ll_bao = (LinearLayout) findViewById(R.id.ll_bao);

		rl_myschem_threes = (RelativeLayout) findViewById(R.id.rl_myschem_threes);// 小项3s

		// 专业列表
		lv_zhuanye1 = (ListView) findViewById(R.id.lv_zhuanye1);// 专业1
		lv_zhuanye2 = (ListView) findViewById(R.id.lv_zhuanye2);// 专业2
		lv_zhuanye3 = (ListView) findViewById(R.id.lv_zhuanye3);// 专业3
		lv_zhuanye4 = (ListView) findViewById(R.id.lv_zhuanye4);// 专业4
		lv_zhuanye5 = (ListView) findViewById(R.id.lv_zhuanye5);// 专业5
		lv_zhuanye6 = (ListView) findViewById(R.id.lv_zhuanye6);// 专业6
		lv_zhuanye7 = (ListView) findViewById(R.id.lv_zhuanye7);// 专业7
		lv_zhuanye8 = (ListView) findViewById(R.id.lv_zhuanye8);// 专业8
		lv_zhuanye9 = (ListView) findViewById(R.id.lv_zhuanye9);// 专业9

		// Nine major adapters, one for each of rows one to nine. They are filled only in the row
		// layout.
		zhuanyeAdapter1 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter2 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter3 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter4 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter5 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter6 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter7 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter8 = new ZhuanyeAdapter<Majorlist>(this);
		zhuanyeAdapter9 = new ZhuanyeAdapter<Majorlist>(this);
		
		// Adapters for the extra 3s, 6s, 9s and 7a to 9sa lists, each given the majors of one
		// school in the row layout.
		ad_zhuanye3s = new ZhuanyeAdapter<Majorlist>(this);
		ad_zhuanye6s = new ZhuanyeAdapter<Majorlist>(this);
		ad_zhuanye9s = new ZhuanyeAdapter<Majorlist>(this);
		ad_zhuanye7a = new ZhuanyeAdapter<Majorlist>(this);
		ad_zhuanye8a = new ZhuanyeAdapter<Majorlist>(this);
		ad_zhuanye9a = new ZhuanyeAdapter<Majorlist>(this);
		ad_zhuanye9sa = new ZhuanyeAdapter<Majorlist>(this);

		// 眼睛按钮
		iv_eye_one = (ImageView) findViewById(R.id.iv_mysche_one);
		iv_eye_two = (ImageView) findViewById(R.id.iv_mysche_two);
		iv_eye_three = (ImageView) findViewById(R.id.iv_mysche_three);
		iv_eye_four = (ImageView) findViewById(R.id.iv_mysche_four);
		iv_eye_five = (ImageView) findViewById(R.id.iv_mysche_five);
		iv_eye_six = (ImageView) findViewById(R.id.iv_mysche_six);
		iv_eye_seven = (ImageView) findViewById(R.id.iv_mysche_seven);
		iv_eye_eight = (ImageView) findViewById(R.id.iv_mysche_eight);
		iv_eye_nine = (ImageView) findViewById(R.id.iv_mysche_nine);

		// 门户导航图标
		daohangtu = (ImageView) findViewById(R.id.daohangtu);
		
		// 学校名称
		tv_case1 = (TextView) findViewById(R.id.tv_wish_school1);// 学校1的TextView
		tv_case2 = (TextView) findViewById(R.id.tv_wish_school2);// 学校2的TextView
		tv_case3 = (TextView) findViewById(R.id.tv_wish_school3);// 学校3的TextView
		tv_case4 = (TextView) findViewById(R.id.tv_wish_school4);// 学校4的TextView
		tv_case5 = (TextView) findViewById(R.id.tv_wish_school5);// 学校5的TextView
		tv_case6 = (TextView) findViewById(R.id.tv_wish_school6);// 学校6的TextView
		tv_case7 = (TextView) findViewById(R.id.tv_wish_school7);// 学校7的TextView
		tv_case8 = (TextView) findViewById(R.id.tv_wish_school8);// 学校8的TextView
		tv_case9 = (TextView) findViewById(R.id.tv_wish_school9);// 学校9的TextView

		// 项枢纽
		rl_one = (RelativeLayout) findViewById(R.id.rl_myschem_one); // 小项一
		rl_two = (RelativeLayout) findViewById(R.id.rl_myschem_two); // 小项二
		rl_three = (RelativeLayout) findViewById(R.id.rl_myschem_three); // 小项三
		rl_four = (RelativeLayout) findViewById(R.id.rl_myschem_four); // 小项四
		rl_five = (RelativeLayout) findViewById(R.id.rl_myschem_five); // 小项五
		rl_six = (RelativeLayout) findViewById(R.id.rl_myschem_six); // 小项六
		rl_seven = (RelativeLayout) findViewById(R.id.rl_myschem_seven);// 小项七
		rl_eight = (RelativeLayout) findViewById(R.id.rl_myschem_eight);// 小项八
		rl_nine = (RelativeLayout) findViewById(R.id.rl_mysche_nine);// 小项九
		
		// 按省份判断是否显示导航图标
		if(Datas.provinid == 4) {
			daohangtu.setVisibility(View.VISIBLE);
		} else {
			daohangtu.setVisibility(View.GONE);
		}

	}

	// 设置布局
	@Override
	protected int getLayoutId() {
		// Supplies the layout resource to BaseActivity.
		return R.layout.activity_my_project;
	}

	// 控件的的点击事件
	@Override
	protected void setListener() {

		/**
		 * 点击事件导航
		 */
		daohangtu.setOnClickListener(new OnClickListener() {
			// Builds an ACTION_VIEW intent for a fixed web page, so the system chooses which
			// installed app opens it.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://shop.example/index.php?route=product/product&path=59_70&product_id=7233&storeId=16");
				intent.setData(content_url);
				MyProjectActivity.this.startActivity(intent);
			}
		});
		/**
		 * 点击事件
		 */
		rl_mysche_ninesa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggle: a true flag shows the list and becomes false, and a false flag hides it
				// and becomes true, so taps alternate between open and closed.
				if (myplans9sa) {
					lv_zhuanye9sa.setVisibility(View.VISIBLE);
					myplans9sa = false;
				} else {
					lv_zhuanye9sa.setVisibility(View.GONE);
					myplans9sa = true;
				}
			}

		});
		/**
		 * 点击事件
		 */
		rl_mysche_ninea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle for the 9a majors. The list has rows only if showData attached
				// ad_zhuanye9a.
				if (myplans9a) {
					lv_zhuanye9a.setVisibility(View.VISIBLE);
					myplans9a = false;
				} else {
					lv_zhuanye9a.setVisibility(View.GONE);
					myplans9a = true;
				}
			}

		});
		/**
		 * 点击事件
		 */
		rl_myschem_eighta.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle for the 8a majors, which showData fills only when di has at least
				// two entries.
				if (myplans8a) {
					lv_zhuanye8a.setVisibility(View.VISIBLE);
					myplans8a = false;
				} else {
					lv_zhuanye8a.setVisibility(View.GONE);
					myplans8a = true;
				}
			}

		});
		/**
		 * 点击事件
		 */
		rl_myschem_sevena.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In type 1 mode showData has already shown this list with the whole di group and
				// cleared myplans7a, so the first tap here hides it.
				if (myplans7a) {
					lv_zhuanye7a.setVisibility(View.VISIBLE);
					myplans7a = false;
				} else {
					lv_zhuanye7a.setVisibility(View.GONE);
					myplans7a = true;
				}
			}

		});

		/**
		 * 点击事件
		 */
		rl_myschem_nines.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle for the majors of the fourth bao school.
				if (myplans9s) {
					lv_zhuanye9s.setVisibility(View.VISIBLE);
					myplans9s = false;
				} else {
					lv_zhuanye9s.setVisibility(View.GONE);
					myplans9s = true;
				}
			}

		});

		/**
		 * 点击事件
		 */
		rl_myschem_sixs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle for the majors of the fourth ping school.
				if (myplans6s) {
					lv_zhuanye6s.setVisibility(View.VISIBLE);
					myplans6s = false;
				} else {
					lv_zhuanye6s.setVisibility(View.GONE);
					myplans6s = true;
				}
			}

		});

		rl_myschem_threes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening 3s also scrolls the page back to the top before showing the list.
				if (myplans3s) {
					scrollView.smoothScrollTo(0, 0);
					lv_zhuanye3s.setVisibility(View.VISIBLE);
					myplans3s = false;
				} else {
					lv_zhuanye3s.setVisibility(View.GONE);
					myplans3s = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening row one scrolls to the top. In type 1 mode this list already shows the
				// chong group and myplans1 is false, so the first tap closes it.
				if (myplans1) {
					scrollView.smoothScrollTo(0, 0);
					lv_zhuanye1.setVisibility(View.VISIBLE);
					myplans1 = false;
				} else {
					lv_zhuanye1.setVisibility(View.GONE);
					myplans1 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle for row two's majors.
				if (myplans2) {
					lv_zhuanye2.setVisibility(View.VISIBLE);
					myplans2 = false;
				} else {
					lv_zhuanye2.setVisibility(View.GONE);
					myplans2 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle for row three's majors.
				if (myplans3) {
					lv_zhuanye3.setVisibility(View.VISIBLE);
					myplans3 = false;
				} else {
					lv_zhuanye3.setVisibility(View.GONE);
					myplans3 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In type 1 mode this list holds the ping group and myplans4 starts cleared, so
				// the first tap hides it.
				if (myplans4) {
					lv_zhuanye4.setVisibility(View.VISIBLE);
					myplans4 = false;
				} else {
					lv_zhuanye4.setVisibility(View.GONE);
					myplans4 = true;
				}
			}
		});

		/**
		 * 点击事件
		 */
		rl_five.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle for row five's majors.
				if (myplans5) {
					lv_zhuanye5.setVisibility(View.VISIBLE);
					myplans5 = false;
				} else {
					lv_zhuanye5.setVisibility(View.GONE);
					myplans5 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_six.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle for row six's majors.
				if (myplans6) {
					lv_zhuanye6.setVisibility(View.VISIBLE);
					myplans6 = false;
				} else {
					lv_zhuanye6.setVisibility(View.GONE);
					myplans6 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_seven.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In type 1 mode this list holds the bao group and myplans7 starts cleared, so the
				// first tap hides it.
				if (myplans7) {
					lv_zhuanye7.setVisibility(View.VISIBLE);
					myplans7 = false;
				} else {
					lv_zhuanye7.setVisibility(View.GONE);
					myplans7 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_eight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle for row eight's majors.
				if (myplans8) {
					lv_zhuanye8.setVisibility(View.VISIBLE);
					myplans8 = false;
				} else {
					lv_zhuanye8.setVisibility(View.GONE);
					myplans8 = true;
				}
			}
		});
		/**
		 * 点击事件
		 */
		rl_nine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle for row nine's majors.
				if (myplans9) {
					lv_zhuanye9.setVisibility(View.VISIBLE);
					myplans9 = false;
				} else {
					lv_zhuanye9.setVisibility(View.GONE);
					myplans9 = true;
				}
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye3s.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Sends mode 10, slot 3s and the tapped row index, which indexes ad_zhuanye3s, the
				// majors of the fourth chong school.
				tiao("10", "3s", position);
			}
		});/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye6s.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 6s. The position indexes the majors of the fourth ping school.
				tiao("10", "6s", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye9s.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 9s. The position indexes the majors of the fourth bao school.
				tiao("10", "9s", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In type 1 mode this list holds adapter1's whole chong group, so the tap is sent
				// as mode 11 with slot 1b. Otherwise it is a major of school one, sent as mode 10
				// with slot 1. Example: tapping the third row in type 1 mode sends 11, 1b, 2.
				if (type == 1) {
					tiao("11", "1b", position);
				} else {
					tiao("10", "1", position);
				}
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 2. The list only ever holds majors, because type 1 mode never
				// uses it.
				tiao("10", "2", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 3 for a major of the third chong school.
				tiao("10", "3", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In type 1 mode this list holds the ping group, sent as mode 11 with slot 2b.
				// Otherwise it sends mode 10 with slot 4.
				if (type == 1) {
					tiao("11", "2b", position);
				} else {
					tiao("10", "4", position);
				}
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye5.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 5 for a major of the second ping school.
				tiao("10", "5", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye6.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 6 for a major of the third ping school.
				tiao("10", "6", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye7.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In type 1 mode this list holds the bao group, sent as mode 11 with slot 3b.
				// Otherwise it sends mode 10 with slot 7.
				if (type == 1) {
					tiao("11", "3b", position);
				} else {
					tiao("10", "7", position);
				}
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye7a.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In type 1 mode this list holds the di group through adapter4, sent as mode 11
				// with slot 4b. Otherwise it sends mode 10 with slot 7a for a major of the first
				// di school.
				if (type == 1) {
					tiao("11", "4b", position);
				} else {
					tiao("10", "7a", position);
				}
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye8.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 8 for a major of the second bao school.
				tiao("10", "8", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye8a.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 8a for a major of the second di school. No type check is made
				// here.
				tiao("10", "8a", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye9.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 9 for a major of the third bao school.
				tiao("10", "9", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye9a.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 9a for a major of the third di school.
				tiao("10", "9a", position);
			}
		});
		/**
		 * 专业的listview的item的点击事件
		 */
		lv_zhuanye9sa.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mode 10 with slot 9sa for a major of the fourth di school.
				tiao("10", "9sa", position);
			}
		});
		/**
		 * 返回按钮的点击监听
		 */
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only this screen.
				MyProjectActivity.this.finish();
			}
		});
		/**
		 * 主页按钮的点击监听
		 */
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands leaving over to the application singleton that initView registered this
				// activity with, rather than finishing this screen alone.
				TaozhiyuanApp.getInstance().exit();
			}
		});

		/*********************************** 选择志愿**************************************/
		iv_eye_one.setOnClickListener(this);
		iv_eye_two.setOnClickListener(this);
		iv_eye_three.setOnClickListener(this);
		iv_eye_four.setOnClickListener(this);
		iv_eye_five.setOnClickListener(this);
		iv_eye_six.setOnClickListener(this);
		iv_eye_seven.setOnClickListener(this);
		iv_eye_eight.setOnClickListener(this);
		iv_eye_nine.setOnClickListener(this);

		iv_mysche_threes.setOnClickListener(this);

		iv_mysche_sixs.setOnClickListener(this);
		iv_mysche_nines.setOnClickListener(this);

		iv_mysche_sevena.setOnClickListener(this);
		iv_mysche_eighta.setOnClickListener(this);
		iv_mysche_ninea.setOnClickListener(this);
		iv_mysche_ninesa.setOnClickListener(this);

	}

	/**
	 * 方案返回数据填充模块
	 */
	public void getData() {
		// showWaiting1 is called before the request. showData calls hideDialog first, before
		// testing t, so it runs even for a null result.
		showWaiting1();
		// OptData runs this QueryData: callData returns the response text, and showData receives
		// it as a MySchemAll, the class passed as the last argument.
		new OptData<MySchemAll>(this).readData(new QueryData<MySchemAll>() {
			@Override
			@SuppressLint("DefaultLocale")
			public String callData() {
				// The only request field is input_ordernumber, read from Datas.MySchemCase, so
				// that object must be set before this screen loads.
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("input_ordernumber", Datas.MySchemCase.getOrdernumber());
				// The whole response is lowercased, values as well as keys, so school names shown
				// later arrive in lower case and keys reach parsing in lower case.
				String json = httpNetRequest.connect(Url.URL_MYCASE, values).toLowerCase();
				return json;
			}

			@Override
			public void showData(MySchemAll t) {
				hideDialog();
				// When t or its data is null, closing the dialog is the only change on screen.
				if (t != null) {
					if (t != null && t.getData() != null) {
						// This block runs only if bao, ping and chong are all non-null, since the
						// code below takes the size of all three.
						if (t.getData().getBao() != null
								&& t.getData().getPing() != null
								&& t.getData().getChong() != null) {
							// Keeps the four groups in Datas statics, which stay set after this
							// activity finishes. di is stored even when it is null.
							Datas.MySchemCase_Item_chong = t.getData()
									.getChong();
							Datas.MySchemCase_Item_ping = t.getData().getPing();
							Datas.MySchemCase_Item_bao = t.getData().getBao();
							Datas.MySchemCase_Item_di = t.getData().getDi();
							// c, p and b stay 0 for an empty group, so only the first professional
							// id of a non-empty group counts toward the mode check.
							int c = 0;
							int p = 0;
							int b = 0;
							// Each group's section is hidden when its list is empty, in both
							// layouts.
							if (t.getData().getChong().size() == 0) {
								ll_chong.setVisibility(View.GONE);
							} else {
								c = t.getData().getChong().get(0)
										.getProfessionalid();
								ll_chong.setVisibility(View.VISIBLE);
							}
							if (t.getData().getPing().size() == 0) {
								ll_ping.setVisibility(View.GONE);
							} else {
								p = t.getData().getPing().get(0)
										.getProfessionalid();
								ll_ping.setVisibility(View.VISIBLE);
							}
							if (t.getData().getBao().size() == 0) {
								ll_bao.setVisibility(View.GONE);
							} else {
								b = t.getData().getBao().get(0)
										.getProfessionalid();
								ll_bao.setVisibility(View.VISIBLE);
							}
							// Example: chong's first id is 5, ping is empty and so counts as 0,
							// and bao's first id is 0, giving 5 > 0 and type 1. If all three first
							// ids are 0, the row layout below is used.
							if (c + p + b > 0) {
								type = 1;
								tv_chong.setBackgroundResource(R.drawable.chong);
								tv_ping.setBackgroundResource(R.drawable.ping);
								tv_bao.setBackgroundResource(R.drawable.bao);
								iv_di.setBackgroundResource(R.drawable.di);
								// di may be null here, so it is tested before its size is read.
								// With no di entries, ll_baoa keeps its previous visibility.
								if (t.getData().getDi() != null && t.getData().getDi().size() > 0) {
									ll_baoa.setVisibility(View.VISIBLE);
									lv_zhuanye7a.setVisibility(View.VISIBLE);
									myplans7a = false;
									// Here setAdapter comes before setData, the reverse of the row
									// layout. In each block setListViewHeight is called last,
									// after the adapter holds the group.
									lv_zhuanye7a.setAdapter(adapter4);
									adapter4.setData(t.getData().getDi());
									setListViewHeight(lv_zhuanye7a);
								}
								// The bao, ping and chong groups go into lists 7, 4 and 1, each
								// with its flag cleared to match the shown list. Rows and tv_case
								// text are left untouched in this mode.
								if (t.getData().getBao().size() > 0) {
									lv_zhuanye7.setVisibility(View.VISIBLE);
									myplans7 = false;
									lv_zhuanye7.setAdapter(adapter3);
									adapter3.setData(t.getData().getBao());
									setListViewHeight(lv_zhuanye7);
								}
								if (t.getData().getPing().size() > 0) {
									lv_zhuanye4.setVisibility(View.VISIBLE);
									myplans4 = false;
									lv_zhuanye4.setAdapter(adapter2);
									adapter2.setData(t.getData().getPing());
									setListViewHeight(lv_zhuanye4);
								}

								if (t.getData().getChong().size() > 0) {
									lv_zhuanye1.setVisibility(View.VISIBLE);
									myplans1 = false;
									lv_zhuanye1.setAdapter(adapter1);
									adapter1.setData(t.getData().getChong());
									setListViewHeight(lv_zhuanye1);
								}

							} else {
								// 1-3
								if (t.getData().getChong().size() == 1) {
									rl_two.setVisibility(View.GONE);
									rl_three.setVisibility(View.GONE);
									tv_case1.setText(t.getData().getChong()
											.get(0).getName());
									// A school's majors are attached only when its list is
									// non-null and non-empty. Otherwise its ListView gets no
									// adapter from this call.
									if (t.getData().getChong().get(0)
											.getMajorlist() != null
											&& t.getData().getChong().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter1.setData(t.getData()
												.getChong().get(0)
												.getMajorlist());
										lv_zhuanye1
												.setAdapter(zhuanyeAdapter1);
										setListViewHeight(lv_zhuanye1);
									}
								} else if (t.getData().getChong().size() == 2) {
									// Size 2 shows rows one and two, names both, and fills lists 1
									// and 2 where majors exist.
									rl_one.setVisibility(View.VISIBLE);
									rl_two.setVisibility(View.VISIBLE);
									rl_three.setVisibility(View.GONE);
									tv_case1.setText(t.getData().getChong()
											.get(0).getName());
									tv_case2.setText(t.getData().getChong()
											.get(1).getName());
									if (t.getData().getChong().get(0)
											.getMajorlist() != null
											&& t.getData().getChong().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter1.setData(t.getData()
												.getChong().get(0)
												.getMajorlist());
										lv_zhuanye1
												.setAdapter(zhuanyeAdapter1);
										setListViewHeight(lv_zhuanye1);
									}
									if (t.getData().getChong().get(1)
											.getMajorlist() != null
											&& t.getData().getChong().get(1)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter2.setData(t.getData()
												.getChong().get(1)
												.getMajorlist());
										lv_zhuanye2
												.setAdapter(zhuanyeAdapter2);
										setListViewHeight(lv_zhuanye2);
									}
								} else if (t.getData().getChong().size() == 3) {
									// Size 3 shows all three rows and fills lists 1 to 3 by index.
									rl_one.setVisibility(View.VISIBLE);
									rl_two.setVisibility(View.VISIBLE);
									rl_three.setVisibility(View.VISIBLE);
									tv_case1.setText(t.getData().getChong()
											.get(0).getName());
									tv_case2.setText(t.getData().getChong()
											.get(1).getName());
									tv_case3.setText(t.getData().getChong()
											.get(2).getName());
									if (t.getData().getChong().get(0)
											.getMajorlist() != null
											&& t.getData().getChong().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter1.setData(t.getData()
												.getChong().get(0)
												.getMajorlist());
										lv_zhuanye1
												.setAdapter(zhuanyeAdapter1);
										setListViewHeight(lv_zhuanye1);
									}
									if (t.getData().getChong().get(1)
											.getMajorlist() != null
											&& t.getData().getChong().get(1)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter2.setData(t.getData()
												.getChong().get(1)
												.getMajorlist());
										lv_zhuanye2
												.setAdapter(zhuanyeAdapter2);
										setListViewHeight(lv_zhuanye2);
									}
									if (t.getData().getChong().get(2)
											.getMajorlist() != null
											&& t.getData().getChong().get(2)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter3.setData(t.getData()
												.getChong().get(2)
												.getMajorlist());
										lv_zhuanye3
												.setAdapter(zhuanyeAdapter3);
										setListViewHeight(lv_zhuanye3);
									}
								} else {
									// Catch-all for size 0 and sizes of 4 or more. All three rows
									// are shown. With 0 entries no text is set and the 3s row
									// stays hidden. With 4 or more, entries 0 to 3 fill rows one
									// to three and 3s, and any further entries are not shown.
									rl_one.setVisibility(View.VISIBLE);
									rl_two.setVisibility(View.VISIBLE);
									rl_three.setVisibility(View.VISIBLE);
									if (t.getData().getChong().size() > 0) {
										tv_case1.setText(t.getData().getChong()
												.get(0).getName());
										tv_case2.setText(t.getData().getChong()
												.get(1).getName());
										tv_case3.setText(t.getData().getChong()
												.get(2).getName());
										// The fourth chong school's name goes into the 3s row.
										tv_wish_school3s.setText(t.getData()
												.getChong().get(3).getName());
										if (t.getData().getChong().get(0)
												.getMajorlist() != null
												&& t.getData().getChong().get(0)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter1.setData(t.getData()
													.getChong().get(0)
													.getMajorlist());
											lv_zhuanye1
													.setAdapter(zhuanyeAdapter1);
											setListViewHeight(lv_zhuanye1);
										}
										if (t.getData().getChong().get(1)
												.getMajorlist() != null
												&& t.getData().getChong().get(1)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter2.setData(t.getData()
													.getChong().get(1)
													.getMajorlist());
											lv_zhuanye2
													.setAdapter(zhuanyeAdapter2);
											setListViewHeight(lv_zhuanye2);
										}
										if (t.getData().getChong().get(2)
												.getMajorlist() != null
												&& t.getData().getChong().get(2)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter3.setData(t.getData()
													.getChong().get(2)
													.getMajorlist());
											lv_zhuanye3
													.setAdapter(zhuanyeAdapter3);
											setListViewHeight(lv_zhuanye3);
										}
										// Unlike rows one to three, the 3s majors need only a
										// non-null list, so an empty list still gets its adapter.
										if (t.getData().getChong().get(3)
												.getMajorlist() != null) {
											ad_zhuanye3s.setData(t.getData()
													.getChong().get(3)
													.getMajorlist());
											lv_zhuanye3s
													.setAdapter(ad_zhuanye3s);
											setListViewHeight(lv_zhuanye3s);
										}
										// The 3s row is shown only after its name and majors are
										// set.
										rl_myschem_threes
												.setVisibility(View.VISIBLE);
									}
								}

								// 4-6
								if (t.getData().getPing().size() == 1) {
									// Ping group into rows four to six. Unlike chong's size 1
									// case, row four is made visible explicitly here.
									rl_four.setVisibility(View.VISIBLE);
									rl_five.setVisibility(View.GONE);
									rl_six.setVisibility(View.GONE);
									tv_case4.setText(t.getData().getPing()
											.get(0).getName());
									if (t.getData().getPing().get(0)
											.getMajorlist() != null
											&& t.getData().getPing().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter4.setData(t.getData()
												.getPing().get(0)
												.getMajorlist());
										lv_zhuanye4
												.setAdapter(zhuanyeAdapter4);
										setListViewHeight(lv_zhuanye4);
									}
								} else if (t.getData().getPing().size() == 2) {
									rl_four.setVisibility(View.VISIBLE);
									rl_five.setVisibility(View.VISIBLE);
									rl_six.setVisibility(View.GONE);
									tv_case4.setText(t.getData().getPing()
											.get(0).getName());
									tv_case5.setText(t.getData().getPing()
											.get(1).getName());
									if (t.getData().getPing().get(0)
											.getMajorlist() != null
											&& t.getData().getPing().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter4.setData(t.getData()
												.getPing().get(0)
												.getMajorlist());
										lv_zhuanye4
												.setAdapter(zhuanyeAdapter4);
										setListViewHeight(lv_zhuanye4);
									}
									if (t.getData().getPing().get(1)
											.getMajorlist() != null
											&& t.getData().getPing().get(1)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter5.setData(t.getData()
												.getPing().get(1)
												.getMajorlist());
										lv_zhuanye5
												.setAdapter(zhuanyeAdapter5);
										setListViewHeight(lv_zhuanye5);
									}
								} else if (t.getData().getPing().size() == 3) {
									rl_four.setVisibility(View.VISIBLE);
									rl_five.setVisibility(View.VISIBLE);
									rl_six.setVisibility(View.VISIBLE);
									tv_case4.setText(t.getData().getPing()
											.get(0).getName());
									tv_case5.setText(t.getData().getPing()
											.get(1).getName());
									tv_case6.setText(t.getData().getPing()
											.get(2).getName());
									if (t.getData().getPing().get(0)
											.getMajorlist() != null
											&& t.getData().getPing().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter4.setData(t.getData()
												.getPing().get(0)
												.getMajorlist());
										lv_zhuanye4
												.setAdapter(zhuanyeAdapter4);
										setListViewHeight(lv_zhuanye4);
									}
									if (t.getData().getPing().get(1)
											.getMajorlist() != null
											&& t.getData().getPing().get(1)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter5.setData(t.getData()
												.getPing().get(1)
												.getMajorlist());
										lv_zhuanye5
												.setAdapter(zhuanyeAdapter5);
										setListViewHeight(lv_zhuanye5);
									}
									if (t.getData().getPing().get(2)
											.getMajorlist() != null
											&& t.getData().getPing().get(2)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter6.setData(t.getData()
												.getPing().get(2)
												.getMajorlist());
										lv_zhuanye6
												.setAdapter(zhuanyeAdapter6);
										setListViewHeight(lv_zhuanye6);
									}
								} else {
									// rl_myschem_sixs is shown before the size check, so with an
									// empty ping group the 6s row appears with no name set.
									rl_myschem_sixs.setVisibility(View.VISIBLE);
									rl_four.setVisibility(View.VISIBLE);
									rl_five.setVisibility(View.VISIBLE);
									rl_six.setVisibility(View.VISIBLE);
									if (t.getData().getPing().size() > 0) {
										tv_case4.setText(t.getData().getPing()
												.get(0).getName());
										tv_case5.setText(t.getData().getPing()
												.get(1).getName());
										tv_case6.setText(t.getData().getPing()
												.get(2).getName());
										tv_wish_school6s.setText(t.getData()
												.getPing().get(3).getName());
										if (t.getData().getPing().get(0)
												.getMajorlist() != null
												&& t.getData().getPing().get(0)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter4.setData(t.getData()
													.getPing().get(0)
													.getMajorlist());
											lv_zhuanye4
													.setAdapter(zhuanyeAdapter4);
											setListViewHeight(lv_zhuanye4);
										}
										if (t.getData().getPing().get(1)
												.getMajorlist() != null
												&& t.getData().getPing().get(1)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter5.setData(t.getData()
													.getPing().get(1)
													.getMajorlist());
											lv_zhuanye5
													.setAdapter(zhuanyeAdapter5);
											setListViewHeight(lv_zhuanye5);
										}
										if (t.getData().getPing().get(2)
												.getMajorlist() != null
												&& t.getData().getPing().get(2)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter6.setData(t.getData()
													.getPing().get(2)
													.getMajorlist());
											lv_zhuanye6
													.setAdapter(zhuanyeAdapter6);
											setListViewHeight(lv_zhuanye6);
										}
										// As with 3s, the 6s majors need only a non-null list.
										if (t.getData().getPing().get(3)
												.getMajorlist() != null) {
											ad_zhuanye6s.setData(t.getData()
													.getPing().get(3)
													.getMajorlist());
											lv_zhuanye6s
													.setAdapter(ad_zhuanye6s);
											setListViewHeight(lv_zhuanye6s);
										}
									}

								}

								// 7-9

								if (t.getData().getBao().size() == 1) {
									rl_seven.setVisibility(View.VISIBLE);
									rl_eight.setVisibility(View.GONE);
									rl_nine.setVisibility(View.GONE);
									tv_case7.setText(t.getData().getBao()
											.get(0).getName());
									if (t.getData().getBao().get(0)
											.getMajorlist() != null
											&& t.getData().getBao().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter7.setData(t.getData()
												.getBao().get(0)
												.getMajorlist());
										lv_zhuanye7
												.setAdapter(zhuanyeAdapter7);
										setListViewHeight(lv_zhuanye7);
									}

								} else if (t.getData().getBao().size() == 2) {
									rl_seven.setVisibility(View.VISIBLE);
									rl_eight.setVisibility(View.VISIBLE);
									rl_nine.setVisibility(View.GONE);
									tv_case7.setText(t.getData().getBao()
											.get(0).getName());
									tv_case8.setText(t.getData().getBao()
											.get(1).getName());
									if (t.getData().getBao().get(0)
											.getMajorlist() != null
											&& t.getData().getBao().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter7.setData(t.getData()
												.getBao().get(0)
												.getMajorlist());
										lv_zhuanye7
												.setAdapter(zhuanyeAdapter7);
										setListViewHeight(lv_zhuanye7);
									}
									if (t.getData().getBao().get(1)
											.getMajorlist() != null
											&& t.getData().getBao().get(1)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter8.setData(t.getData()
												.getBao().get(1)
												.getMajorlist());
										lv_zhuanye8
												.setAdapter(zhuanyeAdapter8);
										setListViewHeight(lv_zhuanye8);
									}
								} else if (t.getData().getBao().size() == 3) {
									rl_seven.setVisibility(View.VISIBLE);
									rl_eight.setVisibility(View.VISIBLE);
									rl_nine.setVisibility(View.VISIBLE);
									tv_case7.setText(t.getData().getBao()
											.get(0).getName());
									tv_case8.setText(t.getData().getBao()
											.get(1).getName());
									tv_case9.setText(t.getData().getBao()
											.get(2).getName());
									if (t.getData().getBao().get(0)
											.getMajorlist() != null
											&& t.getData().getBao().get(0)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter7.setData(t.getData()
												.getBao().get(0)
												.getMajorlist());
										lv_zhuanye7
												.setAdapter(zhuanyeAdapter7);
										setListViewHeight(lv_zhuanye7);
									}
									if (t.getData().getBao().get(1)
											.getMajorlist() != null
											&& t.getData().getBao().get(1)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter8.setData(t.getData()
												.getBao().get(1)
												.getMajorlist());
										lv_zhuanye8
												.setAdapter(zhuanyeAdapter8);
										setListViewHeight(lv_zhuanye8);
									}
									if (t.getData().getBao().get(2)
											.getMajorlist() != null
											&& t.getData().getBao().get(2)
											.getMajorlist().size() > 0) {
										zhuanyeAdapter9.setData(t.getData()
												.getBao().get(2)
												.getMajorlist());
										lv_zhuanye9
												.setAdapter(zhuanyeAdapter9);
										setListViewHeight(lv_zhuanye9);
									}

								} else {
									// As with 6s, the 9s row is shown before the size check.
									rl_myschem_nines
											.setVisibility(View.VISIBLE);
									rl_seven.setVisibility(View.VISIBLE);
									rl_eight.setVisibility(View.VISIBLE);
									rl_nine.setVisibility(View.VISIBLE);
									if (t.getData().getBao().size() > 0) {
										tv_case7.setText(t.getData().getBao()
												.get(0).getName());
										tv_case8.setText(t.getData().getBao()
												.get(1).getName());
										tv_case9.setText(t.getData().getBao()
												.get(2).getName());
										tv_wish_school9s.setText(t.getData()
												.getBao().get(3).getName());
										if (t.getData().getBao().get(0)
												.getMajorlist() != null
												&& t.getData().getBao().get(0)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter7.setData(t.getData()
													.getBao().get(0)
													.getMajorlist());
											lv_zhuanye7
													.setAdapter(zhuanyeAdapter7);
											setListViewHeight(lv_zhuanye7);
										}
										if (t.getData().getBao().get(1)
												.getMajorlist() != null
												&& t.getData().getBao().get(1)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter8.setData(t.getData()
													.getBao().get(1)
													.getMajorlist());
											lv_zhuanye8
													.setAdapter(zhuanyeAdapter8);
											setListViewHeight(lv_zhuanye8);
										}
										if (t.getData().getBao().get(2)
												.getMajorlist() != null
												&& t.getData().getBao().get(2)
												.getMajorlist().size() > 0) {
											zhuanyeAdapter9.setData(t.getData()
													.getBao().get(2)
													.getMajorlist());
											lv_zhuanye9
													.setAdapter(zhuanyeAdapter9);
											setListViewHeight(lv_zhuanye9);
										}

										// Unlike 3s and 6s, the 9s majors need a non-empty list,
										// the same test as rows seven to nine.
										if (t.getData().getBao().get(3)
												.getMajorlist() != null
												&& t.getData().getBao().get(3)
												.getMajorlist().size() > 0) {
											ad_zhuanye9s.setData(t.getData()
													.getBao().get(3)
													.getMajorlist());
											lv_zhuanye9s
													.setAdapter(ad_zhuanye9s);
											setListViewHeight(lv_zhuanye9s);
										}
									}
								}

								// 垫

								/******************************************************** 垫 **********************************************/
								if (t.getData().getDi() != null) {
									tv_chong.setBackgroundResource(R.drawable.chong);
									tv_ping.setBackgroundResource(R.drawable.ping);
									tv_bao.setBackgroundResource(R.drawable.bao);
									iv_di.setBackgroundResource(R.drawable.di);
									if (t.getData().getDi().size() > 0) {

										// Any di entry makes ll_baoa visible, and the size then
										// picks which of rows 7a to 9sa appear.
										ll_baoa.setVisibility(View.VISIBLE);
										// One di entry shows only 7a. Two show 7a and 8a. Three
										// show 7a to 9a, each taking entries 0, 1 and 2 in order.
										if (t.getData().getDi().size() == 1) {
											rl_myschem_sevena
													.setVisibility(View.VISIBLE);
											rl_myschem_eighta
													.setVisibility(View.GONE);
											rl_mysche_ninea
													.setVisibility(View.GONE);
											tv_wish_school7a.setText(t
													.getData().getDi().get(0)
													.getName());
											if (t.getData().getDi().get(0)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(0).getMajorlist()
													.size() > 0) {
												ad_zhuanye7a.setData(t
														.getData().getDi()
														.get(0).getMajorlist());
												lv_zhuanye7a
														.setAdapter(ad_zhuanye7a);
												setListViewHeight(lv_zhuanye7a);
											}
										} else if (t.getData().getDi().size() == 2) {
											rl_myschem_sevena
													.setVisibility(View.VISIBLE);
											rl_myschem_eighta
													.setVisibility(View.VISIBLE);
											rl_mysche_ninea
													.setVisibility(View.GONE);
											tv_wish_school7a.setText(t
													.getData().getDi().get(0)
													.getName());
											tv_wish_school8a.setText(t
													.getData().getDi().get(1)
													.getName());
											if (t.getData().getDi().get(0)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(0).getMajorlist()
													.size() > 0) {
												ad_zhuanye7a.setData(t
														.getData().getDi()
														.get(0).getMajorlist());
												lv_zhuanye7a
														.setAdapter(ad_zhuanye7a);
												setListViewHeight(lv_zhuanye7a);
											}
											if (t.getData().getDi().get(1)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(1).getMajorlist()
													.size() > 0) {
												ad_zhuanye8a.setData(t
														.getData().getDi()
														.get(1).getMajorlist());
												lv_zhuanye8a
														.setAdapter(ad_zhuanye8a);
												setListViewHeight(lv_zhuanye8a);
											}
										} else if (t.getData().getDi().size() == 3) {
											rl_myschem_sevena
													.setVisibility(View.VISIBLE);
											rl_myschem_eighta
													.setVisibility(View.VISIBLE);
											rl_mysche_ninea
													.setVisibility(View.VISIBLE);
											tv_wish_school7a.setText(t
													.getData().getDi().get(0)
													.getName());
											tv_wish_school8a.setText(t
													.getData().getDi().get(1)
													.getName());
											tv_wish_school9a.setText(t
													.getData().getDi().get(2)
													.getName());
											if (t.getData().getDi().get(0)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(0).getMajorlist()
													.size() > 0) {
												ad_zhuanye7a.setData(t
														.getData().getDi()
														.get(0).getMajorlist());
												lv_zhuanye7a.setAdapter(ad_zhuanye7a);
												setListViewHeight(lv_zhuanye7a);
											}
											if (t.getData().getDi().get(1)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(1).getMajorlist()
													.size() > 0) {
												ad_zhuanye8a.setData(t
														.getData().getDi()
														.get(1).getMajorlist());
												lv_zhuanye8a.setAdapter(ad_zhuanye8a);
												setListViewHeight(lv_zhuanye8a);
											}
											if (t.getData().getDi().get(2)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(2).getMajorlist()
													.size() > 0) {
												ad_zhuanye9a.setData(t
														.getData().getDi()
														.get(2).getMajorlist());
												lv_zhuanye9a.setAdapter(ad_zhuanye9a);
												setListViewHeight(lv_zhuanye9a);
											}
										} else {
											// Four or more di entries also show the 9sa row for
											// entry 3. Any further entries are not shown.
											rl_mysche_ninesa
													.setVisibility(View.VISIBLE);
											rl_myschem_sevena
													.setVisibility(View.VISIBLE);
											rl_myschem_eighta
													.setVisibility(View.VISIBLE);
											rl_mysche_ninea
													.setVisibility(View.VISIBLE);
											tv_wish_school7a.setText(t
													.getData().getDi().get(0)
													.getName());
											tv_wish_school8a.setText(t
													.getData().getDi().get(1)
													.getName());
											tv_wish_school9a.setText(t
													.getData().getDi().get(2)
													.getName());
											tv_wish_school9sa.setText(t
													.getData().getDi().get(3)
													.getName());
											if (t.getData().getDi().get(0)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(0).getMajorlist()
													.size() > 0) {
												ad_zhuanye7a.setData(t
														.getData().getDi()
														.get(0).getMajorlist());
												lv_zhuanye7a.setAdapter(ad_zhuanye7a);
												setListViewHeight(lv_zhuanye7a);
											}
											if (t.getData().getDi().get(1)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(1).getMajorlist()
													.size() > 0) {
												ad_zhuanye8a.setData(t
														.getData().getDi()
														.get(1).getMajorlist());
												lv_zhuanye8a.setAdapter(ad_zhuanye8a);
												setListViewHeight(lv_zhuanye8a);
											}
											if (t.getData().getDi().get(2)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(2).getMajorlist()
													.size() > 0) {
												ad_zhuanye9a.setData(t
														.getData().getDi()
														.get(2).getMajorlist());
												lv_zhuanye9a.setAdapter(ad_zhuanye9a);
												setListViewHeight(lv_zhuanye9a);
											}
											if (t.getData().getDi().get(3)
													.getMajorlist() != null
													&& t.getData().getDi()
													.get(3).getMajorlist()
													.size() > 0) {
												ad_zhuanye9sa.setData(t
														.getData().getDi()
														.get(3).getMajorlist());
												lv_zhuanye9sa.setAdapter(ad_zhuanye9sa);
												setListViewHeight(lv_zhuanye9sa);
											}
										}
									} else {
										// An empty di list hides the whole di section.
										ll_baoa.setVisibility(View.GONE);
									}
								} else {
									ll_baoa.setVisibility(View.GONE);
								}

								/**************************************** 垫 *************************************************/
								scrollView.smoothScrollTo(0, 0);
							}
						}
					}

				}
			}

		}, MySchemAll.class);

	}

	@Override
	protected void initData() {
		// This is the only call to getData in this class, so the plan is loaded once per initData.
		getData();
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		// Maps each eye or tag id to its slot string. For example, iv_mysche_threes sends 3s. Ids
		// not listed do nothing.
		switch (v.getId()) {

			case R.id.iv_mysche_one:
				tiao("1");
				break;

			case R.id.iv_mysche_two:
				tiao("2");
				break;
			case R.id.iv_mysche_three:
				tiao("3");
				break;

			case R.id.iv_mysche_threes:
				tiao("3s");
				break;

			case R.id.iv_mysche_four:
				tiao("4");
				break;
			case R.id.iv_mysche_five:
				tiao("5");
				break;
			case R.id.iv_mysche_six:
				tiao("6");
				break;

			case R.id.iv_mysche_sixs:
				tiao("6s");
				break;
			case R.id.iv_mysche_seven:
				tiao("7");
				break;
			case R.id.iv_mysche_eight:
				tiao("8");
				break;
			case R.id.iv_mysche_nine:
				tiao("9");
				break;

			case R.id.iv_mysche_nines:
				tiao("9s");
				break;

			case R.id.iv_mysche_sevena:
				tiao("7a");
				break;

			case R.id.iv_mysche_eighta:
				tiao("8a");
				break;

			case R.id.iv_mysche_ninea:
				tiao("9a");
				break;
			case R.id.iv_mysche_ninesa:
				tiao("9sa");
				break;

		}
	}

	/**
	 * 选志愿的跳转
	 *
	 * @param mode
	 * @param slot
	 * @param position
	 */
	public void tiao(String mode, String slot, int position) {
		// Extras keyed 1, 2 and 3 carry the mode (10 or 11), the slot and the row position as an
		// int.
		Intent intent = new Intent(this, DialogMimePlans.class);
		intent.putExtra("1", mode);
		intent.putExtra("2", slot);
		intent.putExtra("3", position);
		startActivity(intent);
	}

	/**
	 * 选志愿的跳转
	 *
	 * @param slot
	 */
	public void tiao(String slot) {
		// Only key 1 is set, and it carries the slot. DialogMimePlans therefore finds a slot under
		// the same key where the three-argument overload puts the mode.
		Intent intent = new Intent(this, DialogMimePlans.class);
		intent.putExtra("1", slot);
		startActivity(intent);
	}
}
