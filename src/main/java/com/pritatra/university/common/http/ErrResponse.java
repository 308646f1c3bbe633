package com.pritatra.university.common.http;

/**
 * A failed request: the server's error code and message (see ServerError for the codes).
 */
public class ErrResponse {
    public int code;
    public String msg;

    public ErrResponse() {
    }
}
