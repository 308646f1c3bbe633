// Stand-in for the frozy autil library's OnFinishListener (no registry serves it): the result callback of an async job.
package com.frozy.autil.iml;

public interface OnFinishListener<T> {
    void onResultOk(T result);

    void onResultError(int code);
}
