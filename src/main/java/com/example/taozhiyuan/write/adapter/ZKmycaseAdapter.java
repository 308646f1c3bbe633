/*
 * Lists SchoolBean items as one text line each, joining the school name and the school's major
 * name with " - " in a freshly inflated zhuanye_list row.
 */
package com.example.taozhiyuan.write.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.bean.myschem.SchoolBean;
import com.prilerex.gkzy.R;

public class ZKmycaseAdapter<T> extends AdapterBase<T> {


	public ZKmycaseAdapter(Activity act) {
		super(act);
		
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		SchoolBean school = (SchoolBean) getItem(position);
		View view = inflater.inflate(R.layout.zhuanye_list, null);
		ImageView view1=(ImageView) view.findViewById(R.id.iv_eyes);
		
		TextView tv_zhuanye=(TextView) view.findViewById(R.id.tv_zhuanye);
		
		// For a school named A with major B the row reads "A - B"; a null part prints as "null"
		// through string concatenation.
		tv_zhuanye.setText(school.getName()+" - "+school.getSchoolmajorname());
		
		return view;
	}

}
