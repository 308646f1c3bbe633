/*
 * Wraps one PmBean under the alipayvalue field, with a getter and setter.
 */
package com.example.taozhiyuan.write.bean;

public class PPbean {
    private PmBean alipayvalue;

    public PmBean getAlipayvalue() {
        return alipayvalue;
    }

    public void setAlipayvalue(PmBean alipayvalue) {
        this.alipayvalue = alipayvalue;
    }
}
