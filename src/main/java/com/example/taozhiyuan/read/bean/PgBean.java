/*
 * BackBean subclass holding three lists: red and yellow hold strings, while green holds Schools
 * objects.
 */
package com.example.taozhiyuan.read.bean;

import com.ab.base.BackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色等级的数据
 */
public class PgBean extends BackBean {
	private ArrayList<String> red;
	private ArrayList<String> yellow;
	private ArrayList<Schools> green;

	/**
	 * Returns the red list typed as List, although it is stored and set as an ArrayList; the same
	 * reference is returned, not a copy.
	 */
	public List<String> getRed() {
		return red;
	}

	public ArrayList<String> getYellow() {
		return yellow;
	}

	public void setYellow(ArrayList<String> yellow) {
		this.yellow = yellow;
	}

	public void setRed(ArrayList<String> red) {
		this.red = red;
	}

	public ArrayList<Schools> getGreen() {
		return green;
	}

	public void setGreen(ArrayList<Schools> green) {
		this.green = green;
	}

}
