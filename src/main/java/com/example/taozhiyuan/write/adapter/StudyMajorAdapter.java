/*
 * Shows each MajorList item's major name as a single text row, building a new item_study_major
 * view for each position without reusing convertView.
 */
package com.example.taozhiyuan.write.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.bean.studymajor.smallmajor.MajorList;
import com.prilerex.gkzy.R;

public class StudyMajorAdapter<T> extends AdapterBase<T> {
	
	private Context ctx;
	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The context goes both to the base adapter and to the ctx field, and setCtx can later replace
	 * only the field, leaving the base adapter's copy as it was.
	 */
	public StudyMajorAdapter(Context ctx) {
		super(ctx);
		this.ctx=ctx;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		
		
		MajorList major = (MajorList) getItem(position);
		View view = inflater.inflate(R.layout.item_study_major, null);
		TextView tvName=(TextView) view.findViewById(R.id.tv_study_major);
		tvName.setText(major.getMajorname());
		return view;
	}

}
