/*
 * Holds one past order from the history list as a Serializable bean, so a row can be put into a
 * Bundle or Intent whole. Every field has a plain getter and setter, and none is checked.
 */
package com.example.taozhiyuan.write.bean.mycase;

import java.io.Serializable;

/**
 * A past order: schemetype 1 方案定制, otherwise 志愿评估; status 0 unpaid, otherwise paid.
 * createtime in epoch milliseconds. name is set by the history screen ("1" for an evaluation).
 */
public class HistoryCase implements Serializable {
    /**
     * Fixed at 1, so a serialized row can still be read back after the class is recompiled, as
     * long as its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String ordernumber;
    private String name;
    private int schemetype;
    private int status;
    private int regionid;
    /**
     * A long because epoch milliseconds outgrow int: a value such as 1,500,000,000,000 is far
     * above 2,147,483,647.
     */
    private long createtime;
    /**
     * score and rank are strings, so comparing them needs parsing first: as text, "95" sorts after
     * "100".
     */
    private String score;
    private String rank;
    private int price;

    /**
     * The no-arg constructor leaves every field at its default (null strings, zero numbers), so an
     * unset status reads as 0, unpaid.
     */
    public HistoryCase() {
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSchemetype() {
        return schemetype;
    }

    public void setSchemetype(int schemetype) {
        this.schemetype = schemetype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRegionid() {
        return regionid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
