/*
 * Binds a list of Dirprovincialcity items to rows that show a name label and a checkbox, and a tap
 * on the whole row flips the item's check flag. The selection lives on the item objects, not on
 * the views, so a recycled row just reads it again. Each tap calls notifyDataSetChanged so every
 * visible checkbox redraws from the items.
 */
package com.example.taozhiyuan.write.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.bean.directly.Dirprovincialcity;
import com.prilerex.gkzy.R;

public class CheckedAreaAdapter<T> extends AdapterBase<T>{
	private  Context ctx;
	public Context getCtx() {
		return ctx;
	}


	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	public CheckedAreaAdapter(Context ctx) {
		super(ctx);
		this.ctx=ctx;
	}


	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		final Dirprovincialcity provinces =	(Dirprovincialcity) getItem(position);
		CheckedAreaAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dialog_specialty, null);
			holder.tv =(TextView)convertView.findViewById(R.id.dd);
			holder.cb = (CheckBox)convertView.findViewById(R.id.truesss) ;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null check flag is set to false here, before the click listener can unbox it, so a row
		// tap never sees null.
		if(provinces.getCheck()==null){
			provinces.setCheck(false);
		
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(provinces.getCheck()){
				provinces.setCheck(false);
				
					

				}else{
					provinces.setCheck(true);
				
					
					
				}
			
			// The list must redraw after the flip, because the checkbox is only updated during
			// binding.
			notifyDataSetChanged();
			}
		});
		
		holder.tv.setText(provinces.getPro());
		if(provinces.getCheck()!=null){
			holder.cb.setChecked(provinces.getCheck());
		}
	return convertView;
	}
	public static class ViewHolder {
		TextView tv;
		CheckBox cb;
	}

}
