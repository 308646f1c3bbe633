/*
 * Holds a list of MajorList entries under major; the getter and setter pass the list reference
 * through.
 */
package com.example.taozhiyuan.write.bean.studymajor.smallmajor;

import java.util.ArrayList;

public class MajorDataBean {
    private ArrayList<MajorList> major;

    public ArrayList<MajorList> getMajor() {
        return major;
    }

    public void setMajor(ArrayList<MajorList> major) {
        this.major = major;
    }
}
