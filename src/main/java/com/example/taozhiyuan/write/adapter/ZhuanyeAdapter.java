/*
 * Lists Majorlist items by major name, using the same zhuanye_list row layout as the school-major
 * adapter but showing only the name. A new row view is inflated for every position.
 */
package com.example.taozhiyuan.write.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.Majorlist;
import com.prilerex.gkzy.R;

public class ZhuanyeAdapter<T> extends AdapterBase<T> {


	public ZhuanyeAdapter(Activity act) {
		super(act);
		
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// The item must be a Majorlist; the generic T is not checked, so a mismatched list fails
		// at this cast.
		Majorlist majorlist = (Majorlist) getItem(position);
		View view = inflater.inflate(R.layout.zhuanye_list, null);
		ImageView view1=(ImageView) view.findViewById(R.id.iv_eyes);
		
		TextView tv_zhuanye=(TextView) view.findViewById(R.id.tv_zhuanye);
		
		tv_zhuanye.setText(majorlist.getMajorname());
		
		return view;
	}

}
