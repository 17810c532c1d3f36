/*
 * Passes the app key and channel, plus the fixed arguments 1 and null, to ChatItemListener.init
 * for the given application.
 */
package com.bratetix.lsp.login;

import android.app.Application;

import sdk.core.config.ChatItemListener;

public class SdkInitializer {

    public static void init(Application application, String appkey, String channel) {

        ChatItemListener.init(application, appkey, channel, 1, null);
    }
}
