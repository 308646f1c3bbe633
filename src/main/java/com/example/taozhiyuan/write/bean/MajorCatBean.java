/*
 * Holds a private list of MajorCaBean entries with no accessors.
 */
package com.example.taozhiyuan.write.bean;

import java.util.ArrayList;

public class MajorCatBean {
    private ArrayList<MajorCaBean> majorcategory;
}
