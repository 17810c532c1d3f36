/*
 * Fetches the horse list from the server, caches it through ZuoJiaCache, and sends purchase
 * requests, reporting results on the default EventBus. There are two ways to load the list. reload
 * does a blocking GET through executeGet and then posts the shared notifyData event.
 * refreshHorseList does an asynchronous GET and posts the same event from its success callback.
 * Both paths pass the body to parseHorseList. buyHorse sends the purchase asynchronously; on
 * success it posts the reused buyResult event and calls UserRemoteManager to query the user again.
 * Each buyHorse or refreshHorseList call overwrites the activity field, so any callback reports
 * errors to the activity from the latest call.
 */
package com.bratetix.commonapp.module.zuojia;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class ZuoJiaHorseManager {
    private Application application;
    private BaseActivity activity;
    /**
     * Created once in the constructor, so every list refresh posts this same object to
     * subscribers.
     */
    private ZuoJiaNotifyData notifyData;
    /**
     * Created lazily on the first buyHorse call and reused for every later successful purchase.
     */
    private ZuoJiaBuyResult buyResult;

    public ZuoJiaHorseManager(Application application) {
        this.application = application;
        this.notifyData = new ZuoJiaNotifyData();
    }

    /**
     * Used only by reload; executeGet returns the response to the caller, so this waits on the
     * calling thread, and the parsed list is only cached, never returned.
     */
    private void loadHorseList() {
        ExecuteResponse executeResponse = HttpManager.getInstance(application).executeGet(ApiUrls.baseUrl + "v7/horse/list?", null, new HttpCallback() {
        });
        if (executeResponse != null) {
            String str = null;
            try {
                // If reading the body throws, str stays null and nothing is parsed or cached.
                str = executeResponse.body().string();
            } catch (IOException e) {

            }
            if (str != null) {
                parseHorseList(executeResponse.getCall(), null, str);
            }
        }
    }

    /**
     * Returns null when api_code is not "200" or parsing throws. A "200" reply with no data yields
     * an empty list, and that list is still cached, replacing the earlier one. A null activity, as
     * passed by loadHorseList, skips the on-screen error but the parse error is still logged.
     */
    private ArrayList<HorseGroup> parseHorseList(CallMessage call, BaseActivity activity, String str) {
        ArrayList<HorseGroup> arrayList = null;
        try {
            HorseListResponse horseListResponse = new Gson().fromJson(str, HorseListResponse.class);
            if (horseListResponse.getApi_code().equals("200")) {
                arrayList = horseListResponse.data;
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                ZuoJiaCache.saveCache(application, arrayList);
            }
        } catch (Exception e) {
            if (activity != null) {
                activity.showJsonError();
            }
            HttpManager.getInstance(application).logParseError(call, str);
        }
        return arrayList;
    }

    /**
     * Static and independent of any manager state; each call posts a new ZuoJiaQueryData.
     */
    public static void postQueryEvent() {
        ZuoJiaQueryData data = new ZuoJiaQueryData();
        EventBus.getDefault().post(data);
    }

    public void buyHorse(BaseActivity activity, String usernumber, String zuojiaid) {
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new ZuoJiaBuyResult();
        }
        // The user number goes in the bb_id parameter, while zuojiaid becomes part of the URL
        // path.
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("bb_id", usernumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/horse/buy/" + zuojiaid + "?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                ZuoJiaHorseManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String str) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(str, ResponseResult.class);
                    // getApi_code falls back to the code field, so a reply that carries "200" in
                    // either field counts as success.
                    if (responseResult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(buyResult);
                        UserRemoteManager.requestUserQuery();
                    } else {
                        // getApi_msg uses api_msg, falls back to msg, and then to an empty string.
                        ZuoJiaHorseManager.this.activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    ZuoJiaHorseManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, str);
                }
            }
        });
    }

    public void refreshHorseList(BaseActivity activity) {
        this.activity = activity;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/horse/list?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                ZuoJiaHorseManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String str) {
                parseHorseList(call, ZuoJiaHorseManager.this.activity, str);
                // Posted after every successful HTTP reply, even when parsing failed or the code
                // was not "200", so the event alone does not mean the cache has new data.
                EventBus.getDefault().post(notifyData);
            }
        });
    }

    public void reload() {
        loadHorseList();
        // Posted after the blocking load returns, whether or not a list was cached.
        EventBus.getDefault().post(notifyData);
    }


}
