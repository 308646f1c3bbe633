/*
 * Pairs a name string with a flag, and the constructor sets both. The flag is a boxed Boolean, so
 * it can be null and callers must check it before unboxing.
 */
package com.example.taozhiyuan.write.bean;

public class Municipality {
    private String pro;
    private Boolean check;

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public Municipality(String pro, Boolean check) {
        this.pro = pro;
        this.check = check;
    }
}
