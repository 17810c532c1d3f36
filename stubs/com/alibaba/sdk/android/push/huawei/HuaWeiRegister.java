// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the Huawei push channel, which is not available; nothing is registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
