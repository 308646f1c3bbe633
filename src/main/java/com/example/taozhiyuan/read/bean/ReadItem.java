/*
 * Holds a list of Scool entries under school, returned by reference and null until set.
 */
package com.example.taozhiyuan.read.bean;

import java.util.ArrayList;

public  class ReadItem{
	private ArrayList<Scool> school;

	public ArrayList<Scool> getSchool() {
		return school;
	}

	public void setSchool(ArrayList<Scool> school) {
		this.school = school;
	}

	
}
