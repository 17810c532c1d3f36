// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the push channel's calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    String getDeviceId();
}
