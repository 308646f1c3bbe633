package com.example.taozhiyuan.write.bean.studymajor;

import com.ab.base.BackBean;

/**
 * Reply of URL_MAJ_CATE: the major categories of a batch.
 */
public class StudyMajorAllBean extends BackBean {
    private StudyMajorData data;

    public StudyMajorData getData() {
        return data;
    }

    public void setData(StudyMajorData data) {
        this.data = data;
    }
}
