// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the push service can't be reached, so registering, binding and unbinding fail
// through onFailed, and the device has no push id (null).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static final String ERROR_NETWORK = "-1";
    private static final CloudPushService SERVICE = new CloudPushService() {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private void fail(CommonCallback callback) {
            if (callback != null) {
                mainHandler.post(() -> callback.onFailed(ERROR_NETWORK, "The push service can't be reached"));
            }
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            fail(callback);
        }

        @Override
        public String getDeviceId() {
            return null;
        }
    };

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
