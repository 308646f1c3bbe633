/*
 * Holds one major offered by a school as a plain bean with a getter and a setter per field. istype
 * is a local flag that the list flips when the user ticks the row.
 */
package com.example.taozhiyuan.read.bean;

/**
 * A major of one school (URL_SchoolZhuanYE). istype is the screen's own tick.
 */
public class Majorr {
	private int id;
	private int schoolid;
	private String schoolname;
	private String majorname;
	/**
	 * Defaults to false, so every major starts unticked until setIstype(true) is called.
	 */
	private boolean istype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getMajorname() {
		return majorname;
	}

	public void setMajorname(String majorname) {
		this.majorname = majorname;
	}

	public boolean isIstype() {
		return istype;
	}

	public void setIstype(boolean istype) {
		this.istype = istype;
	}
}
