package com.example.taozhiyuan.read.bean;

import com.example.taozhiyuan.write.bean.SingleProvin;

/**
 * A region of URL_AREA; the same row as SingleProvin (id, regionname).
 */
public class Provinces extends SingleProvin {
	private static final long serialVersionUID = 1L;
}
