/*
 * BackBean subclass whose single data field holds a DZYitem, read and replaced through getData and
 * setData.
 */
package com.example.taozhiyuan.read.bean;

import com.ab.base.BackBean;

public class DZYbean extends BackBean {
	private DZYitem data;

	public DZYitem getData() {
		return data;
	}

	public void setData(DZYitem data) {
		this.data = data;
	}
}
