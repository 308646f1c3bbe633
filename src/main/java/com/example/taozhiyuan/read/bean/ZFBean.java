/*
 * BackBean subclass holding one ZFItem payload in data, exposed by a getter and setter.
 */
package com.example.taozhiyuan.read.bean;

import com.ab.base.BackBean;

public class ZFBean extends BackBean {
	private ZFItem data;

	public ZFItem getData() {
		return data;
	}

	public void setData(ZFItem data) {
		this.data = data;
	}

	
}
