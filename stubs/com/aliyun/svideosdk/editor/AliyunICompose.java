// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): composes an edited project into a video file.
package com.aliyun.svideosdk.editor;

import android.content.Context;

public interface AliyunICompose {
    void init(Context context);

    int compose(String projectPath, String outputPath, AliyunIComposeCallBack callback);

    void cancelCompose();

    void release();
}
