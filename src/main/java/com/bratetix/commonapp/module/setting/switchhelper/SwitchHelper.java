/*
 * Saves server-side settings: the charge option and six on/off switches. Each has its own method
 * that sends an async GET and reports the outcome on the EventBus. Each method first stores the
 * requested value in a data object for that kind, created on first use and then reused, and builds
 * the request parameters. On the response it shows a message through the calling activity and
 * posts that same object. The switch methods flip isOn back when the request fails, the server
 * code is not "200" or the body cannot be parsed, while the charge method records the outcome in a
 * success flag instead.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

//用于实现通用的开关切换保存
public class SwitchHelper {

    /**
     * Overwritten by every save call and read only when a response arrives, so a response reports
     * to whichever activity called most recently.
     */
    private BaseActivity activity;
    private Application application;

    /**
     * There is one instance per kind, reused across calls. Every post of a kind sends the same
     * object, and the next call to that method overwrites its fields.
     */
    private WelcomeHideData welcomeHideData;
    private OneToOneData oneToOneData;
    private RankTotalToggleData rankTotalToggleData;
    private PushToggleData pushToggleData;
    private ProtectToggleData protectToggleData;
    private PrivateToggleData privateToggleData;
    private ShouFeiData shoufeiData;

    public SwitchHelper(Application application) {
        this.application = application;
    }

    public void saveShoufeiOption(BaseActivity context, String mode, String price) {
        this.activity = context;
        if (shoufeiData == null) {
            shoufeiData = new ShouFeiData();
        }
        // Stored before the request, so the posted object carries what was asked for however the
        // request ends.
        shoufeiData.mode = mode;
        shoufeiData.price = price;

        // The type parameter is always sent here, and money is added only when price is non-empty.
        // A time-mode submit with an empty price therefore sends type alone.
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("type", mode);
        if (!StringUtil.isEmptyOrNull(price)) {
            params.addParam("money", price);
        }

        String url = ApiUrls.baseUrl + "v7/liveroom/shoufeioption?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                // A transport failure marks the attempt as failed and still posts, so subscribers
                // hear about every outcome.
                SwitchHelper.this.activity.showNetError();
                shoufeiData.success = false;
                EventBus.getDefault().post(shoufeiData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    // The code is compared as the string "200". Any other value, such as "500",
                    // counts as a refusal, and its api_msg is shown.
                    if (param.getApi_code().equals("200")) {
                        shoufeiData.success = true;
                        activity.showApiSuccess(param.getApi_msg());

                    } else {
                        shoufeiData.success = false;
                        activity.showApiError(param.getApi_msg());
                    }
                } catch (Exception e) {
                    shoufeiData.success = false;
                    activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // Posted after all three outcomes of onSuccess, with the success flag already set.
                EventBus.getDefault().post(shoufeiData);
            }
        });

    }

    public void saveOneToOne(BaseActivity context, boolean isOn, String priceStr) {
        this.activity = context;
        if (oneToOneData == null) {
            oneToOneData = new OneToOneData();
        }
        oneToOneData.isOn = isOn;
        oneToOneData.price = priceStr;

        RequestParam params = new HttpManager.ActionParams();
        // The switch goes out as "1" or "0". Unlike the charge option, priceStr is added even when
        // it is empty.
        params.addParam("open", isOn ? "1" : "0");
        params.addParam("money", priceStr);

        String url = ApiUrls.baseUrl + "v7/onetoone_set?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                SwitchHelper.this.activity.showNetError();
                // Reverts to the opposite of the requested state; for example, a failed request
                // made with isOn true posts isOn false.
                oneToOneData.isOn = !isOn;
                EventBus.getDefault().post(oneToOneData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    // Only a code other than "200" changes the data. On "200" the requested isOn
                    // stays and no success message is shown.
                    if (!param.getApi_code().equals("200")) {
                        activity.showApiError(param.getApi_msg());
                        oneToOneData.isOn = !isOn;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    oneToOneData.isOn = !isOn;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // Each onSuccess posts once, carrying either the requested state or the reverted
                // one.
                EventBus.getDefault().post(oneToOneData);
            }
        });
    }

    public void savePrivacy(BaseActivity context, boolean isOn) {
        this.activity = context;
        if (privateToggleData == null) {
            privateToggleData = new PrivateToggleData();
        }
        // Set to the requested value up front; the callbacks below only ever flip it back.
        privateToggleData.isOn = isOn;

        RequestParam params = new HttpManager.ActionParams();
        // Same request-and-revert pattern as saveOneToOne, with the switch sent as "open" and no
        // price.
        params.addParam("open", isOn ? "1" : "0");

        String url = ApiUrls.baseUrl + "v7/privacy/option?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                SwitchHelper.this.activity.showNetError();
                privateToggleData.isOn = !isOn;
                EventBus.getDefault().post(privateToggleData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    if (!param.getApi_code().equals("200")) {
                        activity.showApiError(param.getApi_msg());
                        privateToggleData.isOn = !isOn;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    privateToggleData.isOn = !isOn;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(privateToggleData);
            }
        });
    }

    /**
     * Follows the same flow as savePrivacy apart from the data object and the path. A change to
     * the shared pattern has to be repeated in each switch method.
     */
    public void saveProtect(BaseActivity context, boolean isOn) {
        this.activity = context;
        if (protectToggleData == null) {
            protectToggleData = new ProtectToggleData();
        }
        protectToggleData.isOn = isOn;

        RequestParam params = new HttpManager.ActionParams();
        params.addParam("open", isOn ? "1" : "0");

        String url = ApiUrls.baseUrl + "v7/protect?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                SwitchHelper.this.activity.showNetError();
                protectToggleData.isOn = !isOn;
                EventBus.getDefault().post(protectToggleData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    if (!param.getApi_code().equals("200")) {
                        activity.showApiError(param.getApi_msg());
                        protectToggleData.isOn = !isOn;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    protectToggleData.isOn = !isOn;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(protectToggleData);
            }
        });
    }

    public void savePush(BaseActivity context, boolean isOn) {
        this.activity = context;
        if (pushToggleData == null) {
            pushToggleData = new PushToggleData();
        }
        pushToggleData.isOn = isOn;

        RequestParam params = new HttpManager.ActionParams();
        // This endpoint names the switch "on_off" rather than "open".
        params.addParam("on_off", isOn ? "1" : "0");

        String url = ApiUrls.baseUrl + "v7/user/switch/push?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                SwitchHelper.this.activity.showNetError();
                pushToggleData.isOn = !isOn;
                EventBus.getDefault().post(pushToggleData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    if (!param.getApi_code().equals("200")) {
                        activity.showApiError(param.getApi_msg());
                        pushToggleData.isOn = !isOn;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    pushToggleData.isOn = !isOn;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(pushToggleData);
            }
        });
    }

    public void saveRankTotal(BaseActivity context, boolean isOn) {
        this.activity = context;
        if (rankTotalToggleData == null) {
            rankTotalToggleData = new RankTotalToggleData();
        }
        rankTotalToggleData.isOn = isOn;

        RequestParam params = new HttpManager.ActionParams();
        // Here the switch is sent as "is_show".
        params.addParam("is_show", isOn ? "1" : "0");

        String url = ApiUrls.baseUrl + "v7/totalrank/show?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                SwitchHelper.this.activity.showNetError();
                rankTotalToggleData.isOn = !isOn;
                EventBus.getDefault().post(rankTotalToggleData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    if (!param.getApi_code().equals("200")) {
                        activity.showApiError(param.getApi_msg());
                        rankTotalToggleData.isOn = !isOn;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    rankTotalToggleData.isOn = !isOn;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(rankTotalToggleData);
            }
        });
    }

    public void saveWelcomeHide(BaseActivity context, boolean isOn) {
        this.activity = context;
        if (welcomeHideData == null) {
            welcomeHideData = new WelcomeHideData();
        }
        welcomeHideData.isOn = isOn;
        RequestParam params = new HttpManager.ActionParams();
        // Here the switch is sent as "yinshen". The data object keeps the requested isOn until a
        // failure flips it.
        params.addParam("yinshen", isOn ? "1" : "0");

        String url = ApiUrls.baseUrl + "v7/yinshen_set?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                SwitchHelper.this.activity.showNetError();
                // As in the other switch methods, a network error posts the flipped value, so
                // subscribers receive the opposite of what was requested.
                welcomeHideData.isOn = !isOn;
                EventBus.getDefault().post(welcomeHideData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult param = g.fromJson(result, ResponseResult.class);
                    if (!param.getApi_code().equals("200")) {
                        activity.showApiError(param.getApi_msg());
                        welcomeHideData.isOn = !isOn;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    welcomeHideData.isOn = !isOn;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // One post per response for this kind as well, made after any revert.
                EventBus.getDefault().post(welcomeHideData);
            }
        });
    }
}
