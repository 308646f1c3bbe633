/*
 * Serializable holder for the list of MajorCateory entries under majorcategory, passed through its
 * getter and setter without copying.
 */
package com.example.taozhiyuan.write.bean.studymajor;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyMajorData implements Serializable {
    private ArrayList<MajorCateory> majorcategory;

    public ArrayList<MajorCateory> getMajorcategory() {
        return majorcategory;
    }

    public void setMajorcategory(ArrayList<MajorCateory> majorcategory) {
        this.majorcategory = majorcategory;
    }
}
