/*
 * Serializable record of a batch number, a score and a year, each reached through a plain getter
 * and setter.
 */
package com.example.taozhiyuan.read.bean;

import java.io.Serializable;

public class Fractionalline implements Serializable {
	private static final long serialVersionUID = 1L;
	private int batch;
	/**
	 * Score is a boxed Float, so unlike batch and year it can be null, and it starts as null
	 * rather than 0.
	 */
	private Float score;
	private int year;

	public int getBatch() {
		return batch;
	}

	public void setBatch(int batch) {
		this.batch = batch;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

}
