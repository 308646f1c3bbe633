package com.example.taozhiyuan.write.bean.directly;

import java.io.Serializable;

/**
 * A city (or municipality) to study in. isselected is the screen's tick, null until shown.
 */
public class DirCity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String city;
    private Boolean isselected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(Boolean isselected) {
        this.isselected = isselected;
    }
}
