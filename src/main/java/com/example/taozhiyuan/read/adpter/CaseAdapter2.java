/*
 * Adapter that renders each Majorlist item as a list_fj row with school name, major name and a
 * colored recommendation. Tapping the row's view icon opens DialogMimePlans with that item.
 */
package com.example.taozhiyuan.read.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.Majorlist;
import com.example.taozhiyuan.write.DialogMimePlans;
import com.prilerex.gkzy.R;

public class CaseAdapter2<T> extends AdapterBase<T> {
	/**
	 * Kept so the click handler can build and start the Intent from the hosting activity.
	 */
	private Activity activity;

	public CaseAdapter2(Activity act) {
		super(act);
		activity = act;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		final Majorlist majorlist = (Majorlist) getItem(position);
		View view = inflater.inflate(R.layout.list_fj, null);
		ImageView iv_chakan1 = (ImageView) view.findViewById(R.id.iv_chakan1);
		TextView zhuanye1 = (TextView) view.findViewById(R.id.zhuanye1);
		TextView zhuanye2 = (TextView) view.findViewById(R.id.zhuanye2);
		TextView tv_jianyi1 = (TextView) view.findViewById(R.id.tv_jianyi1);
		// A null item leaves the inflated row untouched and attaches no click handler.
		if (null != majorlist) {
			// Level 1 gives green 建议志愿平稳 and level 2 gives orange 建议志愿冲刺; any other value, such as
			// 0 or 3, gives red 不建议填报.
			if (majorlist.getMajorlevel() == 1) {
				tv_jianyi1.setText("建议志愿平稳");
				tv_jianyi1.setTextColor(Color.rgb(92, 186, 0));
			} else if (majorlist.getMajorlevel() == 2) {
				tv_jianyi1.setText("建议志愿冲刺");
				tv_jianyi1.setTextColor(Color.rgb(255, 132, 0));
			} else {
				tv_jianyi1.setText("不建议填报");
				tv_jianyi1.setTextColor(Color.rgb(255, 0, 0));
			}
			if (null != majorlist.getSchoolname()) {
				zhuanye1.setText(majorlist.getSchoolname());
			}
			if (null != majorlist.getMajorname()) {
				zhuanye2.setText(majorlist.getMajorname());
			}
			// Copying position into a final local lets the anonymous listener capture it.
			final int s3 = position;
			iv_chakan1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, DialogMimePlans.class);
					// Passing the object through putExtra requires Majorlist to be Serializable or
					// Parcelable; the receiving screen reads these extras by the keys datas, 1, 3
					// and 4.
					intent.putExtra("datas", majorlist);
					intent.putExtra("1", "1");
					intent.putExtra("3", s3);
					intent.putExtra("4", 4);
					activity.startActivity(intent);
				}
			});
		}

		return view;

	}

}
