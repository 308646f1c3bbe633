/*
 * Fills each row of a list with one school's recommendation card: a numbered school name, a
 * school-level advice label and icon, and up to six major rows with their own advice labels.
 * getExView inflates a fresh row layout, reads the item at the given position as a Schools object,
 * and picks which major rows to fill and which to hide from the size of its major list. Seven view
 * buttons each open DialogMimePlans with the same school and position but a different index
 * string. The only state kept between calls is the Activity given to the constructor, which builds
 * and starts those intents.
 */
package com.example.taozhiyuan.read.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.Schools;
import com.example.taozhiyuan.write.DialogMimePlans;
import com.prilerex.gkzy.R;

/**
 * The type parameter T is not enforced: getExView casts every item to Schools, so an adapter
 * filled with any other type throws ClassCastException when a row is drawn.
 */
public class CaseAdapter<T> extends AdapterBase<T> {
	/**
	 * Held so the click listeners can build intents with it as the Context and call startActivity
	 * on it; it is assigned once in the constructor and never changed.
	 */
	private Activity activity;

	/**
	 * The same Activity goes to AdapterBase and into the field, so the base class and the
	 * listeners share one context.
	 */
	public CaseAdapter(Activity act) {
		super(act);
		this.activity = act;
	}

	private TextView tv_daxue;

