/*
 * Sends a guard purchase request and loads the guard list over HTTP, and reports both outcomes
 * through EventBus. buyGuardInRoom builds the query from the anchor id, the type and the optional
 * room and article values. It shows progress on the given activity, and on a "200" code it posts a
 * shared ShouHuBuyResult and refreshes the user's data. loadGuardList needs no activity: it fills
 * the three lists of one reused ShouHuBuyListData, or clears them, and posts that same object.
 * Each callback reads the activity field when it runs, so the field holds the latest caller.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shouhu.ShouHuListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ShouHuBuyManager {
    public Application application;
    private BaseActivity activity;
    /**
     * Created on the first purchase and then reused. Every successful purchase posts this same
     * instance, so subscribers receive no per-purchase data from it.
     */
    private ShouHuBuyResult buyResult;
    /**
     * A single object is reused for every load. Each completion overwrites all three fields before
     * posting, so a subscriber that keeps a reference sees later loads change it.
     */
    private ShouHuBuyListData guardList;

    public ShouHuBuyManager(Application application) {
        this.application = application;
    }

    /**
     * Passing null for inroom means no inroom parameter is sent.
     */
    public void buyGuard(BaseActivity baseActivity, String anchorid, String type, String articleId) {
        buyGuardInRoom(baseActivity,anchorid,type,articleId,null);
    }

    //guard 与 inroom 为空时不传
    public void buyGuardInRoom(BaseActivity baseActivity, String anchorid, String type, String articleId, String inroom) {
        // The callbacks read this field when they fire, not when the request starts. If a second
        // purchase begins before the first answers, both results go to the second activity.
        activity = baseActivity;
        if (buyResult == null) {
            buyResult = new ShouHuBuyResult();
        }
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("guard_userid", anchorid);
        param.addParam("type", type);
        // A null or empty inroom or articleId is left out of the query instead of being sent
        // blank. Note that articleId goes out under the key "guard".
        if (!StringUtil.isEmptyOrNull(inroom)){
            param.addParam("inroom", inroom);
        }
        if (!StringUtil.isEmptyOrNull(articleId)) {
            param.addParam("guard", articleId);
        }

        // Both callback paths close this progress indicator. onError closes it after the network
        // error, and onSuccess closes it after any outcome, parse failures included.
        activity.showProgressDefault();
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/buy_guard.php?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                activity.showNetError();
                activity.dismissProgressAll();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    ResponseResult pojo = new Gson().fromJson(result, ResponseResult.class);
                    // Only the exact string "200" counts as success. A null api code, or a null
                    // pojo from an empty body, throws a NullPointerException, and the catch block
                    // reports it as a JSON error.
                    if (pojo.getApi_code().equals("200")) {
                        // The event is posted before the user refresh is requested, so subscribers
                        // run before the fresh user data arrives.
                        EventBus.getDefault().post(buyResult);
                        UserRemoteManager.requestUserQuery();
                        activity.showApiSuccess(pojo.getApi_msg());
                    } else {
                        activity.showApiError(pojo.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // This sits outside the try/catch, so the progress indicator closes on success, on
                // an API error and on a parse failure alike.
                activity.dismissProgressAll();
            }
        });
    }

    /**
     * This path shows no progress and touches no activity; results arrive only as the posted
     * guardList. The anchor id is sent under the key "roomnumber".
     */
    public void loadGuardList(String anchorId) {
        if (guardList == null) {
            guardList = new ShouHuBuyListData();
        }
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("roomnumber", anchorId);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/vip/guard?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // All three lists are cleared so that subscribers see null instead of the previous
                // load's data.
                guardList.shouhus = null;
                guardList.jianxi =null;
                guardList.tianshi = null;
                EventBus.getDefault().post(guardList);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    ShouHuListResponse pojo = new Gson().fromJson(result, ShouHuListResponse.class);
                    if (pojo.getApi_code().equals("200")) {
                        // The response's data field fills shouhus, while jianxi and tianshi come
                        // from top-level fields of the response.
                        guardList.shouhus = pojo.data;
                        guardList.jianxi = pojo.jianxi;
                        guardList.tianshi = pojo.tianshi;
                    } else {
                        guardList.shouhus = null;
                        guardList.jianxi =null;
                        guardList.tianshi = null;
                    }
                } catch (Exception e) {
                    guardList.shouhus = null;
                    guardList.jianxi =null;
                    guardList.tianshi = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // A post happens on every success-callback outcome, so subscribers must treat null
                // lists as a failed or rejected load.
                EventBus.getDefault().post(guardList);
            }
        });
    }
}
