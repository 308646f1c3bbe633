// Stand-in for the hjy http library's DownloadConfiguration (no registry serves it): where downloads are staged.
package com.hjy.http.download;

import android.content.Context;

import java.io.File;

public class DownloadConfiguration {
    final File cacheDir;

    private DownloadConfiguration(Builder builder) {
        cacheDir = builder.mCacheDir != null ? builder.mCacheDir : builder.mContext.getCacheDir();
    }

    public static class Builder {
        private final Context mContext;
        private File mCacheDir;

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** The folder where a download is written before it is moved to its target. */
        public Builder setCacheDir(File cacheDir) {
            mCacheDir = cacheDir;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
