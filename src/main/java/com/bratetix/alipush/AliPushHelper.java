/*
 * Static helpers around the cloud push service. register initialises the push factory with the
 * Application, registers the cloud channel, and then registers the Xiaomi, Huawei, vivo and OPPO
 * vendor channels in that order. bindAccount and unbindAccount attach or detach an account on the
 * same service obtained from the factory. Every SDK outcome is only written to the debug log under
 * TAG, so callers learn nothing of success or failure.
 */
package com.bratetix.alipush;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;

public class AliPushHelper {

    public static final String TAG = "AliPushHelper";

    /**
     * Starts the asynchronous bind and returns the device id straight away. The id does not wait
     * for the bind callback, so it is returned whether or not the binding later succeeds.
     */
    public static String bindAccount(String account) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "bindAccount cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "bindAccount cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

            }
        });

        // Read from the service immediately after the bind request, independent of its outcome.
        return pushService.getDeviceId();
    }

    /**
     * The factory is initialised before getCloudPushService is called here, and before the vendor
     * registrations that follow. The vendor calls run right after the cloud registration is
     * requested, without waiting for its callback.
     */
    public static void register(Application applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "register cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "register cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

            }
        });
        String APPID_KEY = "YOUR_MIPUSH_APP_ID";
        String APPKEY = "YOUR_MIPUSH_APP_KEY";
        MiPushRegister.register(applicationContext, APPID_KEY, APPKEY);
        HuaWeiRegister.register(applicationContext);
        VivoRegister.register(applicationContext);
        String OPPO_KEY = "YOUR_OPPO_APP_KEY";
        String SECRET = "YOUR_OPPO_APP_SECRET";
        OppoRegister.register(applicationContext, OPPO_KEY, SECRET);
    }

    /**
     * Detaches whatever account is bound. The result arrives asynchronously and is only logged.
     */
    public static void unbindAccount() {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "unbindAccount cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "unbindAccount cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

            }
        });
    }
}
