/*
 * Fetches four kinds of charge lists from the server and posts each result on the default
 * EventBus. Each load method sends an asynchronous GET and parses the body with Gson into a
 * BalanceListResponse. When api_code is "200", it copies the list and payment fields into a holder
 * kept by this loader and posts that holder. A network error or parse exception calls the same
 * method again, which counts retries in its own field. The four methods share only the application
 * used to reach HttpManager.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.balance.BalanceListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class BalanceListLoader {

    private Application application;
    /**
     * Each holder is created once and reused, so every post of one kind sends the same object with
     * its fields overwritten.
     */
    private BalanceListData balanceList;
    private KBalanceListData kBalanceList;
    private GameChargeListData gameChargeList;
    private DiamondChargeListData diamondChargeList;

    /**
     * Each load method keeps its own counter. Starting from 0, the first try plus three
     * retries make four requests. The fifth call sees 4 > 3, resets the counter to 0 and returns
     * without posting anything.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Counters are kept per kind, so failures of one list don't use up another list's retries.
     */
    private int balanceRetryCount = 0;
    private int diamondRetryCount = 0;
    private int gameRetryCount = 0;
    private int kRetryCount = 0;

    /**
     * The application is kept so each call can get the HttpManager instance.
     */
    public BalanceListLoader(Application application) {
        this.application = application;
    }

    public void loadBalanceList() {
        // Created before the retry check, so the holder exists even when a run gives up.
        if (balanceList == null) {
            balanceList = new BalanceListData();
        }

        if (balanceRetryCount > MAX_RETRY_COUNT) {
            balanceRetryCount = 0;
            return;
        }


        String url = ApiUrls.baseUrl + "v7/chargelist?";
        // Sent with no parameters. The diamond and game lists use this same URL with a type
        // parameter instead.
        HttpManager.getInstance(application).getAsync(url, null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // Calls again at once, with no delay. The count check at the top ends the run.
                balanceRetryCount++;
                loadBalanceList();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(string, BalanceListResponse.class);
                    // A response whose code is not "200" posts nothing and is not retried; the
                    // counter is still reset below.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<BalanceItem> list = response.data;
                        // 默认选中第一项
                        if (!ListUtil.isEmptyOrNull(list)) {
                            list.get(0).selected = true;
                        }
                        // Only this list copies channel and androidhwtype; the other three copy
                        // just androidwxtype and androidalitype.
                        balanceList.list = list;
                        balanceList.channel = response.channel;
                        balanceList.androidhwtype = response.androidhwtype;
                        balanceList.androidwxtype = response.androidwxtype;
                        balanceList.androidalitype = response.androidalitype;

                        EventBus.getDefault().post(balanceList);
                    }
                    // Any response that parses, successful or not, starts the next run from zero
                    // retries.
                    balanceRetryCount = 0;
                } catch (Exception e) {
                    // Any exception in parsing or copying, a null api_code included, lands here
                    // and counts as a retry. The retry is issued before the parse error is logged.
                    balanceRetryCount++;
                    loadBalanceList();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    public void loadDiamondChargeList() {

        if (diamondChargeList == null) {
            diamondChargeList = new DiamondChargeListData();
        }

        if (diamondRetryCount > MAX_RETRY_COUNT) {
            diamondRetryCount = 0;
            return;
        }

        String url = ApiUrls.baseUrl + "v7/chargelist?";
        RequestParam pairs = new HttpManager.ActionParams();
        // Same endpoint as loadBalanceList, with the type parameter choosing the diamond list.
        // Here the first item is not preselected.
        pairs.addParam("type", "diamondmoney");
        HttpManager.getInstance(application).getAsync(url, pairs, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                diamondRetryCount++;
                loadDiamondChargeList();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(string, BalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<BalanceItem> list = response.data;
                        diamondChargeList.list = list;
                        diamondChargeList.androidwxtype = response.androidwxtype;
                        diamondChargeList.androidalitype = response.androidalitype;

                        EventBus.getDefault().post(diamondChargeList);
                    }
                    diamondRetryCount = 0;
                } catch (Exception e) {
                    diamondRetryCount++;
                    loadDiamondChargeList();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    public void loadGameChargeList() {

        if (gameChargeList == null) {
            gameChargeList = new GameChargeListData();
        }

        if (gameRetryCount > MAX_RETRY_COUNT) {
            gameRetryCount = 0;
            return;
        }

        String url = ApiUrls.baseUrl + "v7/chargelist?";
        RequestParam pairs = new HttpManager.ActionParams();
        // Same endpoint with type "gamemoney". Otherwise it follows loadDiamondChargeList step by
        // step, with gameRetryCount as its counter.
        pairs.addParam("type", "gamemoney");
        HttpManager.getInstance(application).getAsync(url, pairs, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                gameRetryCount++;
                loadGameChargeList();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(string, BalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<BalanceItem> list = response.data;
                        gameChargeList.list = list;
                        gameChargeList.androidwxtype = response.androidwxtype;
                        gameChargeList.androidalitype = response.androidalitype;

                        EventBus.getDefault().post(gameChargeList);
                    }
                    gameRetryCount = 0;
                } catch (Exception e) {
                    gameRetryCount++;
                    loadGameChargeList();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    public void loadKBalanceList() {
        if (kBalanceList == null) {
            kBalanceList = new KBalanceListData();
        }

        if (kRetryCount > MAX_RETRY_COUNT) {
            kRetryCount = 0;
            return;
        }


        // A separate endpoint, sent with an empty parameter set rather than null.
        String url = ApiUrls.baseUrl + "v7/skillorder/chargelist?";
        HttpManager.ActionParams pairs = new HttpManager.ActionParams();
        HttpManager.getInstance(application).getAsync(url, pairs, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                kRetryCount++;
                // Each retry builds a fresh request and callback by going through this method
                // again.
                loadKBalanceList();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(string, BalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<BalanceItem> list = response.data;
                        kBalanceList.list = list;
                        kBalanceList.androidwxtype = response.androidwxtype;
                        kBalanceList.androidalitype = response.androidalitype;

                        // Posted only when the code is "200", as in the other three methods.
                        EventBus.getDefault().post(kBalanceList);
                    }
                    kRetryCount = 0;
                } catch (Exception e) {
                    kRetryCount++;
                    loadKBalanceList();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }
}
