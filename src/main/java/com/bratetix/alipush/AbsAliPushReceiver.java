/*
 * Receives notifications from the Alibaba Cloud push SDK and routes them by the mode key in their
 * extra map. An arriving notification goes only to the subclass's onPreHandleCall. A tapped one
 * goes there first, and the app's launch screen opens with the extras only when the subclass
 * returns false.
 */
package com.bratetix.alipush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 阿里云推送的通知接收器。推送的附加参数（extraMap）里 {@link PushConstants#MODE} 给出推送类型：
 * 收到通知时先交给子类的 {@link #onPreHandleCall}（如来电类推送直接打开通话界面）；用户点开通知时，
 * 子类没处理的就打开应用，并把 extraMap 放在 Intent 的 {@link PushConstants#EXTRA_MAP} 里。
 */
public abstract class AbsAliPushReceiver extends MessageReceiver {

    private static final String TAG = "AbsAliPushReceiver";

    /**
     * Overwritten at the start of each callback, so getContext gives the latest callback's
     * context, and null before the first callback.
     */
    private Context context;

    protected Context getContext() {
        return context;
    }

    /**
     * @param mode     推送类型
     * @param extraMap 附加参数（json）
     * @return true 表示已处理
     */
    protected abstract boolean onPreHandleCall(String mode, String extraMap);

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        this.context = context;
        if (extraMap == null) {
            return;
        }
        // The map is turned into JSON text for the subclass, while the mode is read from the map
        // itself.
        String json = new JSONObject(extraMap).toString();
        Log.d(TAG, "onNotification: " + json);
        onPreHandleCall(extraMap.get(PushConstants.MODE), json);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        this.context = context;
        Log.d(TAG, "onNotificationOpened: " + extraMap);
        if (onPreHandleCall(readMode(extraMap), extraMap)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // Needed because the receiver's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PushConstants.EXTRA_MAP, extraMap);
        context.startActivity(intent);
    }

    private static String readMode(String extraMap) {
        if (extraMap == null) {
            return null;
        }
        try {
            // Null when the text is not valid JSON or has no mode key; the subclass then gets a
            // null mode.
            return new JSONObject(extraMap).optString(PushConstants.MODE, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
