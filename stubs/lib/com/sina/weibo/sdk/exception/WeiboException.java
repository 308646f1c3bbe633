// Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk 3.x API, not served by any registry).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
