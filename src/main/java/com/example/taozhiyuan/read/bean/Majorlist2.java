/*
 * Declares an empty class with no fields, no methods and no supertype beyond Object.
 */
package com.example.taozhiyuan.read.bean;

public class Majorlist2{

}
