package com.example.taozhiyuan.write.bean.mycase;

import com.ab.base.BackBean;

/**
 * Reply of URL_HISTORYCASE_MYCASE (parsed lower-cased): the user's past plans and evaluations.
 */
public class MyCaseAll extends BackBean {
    private MyCaseDataBean data;

    public MyCaseDataBean getData() {
        return data;
    }

    public void setData(MyCaseDataBean data) {
        this.data = data;
    }
}
