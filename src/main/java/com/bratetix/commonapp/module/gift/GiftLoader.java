/*
 * Fetches gift data from the server. loadAll runs two blocking GETs, first the gift categories and
 * then the gift list, on the calling thread, saves each non-empty result into GiftCache, and then
 * posts notifyData on EventBus. loadUserGifts instead sends an asynchronous request and posts a
 * UserGiftPhotoData event when it finishes. postGiftQuery posts a GiftQueryData event without
 * making any request. All results reach listeners through EventBus, never through return values.
 */
package com.bratetix.commonapp.module.gift;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;
import com.bratetix.commonapp.pojo.gift.GiftCateResponse;
import com.bratetix.commonapp.pojo.gift.GiftListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class GiftLoader {
    /**
     * Passed to HttpManager and GiftCache, which need a context for networking and storage.
     */
    private Application app;
    /**
     * The same instance is posted after every loadAll, so listeners cannot tell one load from the
     * next by the event object.
     */
    private GiftNotifyData notifyData;
    /**
     * Overwritten by each loadUserGifts call, so it holds the most recent request's object; an
     * earlier request still fills in the object it created.
     */
    private UserGiftPhotoData userGifts;

    public GiftLoader(Application app) {
        this.app = app;
        notifyData = new GiftNotifyData();
    }

    /**
     * Callers get no result back: on success the list is written to GiftCache, and on failure the
     * existing cache is left as it was.
     */
    private void loadGiftList() {
        RequestParam params = new HttpManager.ActionParams();
        // Asks for page 0 with num 1000.
        params.addParam("page", "0");
        params.addParam("num", "1000");
        ExecuteResponse executeResponse = HttpManager.getInstance(app).executeGet(ApiUrls.baseUrl + "v7/gift/list?", params, new HttpCallback() {
        });//这里不使用异步
        // A null response skips everything, so the cache stays unchanged.
        if (executeResponse != null) {
            String json = null;
            try {
                // If reading the body throws, json stays null and the parse step below is skipped
                // without any log entry.
                json = executeResponse.body().string();
            } catch (IOException e) {
            }
            if (json != null) {
                try {
                    // Gson returns null for an empty body, so the getApi_code call then throws and
                    // ends up in the catch below, as does a null api_code.
                    GiftListResponse response = new Gson().fromJson(json, GiftListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<Gift> list = response.data;
                        // An empty or null list does not overwrite the cache, so a server reply
                        // with no gifts keeps the older cached gifts.
                        if (!ListUtil.isEmptyOrNull(list)) {
                            GiftCache.saveGiftCache(app, list);
                        }
                    }
                } catch (Exception e) {
                    // Only parse failures are logged; a non-200 code is silently ignored.
                    HttpManager.getInstance(app).logParseError(executeResponse.getCall(), json);
                }
            }
        }
    }

    /**
     * Works the same way as loadGiftList but has no query parameters and stores the result with
     * GiftCache.saveCateCache.
     */
    private void loadCateList() {
        ExecuteResponse executeResponse = HttpManager.getInstance(app).executeGet(ApiUrls.baseUrl + "v7/gift/cate?", null, new HttpCallback() {
        });//这里不使用异步
        if (executeResponse != null) {
            String json = null;
            try {
                json = executeResponse.body().string();
            } catch (IOException e) {
            }
            if (json != null) {
                try {
                    GiftCateResponse response = new Gson().fromJson(json, GiftCateResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<GiftCateItem> list = response.data;
                        if (!ListUtil.isEmptyOrNull(list)) {
                            GiftCache.saveCateCache(app, list);
                        }
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(executeResponse.getCall(), json);
                }
            }
        }
    }

    public static void postGiftQuery() {
        GiftQueryData data = new GiftQueryData();
        EventBus.getDefault().post(data);
    }

    /**
     * Blocks until both requests finish. Categories are fetched first, then gifts. notifyData is
     * posted even when both requests fail, so listeners should read GiftCache rather than assume
     * it was updated.
     */
    public void loadAll() {
        loadCateList();
        loadGiftList();
        EventBus.getDefault().post(notifyData);
    }

    /**
     * Each call uses its own UserGiftPhotoData instance. Its userid is set before the request
     * and its gifts when the request completes.
     */
    public void loadUserGifts(String userid) {
        final UserGiftPhotoData userGifts = new UserGiftPhotoData();
        this.userGifts = userGifts;
        userGifts.userid = userid;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("userid", userid);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/mygift/list?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                // A failed request still posts the event, with gifts null, so listeners waiting on
                // this userid always get a reply.
                userGifts.gifts = null;
                EventBus.getDefault().post(userGifts);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    GiftListResponse response = new Gson().fromJson(json, GiftListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<Gift> list = response.data;
                        // This can be null or empty if the server sends 200 without data;
                        // listeners must handle both.
                        userGifts.gifts = list;
                    } else {
                        userGifts.gifts = null;
                    }
                } catch (Exception e) {
                    userGifts.gifts = null;
                    HttpManager.getInstance(app).logParseError(callMessage, json);
                }

                EventBus.getDefault().post(userGifts);
            }
        });
    }

}
