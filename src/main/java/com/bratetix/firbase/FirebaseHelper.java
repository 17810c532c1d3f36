/*
 * Fetches the current FCM registration token asynchronously and posts it on the default EventBus
 * as a FireBaseTokenData. The service posts tokens it is given through the same method.
 */
package com.bratetix.firbase;

import com.bratetix.commonbase.event.FireBaseTokenData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;

/**
 * Firebase 推送的初始化：取得当前的推送 token 并以 {@link FireBaseTokenData} 事件发出（由 AppService 上传）。
 */
public class FirebaseHelper {

    public static void init() {
        // FirebaseMessaging.getInstance throws IllegalStateException when no Firebase app is
        // initialized; that is swallowed, so init does nothing without configuration.
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    postToken(token);
                }
            });
        } catch (IllegalStateException e) {
            // Firebase 没有配置（没有 google-services 配置）时不能用
        }
    }

    static void postToken(String token) {
        // Null or empty tokens are dropped, so subscribers only receive a non-empty fireToken.
        if (token == null || token.length() == 0) {
            return;
        }
        FireBaseTokenData data = new FireBaseTokenData();
        data.fireToken = token;
        EventBus.getDefault().post(data);
    }
}
