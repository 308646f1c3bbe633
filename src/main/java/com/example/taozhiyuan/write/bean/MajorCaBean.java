/*
 * Empty class with no fields, used as the element type of MajorCatBean's list.
 */
package com.example.taozhiyuan.write.bean;

public class MajorCaBean {
}
