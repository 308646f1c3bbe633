/*
 * Serializable record for one school: id, name, type, its Fractionalline entries and its Majorlist
 * entries. Each is reached through a plain getter and setter.
 */
package com.example.taozhiyuan.read.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Schools implements Serializable {
	  	private static final long serialVersionUID = 1L;
	  	private int schoolid;
		private String name;
		/**
		 * List of Fractionalline records tied to this school; it is null until setFractionalline
		 * is called.
		 */
		private ArrayList<Fractionalline> fractionalline;
		private ArrayList<Majorlist >majorlist;
		
		/**
		 * Plain int tag with no checks on its value; it defaults to 0 when never set.
		 */
		private int type;
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getSchoolid() {
			return schoolid;
		}

		public void setSchoolid(int schoolid) {
			this.schoolid = schoolid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<Fractionalline> getFractionalline() {
			return fractionalline;
		}

		public void setFractionalline(ArrayList<Fractionalline> fractionalline) {
			this.fractionalline = fractionalline;
		}

		public ArrayList<Majorlist> getMajorlist() {
			return majorlist;
		}

		public void setMajorlist(ArrayList<Majorlist> majorlist) {
			this.majorlist = majorlist;
		}

		
	

}
