/*
 * Serializable wrapper holding one UserInfoBean under userinfo, passed through its getter and
 * setter unchanged.
 */
package com.example.taozhiyuan.write.bean.login;

import java.io.Serializable;

public class DataBean  implements Serializable{

    private UserInfoBean userinfo;

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }
}
