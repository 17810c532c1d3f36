// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the SDK core's registration; the native core is not available, so there is nothing
// to register.
package com.aliyun.svideosdk;

import android.content.Context;

public class AlivcSdkCore {
    public static void register(Context context) {
    }
}
