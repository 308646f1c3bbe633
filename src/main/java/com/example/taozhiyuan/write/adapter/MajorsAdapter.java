/*
 * Binds MajorCateory items to rows with a category name, a checkbox and an inner layout, which act
 * as two tap targets. Tapping the inner layout opens DialogMajo with the item as the "major"
 * extra. Tapping anywhere else on the row toggles the item's selected flag and redraws the list.
 * As in the other checkbox adapters, the flag is stored on the item, not on the view.
 */
package com.example.taozhiyuan.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.DialogMajo;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.prilerex.gkzy.R;

public class MajorsAdapter<T> extends AdapterBase<T>{
private Context ctx;
public Context getCtx() {
	return ctx;
}

public void setCtx(Context ctx) {
	this.ctx = ctx;
}

	public MajorsAdapter(Context ctx) {
		super(ctx);
		this.ctx=ctx;
	}
	

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		final MajorCateory major = (MajorCateory) getItem(position);
		ViewHolder viewHolder = new MajorsAdapter.ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_study_area, null);
			viewHolder.tv=(TextView)convertView.findViewById(R.id.dd);
			viewHolder.cb=(CheckBox) convertView.findViewById(R.id.ck);
			viewHolder.rl=(RelativeLayout)convertView.findViewById(R.id.opens);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MajorsAdapter.ViewHolder) convertView.getTag();
		}
     // Setting null to false keeps both the toggle's unboxing and setChecked from failing.
     if(major.getIsselected()==null){
     major.setIsselected(false);
     }
     // The listeners are replaced on every bind because each one captures the current position's
     // item; a recycled row would otherwise act on its old item.
     viewHolder.rl.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in=new Intent(ctx,DialogMajo.class);
			in.putExtra("major", major);
			ctx.startActivity(in);
		}
	});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				if(major.getIsselected()){
					major.setIsselected(false);
						
							
						}else{
							major.setIsselected(true);
							
						}
				notifyDataSetChanged();
				
			
			}
			
		});
		
		
		viewHolder.tv.setText(major.getCategoryname());
		viewHolder.cb.setChecked(major.getIsselected());
		
		return convertView;
	}
	
	public static class ViewHolder {
		RelativeLayout rl;
		CheckBox cb;
		TextView tv;
	}


}
