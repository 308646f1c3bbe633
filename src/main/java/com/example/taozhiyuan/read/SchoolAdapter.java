/*
 * List adapter that turns each AllSchoools item into an item_provinces row showing only its name;
 * every call inflates a new row instead of reusing convertView.
 */
package com.example.taozhiyuan.read;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.AllSchoools;
import com.prilerex.gkzy.R;

public class SchoolAdapter<T> extends AdapterBase<T> {

	public SchoolAdapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// The cast assumes every item is an AllSchoools; any other type throws ClassCastException.
		AllSchoools sin = (AllSchoools) getItem(position);
		View view = inflater.inflate(R.layout.item_provinces, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(sin.getName());
		return view;
	}

}
