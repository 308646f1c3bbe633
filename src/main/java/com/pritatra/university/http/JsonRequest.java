/*
 * A BaseRequest fixed to JSON POST that wraps the caller's listener so a null listener is allowed,
 * and returns an empty header map instead of null.
 */
package com.pritatra.university.http;

import java.util.HashMap;
import java.util.Map;

public class JsonRequest<Result> extends BaseRequest {

    public JsonRequest(String url, Class<Result> clazz, final OnResponseListener<Result> listener) {
        // The wrapper itself is never null, so the base handler always calls it, and it forwards
        // only when a listener was given.
        super(ReqType.REQ_POST_JSON, url, clazz, new OnResponseListener<Result>() {
            @Override
            public void onSuccess(Result data) {
                if (listener != null)
                    listener.onSuccess(data);
            }

            @Override
            public void onError(ErrorType type, String message) {
                if (listener != null)
                    listener.onError(type, message);
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }
}
