// Stand-in for the hjy http library's DownloadManager (no registry serves it): downloads a URL to a file over
// OkHttp 2.7.5, reporting progress.
package com.hjy.http.download;

import android.content.Context;

import com.hjy.http.download.listener.OnDownloadProgressListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    private static DownloadManager sInstance;

    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient();
    private DownloadConfiguration mConfiguration;

    private DownloadManager(Context context) {
        mContext = context;
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(60, TimeUnit.SECONDS);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new DownloadManager(app != null ? app : context);
        }
        return sInstance;
    }

    public synchronized void init(DownloadConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Downloads url into target on the calling thread, with progress reported to listener (may be
     * null). Returns target, or null when the download failed (nothing is left at target then).
     */
    public File downloadFileSync(File target, String taskId, String url, OnDownloadProgressListener listener) {
        FileDownloadTask task = new FileDownloadTask(taskId, url, target);
        File stageDir = getStageDir(target);
        File part = new File(stageDir, target.getName() + "." + Math.abs(String.valueOf(taskId).hashCode()) + ".part");
        Response response = null;
        try {
            if (!stageDir.exists()) {
                stageDir.mkdirs();
            }
            response = mClient.newCall(new Request.Builder().url(url).get().build()).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long current = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    if (listener != null) {
                        listener.onProgressUpdate(task, current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total >= 0 && current != total) {
                return null;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                return null;
            }
            return target;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (response != null && response.body() != null) {
                try {
                    response.body().close();
                } catch (IOException ignored) {
                }
            }
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private synchronized File getStageDir(File target) {
        if (mConfiguration != null && mConfiguration.cacheDir != null) {
            return mConfiguration.cacheDir;
        }
        File parent = target.getParentFile();
        return parent != null ? parent : mContext.getCacheDir();
    }
}
