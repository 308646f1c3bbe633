package com.example.taozhiyuan.write.bean;

import com.ab.base.BackBean;

/**
 * Reply of URL_PROJECT_DZ: data is the created order, its price 0 when no plan can be made.
 */
public class ProjectCustomize extends BackBean {
    private ProjectCusto data;

    public ProjectCusto getData() {
        return data;
    }

    public void setData(ProjectCusto data) {
        this.data = data;
    }
}
