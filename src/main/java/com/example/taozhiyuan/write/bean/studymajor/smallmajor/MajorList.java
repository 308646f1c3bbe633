package com.example.taozhiyuan.write.bean.studymajor.smallmajor;

/**
 * A major of a category, by name.
 */
public class MajorList {
    private String majorname;

    public String getMajorname() {
        return majorname;
    }

    public void setMajorname(String majorname) {
        this.majorname = majorname;
    }
}
