package com.bratetix.alihuoti;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class RealIdentityHelper {

    public static void initialize(Application context) {
        CloudRealIdentityTrigger.initialize(context);
    }

    /**
     * Runs on the calling thread. Looper.prepare throws if that thread already has a Looper, and
     * Looper.loop blocks this call until the looper quits.
     */
    public static void startRealIdentity(final String verifyToken, final Context context, final AliRPBCallBack callBack) {

        // 在当前线程准备 Looper 后启动认证，并进入消息循环
        Runnable runnable = () -> {
            Looper.prepare();
            CloudRealIdentityTrigger.start(context, verifyToken, (ALRealIdentityResult result, String s) -> {
                // Only pass, fail and not-audited results reach the callback. Other results are
                // dropped, so STATUS_ING and STATUS_ERROR are never sent from here.
                if (result == ALRealIdentityResult.AUDIT_PASS) {
                    callBack.onAuthResult(AliRPBCallBack.STATUS_SUCCESS);
                } else if (result == ALRealIdentityResult.AUDIT_FAIL) {
                    callBack.onAuthResult(AliRPBCallBack.STATUS_FAILURE);
                } else if (result == ALRealIdentityResult.AUDIT_NOT) {
                    callBack.onAuthResult(AliRPBCallBack.STATUS_CANCEL);
                }
            });
            Looper.loop();
        };
        runnable.run();
    }

}
