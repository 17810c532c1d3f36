/*
 * Callbacks from web content to a native host, plus two state constants.
 */
package com.bratetix.commonbase.web;

import android.content.Intent;

public interface WebCallback {

    int STATE_IDLE = 0;
    /**
     * Equals 1, one more than STATE_IDLE.
     */
    int STATE_ACTIVE = STATE_IDLE + 1;

    void onRefresh();

    void onResult(String json);

    void onReload();

    @Deprecated
    void onOpenUrl(String urlString);

    void onBalanceUpdate(String balance);

    void onGiftVersion(String giftId, String versionJson);

    /**
     * actag is an int that the implementer receives together with the result Intent.
     */
    void onActivityResultReceived(int actag, Intent data);

    void onShareWithImage(String url, String title, String des, String imageURL);

    void onShareLink(String url, String title, String des);

    void onGiftSelected(String giftId);

    void onJsonReceived(String json);
}
