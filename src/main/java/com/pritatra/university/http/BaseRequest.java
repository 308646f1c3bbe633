/*
 * Wraps one asynchronous HTTP call made through CustomHttpClient and delivers its outcome to an
 * OnResponseListener on the main thread. execute picks GET, JSON POST or form POST from the
 * request type, and takes headers and body from hooks that subclasses can override. The client
 * callback turns the response or the IOException into an AsyncResult and posts it to one shared
 * main-looper handler. That handler calls the listener only if the request has not been cancelled,
 * then marks it finished. The cancelled flag is read by both the client callbacks and the handler,
 * so it is atomic.
 */
package com.pritatra.university.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.hjy.http.CustomHttpClient;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseRequest<Result> {
    private static final String TAG = "BaseRequest";

    public static enum ReqType {
        REQ_GET,
        REQ_POST_JSON,
        REQ_POST_FORM
    }

    private static final int MSG_RESULT_OK = 1;
    private static final int MSG_RESULT_ERROR = 2;
    /**
     * Created lazily by getHandler and shared by every request instance, so all results pass
     * through one main-looper handler.
     */
    private static InternalHandler sHandler;

    private ReqType mReqType;
    private String mUrl;
    private String mReqTag;
    private Class<Result> mClazz;
    /**
     * Set by both cancel and onFinish, so it also reads true after delivery; it is checked before
     * a result is built and again before the listener is called.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);
    private OnResponseListener<Result> mListener;

    public BaseRequest(ReqType type, String url, Class<Result> clazz, OnResponseListener<Result> listener) {
        mReqType = type;
        this.mClazz = clazz;
        mUrl = url;
        mListener = listener;
        // Tag that lets CustomHttpClient find this request on cancel, built from the hash code;
        // for example, hash code 12345 gives "12345".
        mReqTag = this.hashCode() + "";
    }


    /**
     * Synchronizing on the class means that when several callers arrive first at the same time,
     * only one InternalHandler is created. The handler binds to the main looper whatever thread
     * calls this.
     */
    private static Handler getHandler() {
        synchronized (BaseRequest.class) {
            if (sHandler == null)
                sHandler = new InternalHandler();
            return sHandler;
        }
    }

    /**
     * 获取请求Headers，需Override
     *
     */
    public Map<String, String> getHeaders() {
        // Default of null headers, which each do method passes straight to the client.
        return null;
    }

    /**
     * 获取JsonBody，需Override
     *
     */
    public String getJsonBody() {
        return null;
    }

    /**
     * 获取form params，需Override
     *
     */
    public Map<String, String> getFormParams() {
        return null;
    }

    /**
     * A null type falls back to GET, and each body hook is called only for its own POST type, so a
     * subclass overrides only the hook it uses.
     */
    public void execute() {
        if (mReqType == null || mReqType.ordinal() == ReqType.REQ_GET.ordinal()) {
            doGet();
        } else if (mReqType.ordinal() == ReqType.REQ_POST_JSON.ordinal()) {
            doPostJson(getJsonBody());
        } else if (mReqType.ordinal() == ReqType.REQ_POST_FORM.ordinal()) {
            doPostForm(getFormParams());
        }
    }

    /**
     * The flag is set before the client cancel, so a callback already running drops its result
     * even if the network cancel comes too late.
     */
    public void cancel() {
        mCancelled.set(true);
        CustomHttpClient.cancelRequest(mReqTag);
    }

    /**
     * The handler calls this after delivery; because it reuses the cancelled flag, any later
     * callback for this request is ignored.
     */
    public void onFinish() {
        mCancelled.set(true);
    }

    public boolean isCancelled() {
        return mCancelled.get();
    }


    private void doGet() {
        log(TAG, String.format("request info:\nurl : %s", mUrl));
        // Both callbacks only forward, and all cancellation checks happen in processFailure and
        // processResponse.
        CustomHttpClient.doGetAsync(mUrl, getHeaders(), mReqTag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                processFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                processResponse(response);
            }
        });
    }

    private void doPostForm(Map<String, String> formParams) {
        // The form map is serialized with fastjson only for the log message; the map itself is
        // what goes to the client.
        log(TAG, String.format("request info:\nurl : %s\nform params:%s", mUrl, JSON.toJSONString(formParams)));
        CustomHttpClient.doPostAsync(mUrl, getHeaders(), formParams, mReqTag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                processFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                processResponse(response);
            }
        });
    }

    private void doPostJson(String jsonStr) {
        log(TAG, String.format("request info:\nurl : %s\nrequestBody:%s", mUrl, jsonStr));
        CustomHttpClient.doPostAsync(mUrl, getHeaders(), jsonStr, mReqTag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                processFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                processResponse(response);
            }
        });
    }


    /**
     * Posts the IOException message as ERROR_NETWORK; nothing is posted once the request is
     * cancelled or finished.
     */
    private void processFailure(Request request, IOException e) {
        if (!isCancelled()) {
            AsyncResult<Result> result = new AsyncResult<Result>(this, null, ErrorType.ERROR_NETWORK, e.getMessage());
            Message message = getHandler().obtainMessage(MSG_RESULT_ERROR);
            message.obj = result;
            message.sendToTarget();
        }
    }

    private void processResponse(Response response) {
        if (!isCancelled()) {
            // Stays null when the response has no body, and that null then reaches the listener or
            // the JSON parser.
            String respStr = null;

            try {
                if (response.body() != null)
                    respStr = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                processFailure(response.request(), e);
                return;
            }

            log(TAG, mUrl + "\nResponse info:\nStatus code :" + response.code() + "\nResult :\n" + respStr);
            if (response.isSuccessful()) {
                AsyncResult<Result> result;
                // String.class is handled apart so the raw body is delivered without JSON parsing;
                // the unchecked cast holds only because Result is String in this branch.
                if (mClazz == String.class) {
                    result = new AsyncResult<Result>(this, (Result)respStr, null, null);
                } else {
                    Result data;
                    try {
                        // Any runtime exception from fastjson parsing is reported as ERROR_UNKNOWN
                        // with its message, and nothing else is posted for this response.
                        data = JSON.parseObject(respStr, mClazz);
                    } catch (RuntimeException e) {
                        AsyncResult<Result> errResult = new AsyncResult<Result>(this, null, ErrorType.ERROR_UNKNOWN, e.getMessage());
                        Message errMessage = getHandler().obtainMessage(MSG_RESULT_ERROR);
                        errMessage.obj = errResult;
                        errMessage.sendToTarget();
                        return;
                    }
                    result = new AsyncResult<Result>(this, data, null, null);
                }

                Message message = getHandler().obtainMessage(MSG_RESULT_OK);
                message.obj = result;
                message.sendToTarget();
            } else {
                AsyncResult<Result> result = new AsyncResult<Result>(this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, respStr);
                Message message = getHandler().obtainMessage(MSG_RESULT_ERROR);
                message.obj = result;
                message.sendToTarget();
            }
        }
    }

    /**
     * Logging does nothing, though the message strings above are still built.
     */
    private static void log(String tag, String message) {
    }

    /**
     * Carries the request plus either its data or an error type and message through the handler;
     * the task field lets the static handler reach that instance's listener.
     */
    private static class AsyncResult<Result> {
        final BaseRequest task;
        final Result data;
        ErrorType errorType;
        String errorMessage;

        public AsyncResult(BaseRequest task, Result data, ErrorType errorType, String errorMessage) {
            this.task = task;
            this.data = data;
            this.errorType = errorType;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESULT_OK) {
                AsyncResult<?> result = (AsyncResult<?>) msg.obj;
                BaseRequest task = result.task;

                // The cancellation check is repeated here because cancel may be called after the
                // message is posted but before it is handled.
                if (task.mListener != null && !task.isCancelled()) {
                    task.mListener.onSuccess(result.data);
                }

                // Marks the request finished whether or not the listener was called.
                task.onFinish();
            } else if (msg.what == MSG_RESULT_ERROR) {
                AsyncResult<?> result = (AsyncResult<?>) msg.obj;
                BaseRequest task = result.task;

                if (task.mListener != null && !task.isCancelled()) {
                    task.mListener.onError(result.errorType, result.errorMessage);
                }

                task.onFinish();
            }
        }
    }
}
