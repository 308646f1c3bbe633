package com.example.taozhiyuan.read.bean;

import java.io.Serializable;

/**
 * An order to pay, as the server returns it when a scheme is submitted (the "data" extra of
 * PayActivity). type is set by the screen: 1 方案定制, 2 志愿评估.
 */
public class ZFItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ordernumber;
	private int type;
	private int regionid;
	private int price;

	public ZFItem() {
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRegionid() {
		return regionid;
	}

	public void setRegionid(int regionid) {
		this.regionid = regionid;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
