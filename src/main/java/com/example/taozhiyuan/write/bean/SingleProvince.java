package com.example.taozhiyuan.write.bean;

import com.ab.base.BackBean;

/**
 * Reply of URL_SINGLE_PRO: data holds the province list.
 */
public class SingleProvince extends BackBean {
    private SingleProvinc data;

    public SingleProvinc getData() {
        return data;
    }

    public void setData(SingleProvinc data) {
        this.data = data;
    }
}
