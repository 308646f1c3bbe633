package com.example.taozhiyuan.read;

/**
 * A row of URL_DZY (a school's major category, by batch and subject type) or of URL_XZY (a major
 * of one category). iss is the screen's own tick, not sent by the server.
 */
public class ZYlist {
	private int categoryid;
	private String categoryname;
	private int majorid;
	private String majorname;
	private int batchid;
	private int type;
	private boolean iss;

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public int getMajorid() {
		return majorid;
	}

	public void setMajorid(int majorid) {
		this.majorid = majorid;
	}

	public String getMajorname() {
		return majorname;
	}

	public void setMajorname(String majorname) {
		this.majorname = majorname;
	}

	public int getBatchid() {
		return batchid;
	}

	public void setBatchid(int batchid) {
		this.batchid = batchid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean getIss() {
		return iss;
	}

	public void setIss(boolean iss) {
		this.iss = iss;
	}
}
