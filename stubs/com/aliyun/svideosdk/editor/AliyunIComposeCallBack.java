// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the progress and outcome of composing a video.
package com.aliyun.svideosdk.editor;

public interface AliyunIComposeCallBack {
    void onComposeCompleted();

    void onComposeProgress(int progress);

    void onComposeError(int errorCode);
}
