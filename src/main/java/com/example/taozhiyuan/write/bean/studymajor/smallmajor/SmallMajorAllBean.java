package com.example.taozhiyuan.write.bean.studymajor.smallmajor;

import com.ab.base.BackBean;

/**
 * Reply of URL_MAJ: the majors of one category.
 */
public class SmallMajorAllBean extends BackBean {
    private MajorDataBean data;

    public MajorDataBean getData() {
        return data;
    }

    public void setData(MajorDataBean data) {
        this.data = data;
    }
}
