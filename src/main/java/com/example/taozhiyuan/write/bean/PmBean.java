/*
 * Mutable record of two key strings, several int identifiers and markers, two long values and an
 * email. Each field has a getter and setter that store or return the value as given, with no
 * checks or conversion.
 */
package com.example.taozhiyuan.write.bean;

public class PmBean {
    /**
     * Both key fields are plain String values; nothing in this class encodes, checks or clears
     * them.
     */
    private String privatekey;
    private String publickey;
    private int markint;
    private int regionid;
    private int id;
    private int type;
    private int markvarchar;
    /**
     * createtime and partnerid are long, unlike the other numeric fields, so they can hold values
     * beyond the int range of about 2.1 billion.
     */
    private long createtime;
    private long partnerid;
    private String email;


    /**
     * Returns the stored reference directly, so every caller sees the same String instance.
     */
    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public int getMarkint() {
        return markint;
    }

    public void setMarkint(int markint) {
        this.markint = markint;
    }

    public int getRegionid() {
        return regionid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMarkvarchar() {
        return markvarchar;
    }

    public void setMarkvarchar(int markvarchar) {
        this.markvarchar = markvarchar;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(long partnerid) {
        this.partnerid = partnerid;
    }
}
