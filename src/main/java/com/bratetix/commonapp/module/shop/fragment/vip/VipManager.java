/*
 * Loads the VIP plan list and buys a plan over HTTP, reporting results through EventBus rather
 * than return values. loadVipList reuses one VipListData, fills it from a successful response or
 * nulls its lists on any failure, and posts it either way, so subscribers read null lists as
 * failure. buyVip posts a VipBuyResult and requests fresh user data when the api code is 200;
 * otherwise it reports errors through the activity passed in.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.VipBuyResult;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.vip.VipListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class VipManager {

    public Application application;
    /**
     * Set by each buyVip call and read by its callbacks for error display; a newer call replaces
     * it for callbacks still pending from earlier ones.
     */
    private BaseActivity activity;
    private VipBuyResult buyResult;
    /**
     * Created on the first load and posted on every load; its fields are overwritten by the next
     * response, so subscribers share this one object.
     */
    private VipListData vipListData;

    public VipManager(Application application) {
        this.application = application;
    }

    /**
     * Sends usernumber as bb_id to the buy endpoint, with vipid placed in the path.
     */
    public void buyVip(BaseActivity activity, String usernumber, String vipid) {
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new VipBuyResult();
        }
        RequestParam actionParams = new HttpManager.ActionParams();
        actionParams.addParam("bb_id", usernumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/vip/buy/" + vipid + "?", actionParams, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String t) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(t, ResponseResult.class);
                    // Only api code "200" counts as success; the posted VipBuyResult is the same
                    // reused instance, with no fields set here.
                    if (responseResult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(buyResult);
                        UserRemoteManager.requestUserQuery();//更新用户数据
                    } else {
                        VipManager.this.activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing api code, shows a JSON error and logs
                    // the raw response.
                    VipManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable throwable) {
                VipManager.this.activity.showNetError();
            }
        });
    }

    /**
     * 加载Vip列表
     */
    public void loadVipList() {
        if (vipListData == null) {
            vipListData = new VipListData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/vip/list?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String t) {
                try {
                    VipListResponse vipListResponse = new Gson().fromJson(t, VipListResponse.class);
                    if (vipListResponse.getApi_code().equals("200")) {
                        vipListData.androidalitype = vipListResponse.androidalitype;
                        vipListData.androidwxtype = vipListResponse.androidwxtype;
                        vipListData.vips = vipListResponse.data;
                        vipListData.channel = vipListResponse.channel;
                        vipListData.viptypes = vipListResponse.type;
                    } else {
                        vipListData.vips = null;
                        vipListData.channel = null;
                        vipListData.viptypes = null;
                    }
                } catch (Exception e) {
                    vipListData.vips = null;
                    vipListData.channel = null;
                    vipListData.viptypes = null;
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                // Posted after success, error code or parse failure alike, so a subscriber always
                // gets a reply to each load.
                EventBus.getDefault().post(vipListData);
            }

            @Override
            public void onError(CallMessage call, Throwable throwable) {
                // A network error also posts the object with null lists instead of showing an
                // error.
                vipListData.vips = null;
                vipListData.channel = null;
                vipListData.viptypes = null;
                EventBus.getDefault().post(vipListData);
            }
        });
    }
}
