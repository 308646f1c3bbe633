/*
 * Adapter that lists ZYlist items by category name in zy_list rows, each with a right-hand icon
 * that has a click listener attached.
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

public class ZYAdapter<T> extends AdapterBase<T> {

	public ZYAdapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.zy_list, null);
		final ZYlist ylist = (ZYlist) getItem(position);
		TextView tv_zhuanye = (TextView) view.findViewById(R.id.tv_zhuanye);
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		tv_zhuanye.setText(ylist.getCategoryname());

		// Attaching a listener makes the icon clickable, so a tap on it is handled here and does
		// nothing instead of reaching the list's item click.
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		return view;
	}
}
