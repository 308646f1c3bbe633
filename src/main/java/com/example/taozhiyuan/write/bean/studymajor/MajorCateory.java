package com.example.taozhiyuan.write.bean.studymajor;

import java.io.Serializable;

/**
 * A major category (the "major" extra of DialogMajo). isselected is the screen's tick, null until
 * shown.
 */
public class MajorCateory implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String categoryname;
    private Boolean isselected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public Boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(Boolean isselected) {
        this.isselected = isselected;
    }
}
