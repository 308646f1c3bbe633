package com.example.taozhiyuan.write.bean.login;

import com.ab.base.BackBean;

/**
 * Reply of URL_LOGIN (parsed lower-cased): data holds the user, null when the login failed.
 */
public class LoginAllBean extends BackBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
