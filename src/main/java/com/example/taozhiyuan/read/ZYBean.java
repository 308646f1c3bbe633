/*
 * Response bean that adds a list of ZYlist entries to the fields inherited from BackBean.
 */
package com.example.taozhiyuan.read;

import com.ab.base.BackBean;

import java.util.ArrayList;

public class ZYBean extends BackBean{
private ArrayList<ZYlist>arrayList;

public ArrayList<ZYlist> getArrayList() {
	return arrayList;
}

public void setArrayList(ArrayList<ZYlist> arrayList) {
	this.arrayList = arrayList;
}
	
}
