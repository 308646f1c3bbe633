// Stand-in for the hjy http library's download progress listener (no registry serves it).
package com.hjy.http.download.listener;

import com.hjy.http.download.FileDownloadTask;

public interface OnDownloadProgressListener {
    /** current bytes of total written so far; total is -1 when the server doesn't say. */
    void onProgressUpdate(FileDownloadTask task, long current, long total);
}
