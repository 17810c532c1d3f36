// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the Xiaomi push channel, which is not available; nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public class MiPushRegister {
    public static void register(Application application, String appId, String appKey) {
    }
}
