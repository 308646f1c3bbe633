package com.example.taozhiyuan.write.bean.myschem;

import com.ab.base.BackBean;

/**
 * Reply of URL_MYCASE (parsed lower-cased): a paid plan's 冲/稳/保/垫 schools.
 */
public class MySchemAll extends BackBean {
    private MySchemDataBean data;

    public MySchemDataBean getData() {
        return data;
    }

    public void setData(MySchemDataBean data) {
        this.data = data;
    }
}
