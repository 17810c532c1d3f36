// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the outcome of a push service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
