package com.example.taozhiyuan.write.bean.findpass;

import com.ab.base.BackBean;

/**
 * Reply of URL_FINDPASS: data &gt; 0 when the password was sent to the phone, 0 when the phone is
 * not registered.
 */
public class FindPassAll extends BackBean {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
