// Stand-in for the Alibaba Cloud real-person verification SDK (com.alibaba.security, a cloud
// service, not available here): the verification service can't be reached, so no verification is
// ever done: each start answers AUDIT_NOT (not verified) on the calling thread's looper, or the
// main looper when it has none.
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {
    public static void initialize(Context context) {
    }

    public static void start(Context context, String verifyToken, ALRealIdentityCallback callback) {
        if (callback == null) {
            return;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT,
                "Real-person verification is not available"));
    }
}
