/*
 * Serializable record for one major at a school: ids, level, school and major names, and a list of
 * majorscore entries. Every accessor only reads or writes its field.
 */
package com.example.taozhiyuan.read.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Majorlist implements Serializable {
	private static final long serialVersionUID = 1L;
	private int majorid;
	private int majorlevel;
	/**
	 * Holds majorscore entries; it stays null until setMajorscore is called, and the getter hands
	 * back this same list rather than a copy.
	 */
	private ArrayList<majorscore> majorscore;
	private String schoolname;
	private String majorname;
	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public int getMajorid() {
		return majorid;
	}

	public void setMajorid(int majorid) {
		this.majorid = majorid;
	}

	public int getMajorlevel() {
		return majorlevel;
	}

	public void setMajorlevel(int majorlevel) {
		this.majorlevel = majorlevel;
	}

	public ArrayList<majorscore> getMajorscore() {
		return majorscore;
	}

	public void setMajorscore(
			ArrayList<majorscore> majorscore) {
		this.majorscore = majorscore;
	}

	public String getMajorname() {
		return majorname;
	}

	public void setMajorname(String majorname) {
		this.majorname = majorname;
	}

}
