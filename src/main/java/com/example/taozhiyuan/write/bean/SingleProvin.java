package com.example.taozhiyuan.write.bean;

import java.io.Serializable;

/**
 * A province where the student sits the exam (URL_SINGLE_PRO); passed as the "provin" extra.
 */
public class SingleProvin implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String regionname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }
}
