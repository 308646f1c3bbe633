/*
 * BackBean subclass carrying a single MycaseItem payload via getData and setData.
 */
package com.example.taozhiyuan.read.bean;

import com.ab.base.BackBean;

public class NycaseBean extends BackBean {
	private MycaseItem data;

	public MycaseItem getData() {
		return data;
	}

	public void setData(MycaseItem data) {
		this.data = data;
	}

}
