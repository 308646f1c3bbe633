/*
 * Turns each item into a row that shows the province name: getExView casts the item to DirProvince
 * and fills a freshly inflated row.
 */
package com.example.taozhiyuan.write.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.bean.directly.DirProvince;
import com.prilerex.gkzy.R;

/**
 * Lists provinces (DirProvince) by name, in the same row as SingleProAdapter.
 */
public class ProvinceAdapter<T> extends AdapterBase<T> {
	public ProvinceAdapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// The cast assumes every item is a DirProvince, whatever T is; any other type throws
		// ClassCastException.
		DirProvince province = (DirProvince) getItem(position);
		// convertView is never reused, so every position inflates a new row.
		View view = inflater.inflate(R.layout.item_join_province, null);
		TextView tView = (TextView) view.findViewById(R.id.tv_study_major);
		tView.setText(province.getProvinces());
		return view;
	}
}
