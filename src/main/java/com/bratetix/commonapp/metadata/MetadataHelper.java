/*
 * Loads the stored channel and host settings, creating empty ones when none are stored, and
 * overlays them with values from a JSON asset. It works out the channel's U value through AppUUtil
 * or the asset, then saves both caches only if the JSON parsed. Finally it points ApiUrls.baseUrl
 * at the cached host. The secret given to setSecret is only a fallback for the one already in the
 * channel cache, so it must be set before loadMetaData runs.
 */
package com.bratetix.commonapp.metadata;

import android.app.Activity;
import android.util.Log;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.channel.ChannelCache;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.config.ApiUrls;

import java.io.IOException;
import java.io.InputStream;

import lib.appu.AppUUtil;
import lib.util.DataTransUtil;
import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataHelper {

    private Activity activity;
    private ChannelCache channelCache;
    private HostCache hostCache;
    private static final String TAG = "MetadataHelper";

    /**
     * Fallback secret from setSecret; used only when channelCache.secret is empty.
     */
    private String secret;

    public MetadataHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Order matters: the caches must exist before the asset is applied, and saving happens before
     * baseUrl is set.
     */
    public void loadMetaData() {
        channelCache = ChannelCache.getCache(activity.getApplication());
        if (channelCache == null) {
            channelCache = new ChannelCache();
        }
        hostCache = HostCache.getCache(activity.getApplication());

        if (hostCache == null) {
            hostCache = new HostCache();
        }

        try {
            InputStream inputStream = activity.getAssets().open("jusi_qudao.txt");
            String body = DataTransUtil.Input2String(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(body);
                // optString returns "" for a missing key, so the empty check below keeps the
                // cached host unless the asset supplies one.
                String host = jsonObject.optString("HOST");
                if (!StringUtil.isEmptyOrNull(host)) {
                    hostCache.api_host = host;
                }

                String agent = jsonObject.optString("APP_AGENT");
                if (!StringUtil.isEmptyOrNull(agent)) {
                    channelCache.AGENT = agent;
                }

                String channel = jsonObject.optString("APP_PLATFORM");
                if (!StringUtil.isEmptyOrNull(channel)) {
                    channelCache.STORE_PLAT = channel;
                }
                if (StringUtil.isEmptyOrNull("YOUR_APP_KEY")) {

                    if (needsAppU()) {
                        String appu = jsonObject.optString("APP_U");
                        // Assigned even when APP_U is absent, in which case U becomes "".
                        channelCache.U = appu;
                    }


                } else {
                    //不为空，取双保险的方式，如果密钥为空，再取默认的密钥顶上计算sign
                    if (needsAppU()) {
                        String secret = channelCache.secret;
                        // The secret already in the cache wins; this.secret fills in only when it
                        // is empty, and an empty result is not written back.
                        if (StringUtil.isEmptyOrNull(secret)) {
                            secret = this.secret;
                        }
                        if (!StringUtil.isEmptyOrNull(secret)) {
                            channelCache.secret = secret;
                        }

                        Log.d(TAG, "getMetaData: app key = YOUR_APP_KEY");
                        channelCache.U = AppUUtil.getU(App.getApp(), "YOUR_APP_KEY", secret);
                    }


                    // Checked again after AppUUtil: if U is still empty, "100" or "1000", the
                    // asset's APP_U replaces it, even when that is "".
                    if (needsAppU()) {
                        String appu = jsonObject.optString("APP_U");
                        channelCache.U = appu;
                    }
                }

                // Both saves sit inside the JSON try, so a malformed asset leaves the stored
                // caches unchanged.
                ChannelCache.saveCache(activity.getApplication(), channelCache);
                HostCache.saveCache(activity.getApplication(), hostCache);
            } catch (JSONException e) {
                // malformed config: keep the cached values
            }

            inputStream.close();
        } catch (IOException e) {
            // config asset missing or unreadable
        }

        // Reached even when the asset could not be read, so a host saved earlier still becomes the
        // base URL.
        if (!StringUtil.isEmptyOrNull(hostCache.api_host)) {//如果本地的na地址不为空，则内存中使用他
            ApiUrls.baseUrl = hostCache.api_host;
        }
    }

    /**
     * True for null, "", "100" or "1000"; for example U = "100" gives true, while U = "abc" gives
     * false.
     */
    private boolean needsAppU() {//如果当前为空，或者为默认的u，
        boolean isEmptyU = StringUtil.isEmptyOrNull(channelCache.U);
        isEmptyU = "100".equals(channelCache.U) ? true : isEmptyU;
        isEmptyU = "1000".equals(channelCache.U) ? true : isEmptyU;

        return isEmptyU;
    }

    public void setSecret(String mUSecret) {
        this.secret = mUSecret;
    }
}
