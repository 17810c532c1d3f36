// Stand-in for the Umeng common SDK's initialisation (com.umeng.commonsdk.UMConfigure, which the
// code names sdk.core.config.ChatItemListener; the served Umeng AAR, com.umeng.umsdk:common 9.8.9,
// has no isInitialized(), which LoginHelper calls): records the app key and channel and marks the
// SDK initialised; no statistics are sent anywhere.
package sdk.core.config;

import android.content.Context;

public class ChatItemListener {
    private static volatile boolean initialized;
    private static String appKey;
    private static String channel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        ChatItemListener.appKey = appkey;
        ChatItemListener.channel = channel;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
