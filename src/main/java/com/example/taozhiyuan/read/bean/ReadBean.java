/*
 * BackBean subclass carrying one ReadItem payload through getData and setData.
 */
package com.example.taozhiyuan.read.bean;

import com.ab.base.BackBean;

public class ReadBean extends BackBean{
	private ReadItem data;

	public ReadItem getData() {
		return data;
	}

	public void setData(ReadItem data) {
		this.data = data;
	}


	
}
