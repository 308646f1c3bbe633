/*
 * Binds DirCity items to rows that show the city name and a checkbox mirroring the item's selected
 * flag. Unlike the area adapter, it sets no click listener, so the selected flag is changed only
 * by code outside this class and each bind just reads it.
 */
package com.example.taozhiyuan.write.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.write.bean.directly.DirCity;
import com.prilerex.gkzy.R;

public class CitysAdapter<T>extends AdapterBase<T> {
    private TextView areas;
    private Context ct;
    
	public  Context getCt() {
		return ct;
	}

	public  void setCt(Context ct) {
		this.ct = ct;
	}

	public CitysAdapter(Activity act) {
		super(act);
		this.ct=act;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		DirCity citys =	(DirCity) getItem(position);
		ViewHolder vh=null;
		if (vh == null) {
			
			convertView=inflater.inflate(R.layout.item_dialog_specialty,null);
			vh=new ViewHolder();
			vh.tv=(TextView) convertView.findViewById(R.id.dd);
			vh.cx=(CheckBox) convertView.findViewById(R.id.truesss);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();

		}
		// Null is turned into false first, because setChecked takes a primitive boolean and
		// unboxing null would throw.
		if(citys.getIsselected()==null){
			citys.setIsselected(false);
		}
	
	
		vh.tv.setText(citys.getCity());
		vh.cx.setChecked(citys.getIsselected())	;

		return convertView;
	}
	 public static class ViewHolder {
	   
		 TextView tv;
		 CheckBox cx; 
	    }

}
