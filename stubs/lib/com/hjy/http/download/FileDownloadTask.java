// Stand-in for the hjy http library's FileDownloadTask (no registry serves it): one download, a URL to a file.
package com.hjy.http.download;

import java.io.File;

public class FileDownloadTask {
    private final String mTaskId;
    private final String mUrl;
    private final File mStoreFile;

    FileDownloadTask(String taskId, String url, File storeFile) {
        mTaskId = taskId;
        mUrl = url;
        mStoreFile = storeFile;
    }

    @Override
    public String toString() {
        return "FileDownloadTask{" + mTaskId + ", " + mUrl + " -> " + mStoreFile + "}";
    }
}
