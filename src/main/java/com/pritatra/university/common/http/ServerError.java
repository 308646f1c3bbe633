package com.pritatra.university.common.http;

import com.pritatra.university.R;
import com.pritatra.university.http.ErrorCode;

/**
 * Error codes of the server (the codes of http.ErrorCode) and of the app itself, each with the
 * message shown to the user.
 */
public enum ServerError {
    LOGIN_INVALID(ErrorCode.CODE_LOGIN_INVALID, R.string.err_login_invalid),
    USER_INVALID(ErrorCode.CODE_USER_INVALID, R.string.err_user_invalid),
    VERIFICATION_CODE_ERROR(ErrorCode.CODE_VERIFICATION_CDOE_ERROR, R.string.err_verification_code),
    PWD_ERROR(ErrorCode.CODE_PWD_ERROR, R.string.err_pwd),
    LACK_UID_TOKEN(ErrorCode.CODE_LACK_UID_TOKEN, R.string.err_lack_uid_token),
    TOKEN_INVALID(ErrorCode.CODE_TOKEN_INVALID, R.string.err_token_invalid),
    ACCOUNT_FORBIDDEN(ErrorCode.CODE_ACCOUNT_FORBIDDEN, R.string.err_account_forbidden),
    USERNAME_HAS_EXIST(ErrorCode.CODE_USERNAME_HAS_EXIST, R.string.err_username_has_exist),
    /** 留学方案的回复中没有方案 */
    ABROAD_PLAN_NULL(3001, R.string.err_abroad_plan_null),
    UNKNOW(ErrorCode.CODE_UNKNOW_ERROR, R.string.err_unknow);

    public final int errorCode;
    /** string resource of the message */
    public final int msgId;

    ServerError(int errorCode, int msgId) {
        this.errorCode = errorCode;
        this.msgId = msgId;
    }

    /**
     * Never null: a code not listed here gives UNKNOW.
     */
    public static ServerError errorOfCode(int code) {
        for (ServerError tError : values()) {
            if (tError.errorCode == code) {
                return tError;
            }
        }
        return UNKNOW;
    }
}
