/*
 * Serializable holder for three separate lists: majors, provinces and schools. Each getter and
 * setter passes the list reference through unchanged, so callers share the same ArrayList, and
 * each list is null until it is set.
 */
package com.example.taozhiyuan.read.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDataBean implements Serializable {
	private ArrayList< Majorr> major;
	private ArrayList< Provinces> provinces;
	private ArrayList< AllSchoools> schools;

	public ArrayList<Majorr> getMajor() {
		return major;
	}

	public void setMajor(ArrayList<Majorr> major) {
		this.major = major;
	}

	public ArrayList<Provinces> getProvinces() {
		return provinces;
	}

	public void setProvinces(ArrayList<Provinces> provinces) {
		this.provinces = provinces;
	}

	public ArrayList<AllSchoools> getSchools() {
		return schools;
	}

	public void setSchools(ArrayList<AllSchoools> schools) {
		this.schools = schools;
	}

}
