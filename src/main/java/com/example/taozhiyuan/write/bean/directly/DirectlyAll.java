package com.example.taozhiyuan.write.bean.directly;

import com.ab.base.BackBean;

/**
 * Reply of URL_Province (parsed lower-cased): provinces with their cities, and the
 * municipalities.
 */
public class DirectlyAll extends BackBean {
    private DirDataBean data;

    public DirDataBean getData() {
        return data;
    }

    public void setData(DirDataBean data) {
        this.data = data;
    }
}
