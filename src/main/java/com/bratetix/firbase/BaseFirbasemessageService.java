/*
 * Receives Firebase Cloud Messaging callbacks. Each data message is turned into one json string
 * and handed to the subclass together with its "mode" entry. Each new registration token goes to
 * FirebaseHelper, which posts it on EventBus.
 */
package com.bratetix.firbase;

import android.util.Log;

import com.bratetix.commonbase.event.FireBaseTokenData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Firebase 推送服务：收到的数据推送按 data 里的 "mode" 交给子类处理（参数为整个 data 的 json）；
 * token 更新时发出 {@link FireBaseTokenData}。
 */
public abstract class BaseFirbasemessageService extends FirebaseMessagingService {

    private static final String TAG = "FirbaseMessageService";

    /**
     * @param mode     推送类型（data 里的 "mode"）
     * @param extraMap data 的 json
     */
    protected abstract void handlePushMessage(String mode, String extraMap);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        // Messages with no data pairs, such as notification-only ones, never reach the subclass.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Only the data map is passed on; any notification part of the message is dropped here.
        String json = new JSONObject(data).toString();
        Log.d(TAG, "onMessageReceived: " + json);
        // mode is null when the data has no "mode" key, and the subclass receives it as is.
        handlePushMessage(data.get("mode"), json);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Goes through the same empty check as the token fetched in init.
        FirebaseHelper.postToken(token);
    }
}
