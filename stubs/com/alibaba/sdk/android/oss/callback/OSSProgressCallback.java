// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss, a cloud storage service, not
// reachable here): the progress of a transfer.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
