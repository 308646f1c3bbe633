/*
 * Groups a list of Majorlist, a list of Schools and an int type. The lists are returned by
 * reference and stay null until set, while type defaults to 0.
 */
package com.example.taozhiyuan.read.bean;

import java.util.ArrayList;

public class MycaseItem {
	private ArrayList<Majorlist> majorList;
	private ArrayList<Schools> schools;
	private int type;
	public ArrayList<Majorlist> getMajorList() {
		return majorList;
	}

	public void setMajorList(ArrayList<Majorlist> majorList) {
		this.majorList = majorList;
	}

	public ArrayList<Schools> getSchools() {
		return schools;
	}

	public void setSchools(ArrayList<Schools> schools) {
		this.schools = schools;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
