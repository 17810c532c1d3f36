// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the vivo push channel, which is not available; nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public class VivoRegister {
    public static void register(Application application) {
    }
}
