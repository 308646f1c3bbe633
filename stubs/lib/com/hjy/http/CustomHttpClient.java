// Stand-in for the hjy http library's CustomHttpClient (no registry serves it): async GET and POST (form or JSON)
// with headers and a tag to cancel by, handed on to OkHttp 2.7.5.
package com.hjy.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomHttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient sClient;

    static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
            sClient.setConnectTimeout(15, TimeUnit.SECONDS);
            sClient.setReadTimeout(30, TimeUnit.SECONDS);
            sClient.setWriteTimeout(30, TimeUnit.SECONDS);
        }
        return sClient;
    }

    public static void doGetAsync(String url, Map<String, String> headers, String tag, Callback callback) {
        Request request = newBuilder(url, headers, tag).get().build();
        getClient().newCall(request).enqueue(callback);
    }

    /** A form POST (application/x-www-form-urlencoded, UTF-8). Entries with a null value are left out. */
    public static void doPostAsync(String url, Map<String, String> headers, Map<String, String> formParams, String tag, Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (formParams != null) {
            for (Map.Entry<String, String> e : formParams.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        Request request = newBuilder(url, headers, tag).post(form.build()).build();
        getClient().newCall(request).enqueue(callback);
    }

    /** A POST with a JSON body (application/json, UTF-8); a null body is sent empty. */
    public static void doPostAsync(String url, Map<String, String> headers, String jsonBody, String tag, Callback callback) {
        RequestBody body = RequestBody.create(JSON, jsonBody == null ? "" : jsonBody);
        Request request = newBuilder(url, headers, tag).post(body).build();
        getClient().newCall(request).enqueue(callback);
    }

    /** Cancels the queued and running calls made with that tag; their callbacks then get onFailure. */
    public static void cancelRequest(String tag) {
        getClient().cancel(tag);
    }

    private static Request.Builder newBuilder(String url, Map<String, String> headers, String tag) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }
}
