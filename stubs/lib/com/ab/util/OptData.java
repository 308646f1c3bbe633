// Stand-in for the com.ab base framework's OptData (no registry serves it): runs a QueryData's call off the main
// thread, parses the reply JSON (fastjson) into the given class and hands it to showData on the main thread.
package com.ab.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

public class OptData<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public OptData(Context context) {
    }

    public void readData(final QueryData<T> query, final Class<T> clazz) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    String text = query.callData();
                    if (text != null && text.trim().length() > 0) {
                        result = JSON.parseObject(text, clazz, Feature.SupportNonPublicField);
                    }
                } catch (Exception e) {
                    result = null;
                }
                final T fResult = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        query.showData(fResult);
                    }
                });
            }
        }, "OptData").start();
    }
}
