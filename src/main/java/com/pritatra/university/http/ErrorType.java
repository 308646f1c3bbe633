/*
 * Failure kinds that BaseRequest passes to OnResponseListener.onError.
 */
package com.pritatra.university.http;

public enum ErrorType {
    /**
     * 未知错误
     */
    ERROR_UNKNOWN,

    /**
     * 网络错误，如连接超时等
     */
    ERROR_NETWORK,

    /**
     * 服务器响应异常，http Status非2xx
     */
    ERROR_HTTP_STATUS_FAIL,
}
