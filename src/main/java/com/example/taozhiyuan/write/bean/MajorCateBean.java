/*
 * Holds a code, a MajorCatBean payload and a message string, without accessors.
 */
package com.example.taozhiyuan.write.bean;

public class MajorCateBean {
    private int code;
    private MajorCatBean data;
    private String msg;
}
