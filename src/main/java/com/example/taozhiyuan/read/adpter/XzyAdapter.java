/*
 * Adapter that lists ZYlist items by major name. Each xzy_list row shows a checked or unchecked
 * icon according to the item's getIss value.
 */
package com.example.taozhiyuan.read.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.ZYlist;
import com.prilerex.gkzy.R;

public class XzyAdapter<T> extends AdapterBase<T> {

	public XzyAdapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.xzy_list, null);
		ZYlist ylist = (ZYlist) getItem(position);
		TextView tv_zhuanye = (TextView) view.findViewById(R.id.tv_zhuanye);
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		tv_zhuanye.setText(ylist.getMajorname());
		// Both states are set explicitly, so the icon always reflects getIss for the item at this
		// position.
		if (ylist.getIss()) {
			iv_right.setImageResource(R.drawable.btn_select_on);
		} else {
			iv_right.setImageResource(R.drawable.btn_select);
		}
		return view;
	}

}
