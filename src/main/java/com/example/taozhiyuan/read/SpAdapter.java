/*
 * Adapter that renders each Provinces item as an item_spinner row whose tv_study_major text is the
 * region name, inflating a new row on every call.
 */
package com.example.taozhiyuan.read;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.read.bean.Provinces;
import com.prilerex.gkzy.R;

public class SpAdapter<T> extends AdapterBase<T> {
	
	public SpAdapter(Activity act) {
		super(act);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// Items must be Provinces instances or the cast fails.
		Provinces sin = (Provinces) getItem(position);
		View view = inflater.inflate(R.layout.item_spinner, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_study_major);
		tv_name.setText(sin.getRegionname());
		return view;
	}

}
