package com.example.taozhiyuan.write.bean;

import com.ab.base.BackBean;

/**
 * Reply of URL_zhifumessage: data holds the region's payment settings.
 */
public class PayMessageBean extends BackBean {
    private PPbean data;

    public PPbean getData() {
        return data;
    }

    public void setData(PPbean data) {
        this.data = data;
    }
}
