// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the download manager for SDK materials; nothing is downloaded here.
package com.aliyun.downloader;

import android.content.Context;

public class DownloaderManager {
    private static final DownloaderManager INSTANCE = new DownloaderManager();

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
