/*
 * Shows, in the dialog_my_plans layout, up to three years of cutoff scores for one school or one
 * major, writing each year and score into three fixed label pairs. All the work happens in
 * onCreate. Intent extras "1" to "4" give a type code, a sub-type code, a list index and a mode,
 * and "datas" and "data" carry serialized Majorlist and Schools objects. Mode 4 renders those
 * serialized objects directly; any other mode looks the entry up in the four shared lists on Datas
 * and then renders it. Most empty score lists end in a toast, and the close image finishes the
 * activity.
 */
package com.example.taozhiyuan.write;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.ShowUtil;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.bean.Majorlist;
import com.example.taozhiyuan.read.bean.Schools;
import com.example.taozhiyuan.write.bean.myschem.SchoolBean;
import com.prilerex.gkzy.R;

import java.util.ArrayList;

public class DialogMimePlans extends Activity {
	private TextView tv_2014;
	private TextView tv_2015core;
	private TextView tv_plan_school;
	/**
	 * Set only outside mode 4, when the type code matches one of the sixteen saved-scheme codes;
	 * the final display branch reads it.
	 */
	SchoolBean school =null;
	Schools schools;
	/**
	 * Holds a whole Datas list, picked by sub-type for type "11"; index then selects the entry to
	 * show.
	 */
	ArrayList<SchoolBean> schoolBeans;
	private TextView tv_newyear;
	private TextView tv_score_newyear;
	private TextView tv_score;
	private TextView tv_oldyear;
	private TextView tv_score_oldyear;
	private TextView tv_oldtwoyear;
	private TextView tv_score_oldtwoyear;
	private ImageView close;
	/**
	 * Kept as the context handed to ShowUtil.showToast.
	 */
	private Activity TAG = this;
	/**
	 * Starts as the "datas" extra and is overwritten by the Datas lookup when type is "10" outside
	 * mode 4.
	 */
	private Majorlist majorlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_plans);
		 TaozhiyuanApp.getInstance().addActivity(this);
		tv_plan_school = (TextView) findViewById(R.id.tv_plan_school);
		tv_newyear = (TextView) findViewById(R.id.tv_newyear);
		tv_score_newyear = (TextView) findViewById(R.id.tv_newyear_score);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_oldyear = (TextView) findViewById(R.id.tv_oldyear);
		tv_score_oldyear = (TextView) findViewById(R.id.tv_oldyear_score);
		tv_oldtwoyear = (TextView) findViewById(R.id.tv_oldtwoyear);
		tv_score_oldtwoyear = (TextView) findViewById(R.id.tv_oldtwoyear_score);

		// type is dereferenced on every path except mode 4 with a non-null "datas" extra, so
		// callers must supply key "1" everywhere else.
		String type = getIntent().getStringExtra("1");
		String subType = getIntent().getStringExtra("2");
		// index defaults to 0 and is read only for types "10" and "11" outside mode 4.
		int index = getIntent().getIntExtra("3", 0);	
		// Defaults to 0, so any caller that omits key "4" takes the Datas lookup path.
		int mode=getIntent().getIntExtra("4",0);
		majorlist = (Majorlist) getIntent().getSerializableExtra("datas");
		schools=(Schools) getIntent().getSerializableExtra("data");
		close=(ImageView) findViewById(R.id.close);
		// The close image only finishes the activity; nothing is saved or returned.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mode 4: show the data passed in the intent; otherwise read it from the saved scheme in Datas
		if(mode==4){
			if (majorlist != null) {
				tv_plan_school.setText(majorlist.getSchoolname()+"("+majorlist.getMajorname()+")");
				// The header label is replaced on this path; the types "1" to "6" branches below
				// leave it as the layout sets it.
				tv_score.setText("近三年投档线");
				// With fewer than two scores the title is replaced by the major name alone and
				// only the first slot is filled. With two or more, entries 0 and 1 fill the first
				// two slots, and a third entry, if present, fills the newest-year slot.
				if(majorlist.getMajorscore().size()<2){
					tv_plan_school.setText(majorlist.getMajorname());
					if (majorlist.getMajorscore().size()>0) {
						tv_oldtwoyear.setText(majorlist.getMajorscore().get(0).getYear()+"年");
						tv_score_oldtwoyear.setText(majorlist.getMajorscore().get(0).getScore()+"分");
						// With a single entry only the oldest-year slot is used, so the middle row
						// is hidden; the newest-year row keeps its layout text.
						tv_oldyear.setVisibility(View.GONE);
						tv_score_oldyear.setVisibility(View.GONE);
					}else {
						ShowUtil.showToast(TAG, "暂无数据");
					}
				}else {
					tv_oldtwoyear.setText(majorlist.getMajorscore().get(0).getYear()+"年");
					tv_score_oldtwoyear.setText(majorlist.getMajorscore().get(0).getScore()+"分");
					tv_oldyear.setText(majorlist.getMajorscore().get(1).getYear()+"年");
					tv_score_oldyear.setText(majorlist.getMajorscore().get(1).getScore()+"分");
					if (majorlist.getMajorscore().size()>2) {
						tv_newyear.setText(majorlist.getMajorscore().get(2).getYear()+"年");
						tv_score_newyear.setText(majorlist.getMajorscore().get(2).getScore()+"分");
					}
				}
			}else {
				// Type "0" maps school-level lines by count. One entry goes to the oldest slot.
				// Two entries go to the middle and newest slots, leaving the oldest slot
				// untouched. Three or more go to oldest, middle and newest. With three entries,
				// the size>1 block first writes entries 0 and 1, and the size>2 block then
				// overwrites all three slots, so only the last write is seen.
				if(type.equals("0")){tv_score.setText("近三年投档线");
				if(schools!=null){
					tv_plan_school.setText(schools.getName());
					if(schools.getFractionalline().size()>0){
						if(schools.getFractionalline().size()==1){
							tv_oldtwoyear.setText(schools.getFractionalline().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getFractionalline().get(0).getScore()+"分");}
						if(schools.getFractionalline().size()>1){
							tv_oldyear.setText(schools.getFractionalline().get(0).getYear()+"年");
							tv_score_oldyear.setText(schools.getFractionalline().get(0).getScore()+"分");
							tv_newyear.setText(schools.getFractionalline().get(1).getYear()+"年");
							tv_score_newyear.setText(schools.getFractionalline().get(1).getScore()+"分");
						}
						if(schools.getFractionalline().size()>2){
							tv_oldtwoyear.setText(schools.getFractionalline().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getFractionalline().get(0).getScore()+"分");
							tv_oldyear.setText(schools.getFractionalline().get(1).getYear()+"年");
							tv_score_oldyear.setText(schools.getFractionalline().get(1).getScore()+"分");
							tv_newyear.setText(schools.getFractionalline().get(2).getYear()+"年");
							tv_score_newyear.setText(schools.getFractionalline().get(2).getScore()+"分");
						}
					}else{ShowUtil.showToast(TAG, "暂无数据");}}}
				// Types "1" to "6" pick majorlist entry type-1 from the passed school. Only the
				// first score is shown, so the school must hold at least that many majors.
				if(type.equals("1")){
					if(schools!=null){
						tv_plan_school.setText(schools.getMajorlist().get(0).getMajorname());
						if(schools.getMajorlist().get(0).getMajorscore().size()>0){
							tv_oldtwoyear.setText(schools.getMajorlist().get(0).getMajorscore().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getMajorlist().get(0).getMajorscore().get(0).getScore()+"分");
						}else{ShowUtil.showToast(TAG, "暂无数据");}
					// The middle row is hidden whether or not a score was found, so an empty list
					// leaves only the toast and the oldest-year labels from the layout.
					tv_oldyear.setVisibility(View.GONE);
					tv_score_oldyear.setVisibility(View.GONE);
				}}
				if(type.equals("2")){
					if(schools!=null){
						tv_plan_school.setText(schools.getMajorlist().get(1).getMajorname());
						if(schools.getMajorlist().get(1).getMajorscore().size()>0){
							tv_oldtwoyear.setText(schools.getMajorlist().get(1).getMajorscore().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getMajorlist().get(1).getMajorscore().get(0).getScore()+"分");
						}else{ShowUtil.showToast(TAG, "暂无数据");}
					tv_oldyear.setVisibility(View.GONE);
					tv_score_oldyear.setVisibility(View.GONE);
				}}
				if(type.equals("3")){
					if(schools!=null){
						tv_plan_school.setText(schools.getMajorlist().get(2).getMajorname());
						if(schools.getMajorlist().get(2).getMajorscore().size()>0){
							tv_oldtwoyear.setText(schools.getMajorlist().get(2).getMajorscore().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getMajorlist().get(2).getMajorscore().get(0).getScore()+"分");
						}else{ShowUtil.showToast(TAG, "暂无数据");}
					tv_oldyear.setVisibility(View.GONE);
					tv_score_oldyear.setVisibility(View.GONE);
				}}
				if(type.equals("4")){
					if(schools!=null){
						tv_plan_school.setText(schools.getMajorlist().get(3).getMajorname());
						if(schools.getMajorlist().get(3).getMajorscore().size()>0){
							tv_oldtwoyear.setText(schools.getMajorlist().get(3).getMajorscore().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getMajorlist().get(3).getMajorscore().get(0).getScore()+"分");
						}else{ShowUtil.showToast(TAG, "暂无数据");}
					tv_oldyear.setVisibility(View.GONE);
					tv_score_oldyear.setVisibility(View.GONE);
				}}
				if(type.equals("5")){
					if(schools!=null){
						tv_plan_school.setText(schools.getMajorlist().get(4).getMajorname());
						if(schools.getMajorlist().get(4).getMajorscore().size()>0){
							tv_oldtwoyear.setText(schools.getMajorlist().get(4).getMajorscore().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getMajorlist().get(4).getMajorscore().get(0).getScore()+"分");
						}else{ShowUtil.showToast(TAG, "暂无数据");}
					tv_oldyear.setVisibility(View.GONE);
					tv_score_oldyear.setVisibility(View.GONE);
				}}
				if(type.equals("6")){
					if(schools!=null){
						tv_plan_school.setText(schools.getMajorlist().get(5).getMajorname());
						if(schools.getMajorlist().get(5).getMajorscore().size()>0){
							tv_oldtwoyear.setText(schools.getMajorlist().get(5).getMajorscore().get(0).getYear()+"年");
							tv_score_oldtwoyear.setText(schools.getMajorlist().get(5).getMajorscore().get(0).getScore()+"分");
						}else{ShowUtil.showToast(TAG, "暂无数据");}
					tv_oldyear.setVisibility(View.GONE);
					tv_score_oldyear.setVisibility(View.GONE);
				}}
			}
		}else{
			// Sixteen codes map onto four shared lists. "1", "2", "3" and "3s" give chong entries
			// 0 to 3. "4", "5", "6" and "6s" give ping entries 0 to 3. "7", "8", "9" and "9s" give
			// bao entries 0 to 3. "7a", "8a", "9a" and "9sa" give di entries 0 to 3. The chosen
			// list must be at least as long as the entry index plus one.
			if (type.equals("1")) {
				school = Datas.MySchemCase_Item_chong.get(0);
			} else if (type.equals("2")) {
				school = Datas.MySchemCase_Item_chong.get(1);
			} else if (type.equals("3")) {
				school = Datas.MySchemCase_Item_chong.get(2);
			} else if (type.equals("3s")) {
				school = Datas.MySchemCase_Item_chong.get(3);
			} else if (type.equals("4")) {
				school = Datas.MySchemCase_Item_ping.get(0);
			} else if (type.equals("5")) {
				school = Datas.MySchemCase_Item_ping.get(1);
			} else if (type.equals("6")) {
				school = Datas.MySchemCase_Item_ping.get(2);
			} else if (type.equals("6s")) {
				school = Datas.MySchemCase_Item_ping.get(3);
			} else if (type.equals("7")) {
				school = Datas.MySchemCase_Item_bao.get(0);
			} else if (type.equals("8")) {
				school = Datas.MySchemCase_Item_bao.get(1);
			} else if (type.equals("9")) {
				school = Datas.MySchemCase_Item_bao.get(2);
			} else if (type.equals("9s")) {
				school = Datas.MySchemCase_Item_bao.get(3);
			} else if (type.equals("7a")) {
				school = Datas.MySchemCase_Item_di.get(0);
			} else if (type.equals("8a")) {
				school = Datas.MySchemCase_Item_di.get(1);
			} else if (type.equals("9a")) {
				school = Datas.MySchemCase_Item_di.get(2);
			} else if (type.equals("9sa")) {
				school = Datas.MySchemCase_Item_di.get(3);
			} else if (type.equals("10")) {
				if (subType.equals("1")) {
					majorlist = Datas.MySchemCase_Item_chong.get(0).getMajorlist()
							.get(index);
				} else if (subType.equals("2")) {
					majorlist = Datas.MySchemCase_Item_chong.get(1).getMajorlist()
							.get(index);
				} else if (subType.equals("3")) {
					majorlist = Datas.MySchemCase_Item_chong.get(2).getMajorlist()
							.get(index);
				} else if (subType.equals("3s")) {
					majorlist = Datas.MySchemCase_Item_chong.get(3).getMajorlist()
							.get(index);
				} else if (subType.equals("4")) {
					majorlist = Datas.MySchemCase_Item_ping.get(0).getMajorlist().get(
							index);
				} else if (subType.equals("5")) {
					majorlist = Datas.MySchemCase_Item_ping.get(1).getMajorlist().get(
							index);
				} else if (subType.equals("6")) {
					majorlist = Datas.MySchemCase_Item_ping.get(2).getMajorlist().get(
							index);
				} else if (subType.equals("6s")) {
					majorlist = Datas.MySchemCase_Item_ping.get(3).getMajorlist().get(
							index);
				} else if (subType.equals("7")) {
					majorlist = Datas.MySchemCase_Item_bao.get(0).getMajorlist().get(
							index);
				} else if (subType.equals("8")) {
					majorlist = Datas.MySchemCase_Item_bao.get(1).getMajorlist().get(
							index);
				} else if (subType.equals("9")) {
					majorlist = Datas.MySchemCase_Item_bao.get(2).getMajorlist().get(
							index);
				} else if (subType.equals("9s")) {
					majorlist = Datas.MySchemCase_Item_bao.get(3).getMajorlist().get(
							index);
				} else if (subType.equals("7a")) {
					majorlist = Datas.MySchemCase_Item_di.get(0).getMajorlist().get(
							index);
				} else if (subType.equals("8a")) {
					majorlist = Datas.MySchemCase_Item_di.get(1).getMajorlist().get(
							index);
				} else if (subType.equals("9a")) {
					majorlist = Datas.MySchemCase_Item_di.get(2).getMajorlist().get(
							index);
				} else if (subType.equals("9sa")) {
					majorlist = Datas.MySchemCase_Item_di.get(3).getMajorlist().get(
							index);
				}
			} else if (type.equals("11")){
				if(subType.equals("1b")){
					schoolBeans=Datas.MySchemCase_Item_chong;
				}else if(subType.equals("2b")){
					schoolBeans=Datas.MySchemCase_Item_ping;
				}else if(subType.equals("3b")){
					schoolBeans=Datas.MySchemCase_Item_bao;
				}else if(subType.equals("4b")){
					schoolBeans=Datas.MySchemCase_Item_di;
				}
				}		
			// This display stage runs after the lookup. "10" shows one major score, "11" shows up
			// to three scheme scores, and any other type falls through to the saved school's
			// lines.
			if (type.equals("10")) {
				tv_plan_school.setText(majorlist.getMajorname());
				if (majorlist.getMajorscore().size()>0) {
					tv_oldtwoyear.setText(majorlist.getMajorscore().get(0).getYear()+"年");
					tv_score_oldtwoyear.setText(majorlist.getMajorscore().get(0).getScore()+"分");
				}else {
					ShowUtil.showToast(TAG, "暂无数据");
				}
				tv_oldyear.setVisibility(View.GONE);
				tv_score_oldyear.setVisibility(View.GONE);
			} else if(type.equals("11")){
				// School and major are joined with " - ". Up to three scores fill the three
				// slots, and no toast is shown when there are none.
				tv_plan_school.setText(schoolBeans.get(index).getName()+" - "+schoolBeans.get(index).getSchoolmajorname());
				if (schoolBeans.get(index).getMajorscore().size()>0) {
					tv_oldtwoyear.setText(schoolBeans.get(index).getMajorscore().get(0).getYear()+"年");
					tv_score_oldtwoyear.setText(schoolBeans.get(index).getMajorscore().get(0).getScore()+"分");
				}
				if (schoolBeans.get(index).getMajorscore().size()>1) {
					tv_oldyear.setText(schoolBeans.get(index).getMajorscore().get(1).getYear()+"年");
					tv_score_oldyear.setText(schoolBeans.get(index).getMajorscore().get(1).getScore()+"分");
				}
				if (schoolBeans.get(index).getMajorscore().size()>2) {
					tv_newyear.setText(schoolBeans.get(index).getMajorscore().get(2).getYear()+"年");
					tv_score_newyear.setText(schoolBeans.get(index).getMajorscore().get(2).getScore()+"分");
				}
			}else{
				// school is non-null here only if type matched one of the sixteen codes above; any
				// other type reaches this line with school still null.
				tv_score.setText("近三年投档线");
				tv_plan_school.setText(school.getName());
				// At least two lines are required, so a single entry is treated like none and only
				// toasts, unlike mode 4 type "0". With exactly two lines, entry 0 fills the oldest
				// slot and entry 1 the middle slot, and the newest slot keeps its layout text.
				if (school.getFractionalline().size()>1) {
					tv_oldtwoyear.setText(school.getFractionalline().get(0).getYear()+"年");
					tv_score_oldtwoyear.setText(school.getFractionalline().get(0).getScore()+"分");
					tv_oldyear.setText(school.getFractionalline().get(1).getYear()+"年");
					tv_score_oldyear.setText(school.getFractionalline().get(1).getScore()+"分");
					if (school.getFractionalline().size()>2) {
						tv_newyear.setText(school.getFractionalline().get(2).getYear()+"年");
						tv_score_newyear.setText(school.getFractionalline().get(2).getScore()+"分");
					}
				}else {
					ShowUtil.showToast(TAG, "暂无数据");
				}
		}
	}
	}
}
