/*
 * Fills a list with SingleProvin region names, inflating a fresh item_join_province row on every
 * call and not reusing convertView.
 */
package com.example.taozhiyuan.write.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.bean.SingleProvin;
import com.prilerex.gkzy.R;

public class SingleProAdapter<T> extends AdapterBase<T> {

	public SingleProAdapter(Activity act) {
		super(act);
	
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// The cast assumes the backing list holds only SingleProvin items; any other type throws
		// ClassCastException here.
		SingleProvin Provin = (SingleProvin) getItem(position);
		View view = inflater.inflate(R.layout.item_join_province, null);
		TextView tView=(TextView) view.findViewById(R.id.tv_study_major);
		tView.setText(Provin.getRegionname());
		return view ;
	}

}
