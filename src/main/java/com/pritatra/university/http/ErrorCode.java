/*
 * Numeric server error codes, plus one helper that groups the codes meaning the signed-in account
 * can no longer be used.
 */
package com.pritatra.university.http;

public class ErrorCode {
    public static final int CODE_ACCOUNT_FORBIDDEN = 1022;                      //用户账号被禁用
    public static final int CODE_LOGIN_INVALID = 1001;                          //用户账号已失效
    public static final int CODE_LACK_UID_TOKEN = 1019;                         //用户账号中没有userId或者token
    public static final int CODE_TOKEN_INVALID = 1020;                          //用户账号中userId或者token错误
    public static final int CODE_USER_INVALID = 1003;
    public static final int CODE_LIVE_FINISH = 5003;
    public static final int CODE_UNKNOW_ERROR = 9999;
    public static final int CODE_USERNAME_HAS_EXIST = 1024;
    public static final int CODE_VERIFICATION_CDOE_ERROR = 1006;                        //验证码错误
    public static final int CODE_PWD_ERROR = 1007;                          //密码错误

    public static final int CODE_RONG_CLOUD_TOKEN_ERROR = 1014;

    /**
     * True only for 1001, 1020 and 1022; for example, isAccountInvalid(1019) and
     * isAccountInvalid(1003) both return false.
     */
    public static boolean isAccountInvalid(int errCode) {
        return errCode == CODE_LOGIN_INVALID
                || errCode == CODE_TOKEN_INVALID
                || errCode == CODE_ACCOUNT_FORBIDDEN;
    }
}
