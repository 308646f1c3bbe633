/*
 * Describes one school or major entry in a scheme list. It holds ids, names and an int type, plus
 * three lists: fraction lines, major scores and a major list. Field declarations are spread
 * between the accessors, so read the whole class to find all eight fields.
 */
package com.example.taozhiyuan.write.bean.myschem;

import com.example.taozhiyuan.read.bean.Majorlist;
import com.example.taozhiyuan.read.bean.majorscore;

import java.util.ArrayList;

public class SchoolBean {
    private int schoolid;//学校（专业）id
    private String name;//学校（专业）名
    private ArrayList<FractionallineBean> fractionalline;//专业分数线
    /**
     * The meaning of this bare int is set by whoever fills the bean.
     */
    private int type;

    /**
     * The field and its imported element type are both named majorscore; Java tells them apart by
     * position, so inside the generic brackets the name means the type.
     */
    public ArrayList<majorscore> getMajorscore() {
        return majorscore;
    }

    public void setMajorscore(ArrayList<majorscore> majorscore) {
        this.majorscore = majorscore;
    }

    /**
     * Declared after its accessors; field order in a class body does not limit where the field can
     * be used.
     */
    private ArrayList<majorscore> majorscore;

    public int getProfessionalid() {
        return professionalid;
    }

    public void setProfessionalid(int professionalid) {
        this.professionalid = professionalid;
    }

    public String getSchoolmajorname() {
        return schoolmajorname;
    }

    public void setSchoolmajorname(String schoolmajorname) {
        this.schoolmajorname = schoolmajorname;
    }

    /**
     * professionalid and schoolmajorname sit alongside schoolid and name, and nothing in this
     * class links the two pairs.
     */
    private int professionalid;
    private String schoolmajorname;

    public ArrayList<Majorlist> getMajorlist() {
        return majorlist;
    }

    public void setMajorlist(ArrayList<Majorlist> majorlist) {
        this.majorlist = majorlist;
    }

    private ArrayList<Majorlist> majorlist;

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

    public ArrayList<FractionallineBean> getFractionalline() {
        return fractionalline;
    }

    public void setFractionalline(ArrayList<FractionallineBean> fractionalline) {
        this.fractionalline = fractionalline;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
