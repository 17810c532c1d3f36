/*
 * Wraps the cloud real-identity SDK. initialize hands the Application to the SDK.
 * startRealIdentity posts the SDK start call to the main looper and maps the SDK's result to an
 * AliRPBCallBack status code. The codes sent are pass to success, fail to failure, and not-audited
 * to cancel. Any other result value reaches the callback not at all.
 */
package com.bratetix.alihuoti;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class RealIdentityHelper {

    public static void initialize(Application context) {
        CloudRealIdentityTrigger.initialize(context);
    }

    /**
     * Starts the check on the main thread and returns at once; the result arrives through
     * callBack.
     */
    public static void startRealIdentity(final String verifyToken, final Context context, final AliRPBCallBack callBack) {

        // 在主线程启动认证
        Runnable runnable = () -> {
            CloudRealIdentityTrigger.start(context, verifyToken, (ALRealIdentityResult result, String s) -> {
                // The result is compared by identity against each enum constant in turn, and at
                // most one onAuthResult call is made per SDK result.
                if (result == ALRealIdentityResult.AUDIT_PASS) {
                    callBack.onAuthResult(AliRPBCallBack.STATUS_SUCCESS);
                } else if (result == ALRealIdentityResult.AUDIT_FAIL) {
                    callBack.onAuthResult(AliRPBCallBack.STATUS_FAILURE);
                } else if (result == ALRealIdentityResult.AUDIT_NOT) {
                    callBack.onAuthResult(AliRPBCallBack.STATUS_CANCEL);
                }
            });
        };
        // Posting rather than running directly means the SDK is started on the UI thread whatever
        // thread calls this. Even a main-thread caller returns before the check begins.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
