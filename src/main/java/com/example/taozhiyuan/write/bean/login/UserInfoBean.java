package com.example.taozhiyuan.write.bean.login;

import java.io.Serializable;

/**
 * The logged-in user; username is the phone number.
 */
public class UserInfoBean implements Serializable {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
