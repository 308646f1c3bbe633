package com.example.taozhiyuan.write.bean.register;

import com.ab.base.BackBean;

/**
 * Reply of URL_REGISTER_GETCHECKCODE: data is the 6-digit code sent by SMS ("" when none was sent).
 */
public class CheckCodeAllBean extends BackBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
