package com.pritatra.university.http;

public interface OnResponseListener<Data> {
    /**
     * call back when success
     * @param data
     */
    void onSuccess(Data data);

    /**
     * call back when failed
     * @param type
     * @param message
     */
    void onError(ErrorType type, String message);
}
