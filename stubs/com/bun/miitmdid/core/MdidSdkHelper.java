// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, a vendor AAR with native code, not
// available here): no identifier service exists here, so the device is reported as not supported
// and the listener is never called.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
