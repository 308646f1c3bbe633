package com.example.taozhiyuan.read.bean;

/**
 * A school of a region's list (URL_SCHOOLLIST); the same row as Scool.
 */
public class AllSchoools extends Scool {
}
