package com.prilerex.gkzy.wxapi;

/**
 * Reply of WeChat's OAuth access_token exchange, parsed by BaseRequest with fastjson. An error
 * reply carries errmsg instead of the token.
 */
public class WXTokenResponse {
    private String access_token;
    private String openid;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
