/*
 * Holds one list of ZYlist entries in major; getMajor returns the stored list, or null until it is
 * set.
 */
package com.example.taozhiyuan.read.bean;

import com.example.taozhiyuan.read.ZYlist;

import java.util.ArrayList;

public   class DZYitem{
	private ArrayList<ZYlist> major;

	public ArrayList<ZYlist> getMajor() {
		return major;
	}

	public void setMajor(ArrayList<ZYlist> major) {
		this.major = major;
	}

}