	/**
	 * Overrides the AdapterBase hook for building a row view. position and schools are final so
	 * the anonymous click listeners can capture them, and each listener sends the position it was
	 * built with.
	 */
	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent, LayoutInflater inflater) {
		// convertView is always replaced by a newly inflated layout, so each row starts from the
		// XML defaults. That is why later branches only hide unused rows and never reset
		// visibility or text left over from another school.
		convertView = inflater.inflate(R.layout.list_item_myscheme, null);
		// The cast can yield null if the base class holds a null item; the null check further down
		// then returns the bare layout with its default text and all rows visible.
		final Schools schools = (Schools) getItem(position);
		ImageView iv_biaoshi = (ImageView) convertView
				.findViewById(R.id.iv_biaoshi);
		TextView tv_daxue = (TextView) convertView.findViewById(R.id.tv_daxue);
		TextView zhuanye1 = (TextView) convertView.findViewById(R.id.zhuanye1);
		TextView zhuanye2 = (TextView) convertView.findViewById(R.id.zhuanye2);
		TextView zhuanye3 = (TextView) convertView.findViewById(R.id.zhuanye3);
		TextView zhuanye4 = (TextView) convertView.findViewById(R.id.zhuanye4);
		TextView zhuanye5 = (TextView) convertView.findViewById(R.id.zhuanye5);
		TextView zhuanye6 = (TextView) convertView.findViewById(R.id.zhuanye6);
		// ll_zhuanye1 to ll_zhuanye6 are the six row containers. Hiding a container with GONE
		// removes its whole row, including the matching zhuanye and tv_jianyi texts and iv_chakan
		// button inside it.
		LinearLayout ll_zhuanye1 = (LinearLayout) convertView
				.findViewById(R.id.ll_zhuanye1);
		LinearLayout ll_zhuanye2 = (LinearLayout) convertView
				.findViewById(R.id.ll_zhuanye2);
		LinearLayout ll_zhuanye3 = (LinearLayout) convertView
				.findViewById(R.id.ll_zhuanye3);
		LinearLayout ll_zhuanye4 = (LinearLayout) convertView
				.findViewById(R.id.ll_zhuanye4);
		LinearLayout ll_zhuanye5 = (LinearLayout) convertView
				.findViewById(R.id.ll_zhuanye5);
		LinearLayout ll_zhuanye6 = (LinearLayout) convertView
				.findViewById(R.id.ll_zhuanye6);
		// lin1 to lin6 are hidden in step with the row containers of the same number, so a hidden
		// row leaves no orphaned lin view behind.
		ImageView lin1 = (ImageView) convertView.findViewById(R.id.lin1);
		ImageView lin2 = (ImageView) convertView.findViewById(R.id.lin2);
		ImageView lin3 = (ImageView) convertView.findViewById(R.id.lin3);
		ImageView lin4 = (ImageView) convertView.findViewById(R.id.lin4);
		ImageView lin5 = (ImageView) convertView.findViewById(R.id.lin5);
		ImageView lin6 = (ImageView) convertView.findViewById(R.id.lin6);
		// iv_chakan belongs to the school as a whole, while iv_chakan1 to iv_chakan6 pair with the
		// six major rows; all seven listeners are attached even when their row is later hidden.
		ImageView iv_chakan = (ImageView) convertView
				.findViewById(R.id.iv_chakan);
		ImageView iv_chakan1 = (ImageView) convertView
				.findViewById(R.id.iv_chakan1);
		ImageView iv_chakan2 = (ImageView) convertView
				.findViewById(R.id.iv_chakan2);
		ImageView iv_chakan3 = (ImageView) convertView
				.findViewById(R.id.iv_chakan3);
		ImageView iv_chakan4 = (ImageView) convertView
				.findViewById(R.id.iv_chakan4);
		ImageView iv_chakan5 = (ImageView) convertView
				.findViewById(R.id.iv_chakan5);
		ImageView iv_chakan6 = (ImageView) convertView
				.findViewById(R.id.iv_chakan6);
		// Index "0" is the school-level entry; the six per-row listeners below differ from this
		// one only in the string put under key "1".
		iv_chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built when the click happens, not when the row is drawn, but
				// schools and position were captured when the row was drawn. A stale row therefore
				// still opens the data it was built with.
				Intent intent = new Intent(activity, DialogMimePlans.class);
				// This putExtra overload accepts only Serializable or Parcelable values, so
				// Schools must implement one of them for this to compile. The receiving screen
				// gets the object through the intent extras.
				intent.putExtra("data", schools);
				// The index travels as a String ("0" to "6"), not an int, so the receiver must
				// read key "1" as a string extra.
				intent.putExtra("1", "0");
				// The row position is sent as an int extra, zero-based, unlike the one-based
				// number shown in the school title.
				intent.putExtra("3", position);
				// Every listener here sends the same constant int 4 under key "4".
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		// Row listeners 1 to 6 map directly to key "1" values "1" to "6"; for example, tapping
		// iv_chakan3 sends "3" together with the same school and position.
		iv_chakan1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogMimePlans.class);
				intent.putExtra("data", schools);
				intent.putExtra("1", "1");
				intent.putExtra("3", position);
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		iv_chakan2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogMimePlans.class);
				intent.putExtra("data", schools);
				intent.putExtra("1", "2");
				intent.putExtra("3", position);
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		iv_chakan3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogMimePlans.class);
				intent.putExtra("data", schools);
				intent.putExtra("1", "3");
				intent.putExtra("3", position);
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		iv_chakan4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogMimePlans.class);
				intent.putExtra("data", schools);
				intent.putExtra("1", "4");
				intent.putExtra("3", position);
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		iv_chakan5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogMimePlans.class);
				intent.putExtra("data", schools);
				intent.putExtra("1", "5");
				intent.putExtra("3", position);
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		// The last listener, index "6", pairs with the sixth major row, which is filled only when
		// the major list has six or more entries.
		iv_chakan6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogMimePlans.class);
				intent.putExtra("data", schools);
				intent.putExtra("1", "6");
				intent.putExtra("3", position);
				intent.putExtra("4", 4);
				activity.startActivity(intent);
			}
		});
		// tv_jianyi is the school-level advice text; tv_jianyi1 to tv_jianyi6 carry the advice for
		// the major in the row of the same number.
		TextView tv_jianyi = (TextView) convertView
				.findViewById(R.id.tv_jianyi);
		TextView tv_jianyi1 = (TextView) convertView
				.findViewById(R.id.tv_jianyi1);
		TextView tv_jianyi2 = (TextView) convertView
				.findViewById(R.id.tv_jianyi2);
		TextView tv_jianyi3 = (TextView) convertView
				.findViewById(R.id.tv_jianyi3);
		TextView tv_jianyi4 = (TextView) convertView
				.findViewById(R.id.tv_jianyi4);
		TextView tv_jianyi5 = (TextView) convertView
				.findViewById(R.id.tv_jianyi5);
		TextView tv_jianyi6 = (TextView) convertView
				.findViewById(R.id.tv_jianyi6);

		// When the item is null, none of the text, icon or visibility setup runs and the freshly
		// inflated layout is returned unchanged.
		if (schools != null) {
			if (schools.getName() != null) {
				// The title is the one-based row number, the separator "、" and the name; for
				// example, position 0 with a name of "A" shows "1、A". A null name leaves the
				// layout's default text.
				tv_daxue.setText((position + 1) + "、" + schools.getName());
			}

			// School type picks icon, text and color together. Type 1 gives warnl1 with green
			// (92,186,0) text, type 2 gives warn2 with orange (255,132,0) text, and any other
			// value, such as 0 or 3, falls to warn3 with red (255,0,0) text.
			if (schools.getType() == 1) {
				iv_biaoshi.setImageResource(R.drawable.warnl1);
				tv_jianyi.setText("建议志愿平稳");
				tv_jianyi.setTextColor(Color.rgb(92, 186, 0));
			} else if (schools.getType() == 2) {
				iv_biaoshi.setImageResource(R.drawable.warn2);
				tv_jianyi.setText("建议志愿冲刺");
				tv_jianyi.setTextColor(Color.rgb(255, 132, 0));
			} else {
				iv_biaoshi.setImageResource(R.drawable.warn3);
				tv_jianyi.setText("不建议填报");
				tv_jianyi.setTextColor(Color.rgb(255, 0, 0));
			}
			// An empty list is handled like a null list. A list larger than six shows only its
			// first six majors.
			if (schools.getMajorlist() != null && schools.getMajorlist().size() > 0) {
				// The size checks are separate if statements, not else-if, but the sizes are
				// mutually exclusive, so exactly one block runs for any non-empty list. Each block
				// fills rows 1 to n and hides rows n+1 to 6.
				if (schools.getMajorlist().size() == 1) {
					if (schools.getMajorlist().get(0).getMajorname() != null) {
						zhuanye1.setText(schools.getMajorlist().get(0)
								.getMajorname());
					}
					// Major level uses the same mapping as school type: 1 is green, 2 is orange,
					// and everything else is red. A level of 5, for example, shows the red text.
					if (schools.getMajorlist().get(0).getMajorlevel() == 1) {
						tv_jianyi1.setText("建议志愿平稳");
						tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(0).getMajorlevel() == 2) {
						tv_jianyi1.setText("建议志愿冲刺");
						tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi1.setText("不建议填报");
						tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
					}

					// With one major, rows 2 to 6 and lin2 to lin6 are hidden, while row 1 and
					// lin1 stay visible.
					ll_zhuanye2.setVisibility(View.GONE);
					ll_zhuanye3.setVisibility(View.GONE);
					ll_zhuanye4.setVisibility(View.GONE);
					ll_zhuanye5.setVisibility(View.GONE);
					ll_zhuanye6.setVisibility(View.GONE);
					// lin1 is never hidden here; only the empty-list branch below hides it.
					lin2.setVisibility(View.GONE);
					lin3.setVisibility(View.GONE);
					lin4.setVisibility(View.GONE);
					lin5.setVisibility(View.GONE);
					lin6.setVisibility(View.GONE);
				}
				// With two majors, entries 0 and 1 fill rows 1 and 2; rows 3 to 6 and lin3 to lin6
				// are hidden.
				if (schools.getMajorlist().size() == 2) {
					if (schools.getMajorlist().get(0).getMajorname() != null) {
						zhuanye1.setText(schools.getMajorlist().get(0)
								.getMajorname());
					}
					if (schools.getMajorlist().get(0).getMajorlevel() == 1) {
						tv_jianyi1.setText("建议志愿平稳");
						tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(0).getMajorlevel() == 2) {
						tv_jianyi1.setText("建议志愿冲刺");
						tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi1.setText("不建议填报");
						tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(1).getMajorname() != null) {
						zhuanye2.setText(schools.getMajorlist().get(1)
								.getMajorname());
					}
					if (schools.getMajorlist().get(1).getMajorlevel() == 1) {
						tv_jianyi2.setText("建议志愿平稳");
						tv_jianyi2.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(1).getMajorlevel() == 2) {
						tv_jianyi2.setText("建议志愿冲刺");
						tv_jianyi2.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi2.setText("不建议填报");
						tv_jianyi2.setTextColor(Color.rgb(255, 0, 0));
					}

					// The count of hidden rows is always 6 minus the list size; here, with size 2,
					// four containers and four lin views go.
					ll_zhuanye3.setVisibility(View.GONE);
					ll_zhuanye4.setVisibility(View.GONE);
					ll_zhuanye5.setVisibility(View.GONE);
					ll_zhuanye6.setVisibility(View.GONE);
					lin3.setVisibility(View.GONE);
					lin4.setVisibility(View.GONE);
					lin5.setVisibility(View.GONE);
					lin6.setVisibility(View.GONE);
				}
				// With three majors, list indexes 0 to 2 map to rows 1 to 3; get(2) is safe only
				// because size is exactly 3 here.
				if (schools.getMajorlist().size() == 3) {
					if (schools.getMajorlist().get(0).getMajorname() != null) {
						zhuanye1.setText(schools.getMajorlist().get(0)
								.getMajorname());
					}
					if (schools.getMajorlist().get(0).getMajorlevel() == 1) {
						tv_jianyi1.setText("建议志愿平稳");
						tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(0).getMajorlevel() == 2) {
						tv_jianyi1.setText("建议志愿冲刺");
						tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi1.setText("不建议填报");
						tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(1).getMajorname() != null) {
						zhuanye2.setText(schools.getMajorlist().get(1)
								.getMajorname());
					}
					if (schools.getMajorlist().get(1).getMajorlevel() == 1) {
						tv_jianyi2.setText("建议志愿平稳");
						tv_jianyi2.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(1).getMajorlevel() == 2) {
						tv_jianyi2.setText("建议志愿冲刺");
						tv_jianyi2.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi2.setText("不建议填报");
						tv_jianyi2.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(2).getMajorname() != null) {
						zhuanye3.setText(schools.getMajorlist().get(2)
								.getMajorname());
					}
					if (schools.getMajorlist().get(2).getMajorlevel() == 1) {
						tv_jianyi3.setText("建议志愿平稳");
						tv_jianyi3.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(2).getMajorlevel() == 2) {
						tv_jianyi3.setText("建议志愿冲刺");
						tv_jianyi3.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi3.setText("不建议填报");
						tv_jianyi3.setTextColor(Color.rgb(255, 0, 0));
					}
					ll_zhuanye4.setVisibility(View.GONE);
					ll_zhuanye5.setVisibility(View.GONE);
					ll_zhuanye6.setVisibility(View.GONE);
					lin4.setVisibility(View.GONE);
					lin5.setVisibility(View.GONE);
					lin6.setVisibility(View.GONE);
				}
				// With four majors, rows 5 and 6 and lin5 and lin6 are hidden after rows 1 to 4
				// are filled.
				if (schools.getMajorlist().size() == 4) {
					if (schools.getMajorlist().get(0).getMajorname() != null) {
						zhuanye1.setText(schools.getMajorlist().get(0)
								.getMajorname());
					}
					if (schools.getMajorlist().get(0).getMajorlevel() == 1) {
						tv_jianyi1.setText("建议志愿平稳");
						tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(0).getMajorlevel() == 2) {
						tv_jianyi1.setText("建议志愿冲刺");
						tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi1.setText("不建议填报");
						tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(1).getMajorname() != null) {
						zhuanye2.setText(schools.getMajorlist().get(1)
								.getMajorname());
					}
					if (schools.getMajorlist().get(1).getMajorlevel() == 1) {
						tv_jianyi2.setText("建议志愿平稳");
						tv_jianyi2.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(1).getMajorlevel() == 2) {
						tv_jianyi2.setText("建议志愿冲刺");
						tv_jianyi2.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi2.setText("不建议填报");
						tv_jianyi2.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(2).getMajorname() != null) {
						zhuanye3.setText(schools.getMajorlist().get(2)
								.getMajorname());
					}
					if (schools.getMajorlist().get(2).getMajorlevel() == 1) {
						tv_jianyi3.setText("建议志愿平稳");
						tv_jianyi3.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(2).getMajorlevel() == 2) {
						tv_jianyi3.setText("建议志愿冲刺");
						tv_jianyi3.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi3.setText("不建议填报");
						tv_jianyi3.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(3).getMajorname() != null) {
						zhuanye4.setText(schools.getMajorlist().get(3)
								.getMajorname());
					}
					if (schools.getMajorlist().get(3).getMajorlevel() == 1) {
						tv_jianyi4.setText("建议志愿平稳");
						tv_jianyi4.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(3).getMajorlevel() == 2) {
						tv_jianyi4.setText("建议志愿冲刺");
						tv_jianyi4.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi4.setText("不建议填报");
						tv_jianyi4.setTextColor(Color.rgb(255, 0, 0));
					}
					ll_zhuanye5.setVisibility(View.GONE);
					ll_zhuanye6.setVisibility(View.GONE);
					lin5.setVisibility(View.GONE);
					lin6.setVisibility(View.GONE);
				}
				// With five majors, only row 6 and lin6 are hidden.
				if (schools.getMajorlist().size() == 5) {
					if (schools.getMajorlist().get(0).getMajorname() != null) {
						zhuanye1.setText(schools.getMajorlist().get(0)
								.getMajorname());
					}
					if (schools.getMajorlist().get(0).getMajorlevel() == 1) {
						tv_jianyi1.setText("建议志愿平稳");
						tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(0).getMajorlevel() == 2) {
						tv_jianyi1.setText("建议志愿冲刺");
						tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi1.setText("不建议填报");
						tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(1).getMajorname() != null) {
						zhuanye2.setText(schools.getMajorlist().get(1)
								.getMajorname());
					}
					if (schools.getMajorlist().get(1).getMajorlevel() == 1) {
						tv_jianyi2.setText("建议志愿平稳");
						tv_jianyi2.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(1).getMajorlevel() == 2) {
						tv_jianyi2.setText("建议志愿冲刺");
						tv_jianyi2.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi2.setText("不建议填报");
						tv_jianyi2.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(2).getMajorname() != null) {
						zhuanye3.setText(schools.getMajorlist().get(2)
								.getMajorname());
					}
					if (schools.getMajorlist().get(2).getMajorlevel() == 1) {
						tv_jianyi3.setText("建议志愿平稳");
						tv_jianyi3.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(2).getMajorlevel() == 2) {
						tv_jianyi3.setText("建议志愿冲刺");
						tv_jianyi3.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi3.setText("不建议填报");
						tv_jianyi3.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(3).getMajorname() != null) {
						zhuanye4.setText(schools.getMajorlist().get(3)
								.getMajorname());
					}
					if (schools.getMajorlist().get(3).getMajorlevel() == 1) {
						tv_jianyi4.setText("建议志愿平稳");
						tv_jianyi4.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(3).getMajorlevel() == 2) {
						tv_jianyi4.setText("建议志愿冲刺");
						tv_jianyi4.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi4.setText("不建议填报");
						tv_jianyi4.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(4).getMajorname() != null) {
						zhuanye5.setText(schools.getMajorlist().get(4)
								.getMajorname());
					}
					if (schools.getMajorlist().get(4).getMajorlevel() == 1) {
						tv_jianyi5.setText("建议志愿平稳");
						tv_jianyi5.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(4).getMajorlevel() == 2) {
						tv_jianyi5.setText("建议志愿冲刺");
						tv_jianyi5.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi5.setText("不建议填报");
						tv_jianyi5.setTextColor(Color.rgb(255, 0, 0));
					}
					// Row 6 keeps its iv_chakan6 listener, but hiding the container with GONE
					// makes it impossible to tap.
					ll_zhuanye6.setVisibility(View.GONE);
					lin6.setVisibility(View.GONE);
				}
				// With six or more majors every row is used, so nothing is hidden.
				if (schools.getMajorlist().size() >= 6) {
					// This block reads only get(0) to get(5), so for a list of, say, eight majors,
					// entries 6 and 7 are never shown.
					if (schools.getMajorlist().get(0).getMajorname() != null) {
						zhuanye1.setText(schools.getMajorlist().get(0)
								.getMajorname());
					}
					if (schools.getMajorlist().get(0).getMajorlevel() == 1) {
						tv_jianyi1.setText("建议志愿平稳");
						tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(0).getMajorlevel() == 2) {
						tv_jianyi1.setText("建议志愿冲刺");
						tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi1.setText("不建议填报");
						tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(1).getMajorname() != null) {
						zhuanye2.setText(schools.getMajorlist().get(1)
								.getMajorname());
					}
					if (schools.getMajorlist().get(1).getMajorlevel() == 1) {
						tv_jianyi2.setText("建议志愿平稳");
						tv_jianyi2.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(1).getMajorlevel() == 2) {
						tv_jianyi2.setText("建议志愿冲刺");
						tv_jianyi2.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi2.setText("不建议填报");
						tv_jianyi2.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(2).getMajorname() != null) {
						zhuanye3.setText(schools.getMajorlist().get(2)
								.getMajorname());
					}
					if (schools.getMajorlist().get(2).getMajorlevel() == 1) {
						tv_jianyi3.setText("建议志愿平稳");
						tv_jianyi3.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(2).getMajorlevel() == 2) {
						tv_jianyi3.setText("建议志愿冲刺");
						tv_jianyi3.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi3.setText("不建议填报");
						tv_jianyi3.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(3).getMajorname() != null) {
						zhuanye4.setText(schools.getMajorlist().get(3)
								.getMajorname());
					}
					if (schools.getMajorlist().get(3).getMajorlevel() == 1) {
						tv_jianyi4.setText("建议志愿平稳");
						tv_jianyi4.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(3).getMajorlevel() == 2) {
						tv_jianyi4.setText("建议志愿冲刺");
						tv_jianyi4.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi4.setText("不建议填报");
						tv_jianyi4.setTextColor(Color.rgb(255, 0, 0));
					}
					if (schools.getMajorlist().get(4).getMajorname() != null) {
						zhuanye5.setText(schools.getMajorlist().get(4)
								.getMajorname());
					}
					if (schools.getMajorlist().get(4).getMajorlevel() == 1) {
						tv_jianyi5.setText("建议志愿平稳");
						tv_jianyi5.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(4).getMajorlevel() == 2) {
						tv_jianyi5.setText("建议志愿冲刺");
						tv_jianyi5.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi5.setText("不建议填报");
						tv_jianyi5.setTextColor(Color.rgb(255, 0, 0));
					}
					// Index 5 is the last one read; it fills zhuanye6 and tv_jianyi6, the row that
					// iv_chakan6 opens with index "6".
					if (schools.getMajorlist().get(5).getMajorname() != null) {
						zhuanye6.setText(schools.getMajorlist().get(5)
								.getMajorname());
					}
					if (schools.getMajorlist().get(5).getMajorlevel() == 1) {
						tv_jianyi6.setText("建议志愿平稳");
						tv_jianyi6.setTextColor(Color.rgb(92, 186, 0));
					} else if (schools.getMajorlist().get(5).getMajorlevel() == 2) {
						tv_jianyi6.setText("建议志愿冲刺");
						tv_jianyi6.setTextColor(Color.rgb(255, 132, 0));
					} else {
						tv_jianyi6.setText("不建议填报");
						tv_jianyi6.setTextColor(Color.rgb(255, 0, 0));
					}
				}
			} else {
				// A null or empty major list hides all six rows and all six lin views, lin1 included. The
				// school name and school-level advice remain.
				ll_zhuanye1.setVisibility(View.GONE);
				ll_zhuanye2.setVisibility(View.GONE);
				ll_zhuanye3.setVisibility(View.GONE);
				ll_zhuanye4.setVisibility(View.GONE);
				ll_zhuanye5.setVisibility(View.GONE);
				ll_zhuanye6.setVisibility(View.GONE);
				lin1.setVisibility(View.GONE);
				lin2.setVisibility(View.GONE);
				lin3.setVisibility(View.GONE);
				lin4.setVisibility(View.GONE);
				lin5.setVisibility(View.GONE);
				lin6.setVisibility(View.GONE);
			}
		}
		// The returned view always comes from the inflate call at the top, whether the item was
		// null, had no majors, or had a full list.
		return convertView;
	}
}
