/*
 * Plain holder for a single string value, with a getter and setter.
 */
package com.example.taozhiyuan.write.bean;

public class Majo {
    private String mmajo;

    public String getMmajo() {
        return mmajo;
    }

    public void setMmajo(String mmajo) {
        this.mmajo = mmajo;
    }
}
