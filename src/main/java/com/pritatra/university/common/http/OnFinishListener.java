package com.pritatra.university.common.http;

/**
 * Result of a request whose failure carries the server's message as well as its code.
 */
public interface OnFinishListener<T> {
    void onResultOk(T result);

    void onResultError(ErrResponse response);
}
