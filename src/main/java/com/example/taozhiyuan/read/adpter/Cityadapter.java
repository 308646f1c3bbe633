/*
 * Adapter that shows the name of each Scool item in the tv_city field of a freshly inflated
 * city_list row.
 */
package com.example.taozhiyuan.read.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.Scool;
import com.prilerex.gkzy.R;

public class Cityadapter<T> extends AdapterBase<T> {

	public Cityadapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.city_list, null);
		// Every item must be a Scool; any other type makes the cast throw.
		Scool city = (Scool) getItem(position);
		TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_city.setText(city.getName());
		return view;
	}

}
