package com.example.taozhiyuan.read.bean;

/**
 * A major's cut-off line of one year; the same row as Fractionalline (year, score, batch).
 */
public class majorscore extends Fractionalline {
	private static final long serialVersionUID = 1L;
}
