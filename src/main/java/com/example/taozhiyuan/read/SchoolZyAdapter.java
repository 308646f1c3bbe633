/*
 * List adapter that shows each Majorr item's major name in an item_schoolzy row and marks the
 * row's icon as selected when the item's isIstype flag is set.
 */
package com.example.taozhiyuan.read;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.Majorr;
import com.prilerex.gkzy.R;

public class SchoolZyAdapter<T> extends AdapterBase<T> {

	public SchoolZyAdapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		Majorr sin = (Majorr) getItem(position);
		View view = inflater.inflate(R.layout.item_schoolzy, null);
		TextView tv_name = (TextView) view.findViewById(R.id.dd);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		// Only the selected case is set: the row is freshly inflated on each call, so an unflagged
		// item keeps the icon defined in the layout.
		if(sin.isIstype()){
			iv.setImageResource(R.drawable.btn_select_on);
		}
		tv_name.setText(sin.getMajorname());
		return view;
	}

}
