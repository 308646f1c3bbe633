/*
 * Response bean extending BackBean that carries one AllDataBean payload through getData and
 * setData.
 */
package com.example.taozhiyuan.read.bean;

import com.ab.base.BackBean;

public class AllBean extends BackBean {
	private AllDataBean data;
	
	
	
	public AllDataBean getData() {
		return data;
	}



	public void setData(AllDataBean data) {
		this.data = data;
	}
}
