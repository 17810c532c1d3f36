/*
 * Starts payments for a recharge amount by three routes. For Alipay and WeChat it asks the server
 * for an order with an async GET, parses the JSON reply with Gson, and hands the order to
 * AliPayActivity or the WeChat SDK. For H5 pay it builds a query string and opens the page
 * registered as WEBACTIVITY. Server and parse failures, and Alipay network failures, become long
 * toasts posted to the activity's UI thread. The WeChat API object is static and shared across
 * calls; it is created and registered once, with the appid of the first successful order reply.
 */
package com.bratetix.commonapp.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.pay.AliPayResponse;
import com.bratetix.commonapp.pojo.pay.WxPayResponse;
import com.bratetix.commonbase.toast.ToastManager;
import com.bratetix.lsp.alipay.AliPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

public class PayUtil {


    /**
     * Set once in startWxPay on the first successful reply, then reused by every later WeChat
     * request.
     */
    private static IWXAPI wxApi;

    /**
     * Adds the amount to the caller's params and requests an Alipay order; the reply is handled in
     * the callback, not before this method returns.
     */
    public static void startAliPay(final Activity activity, final String payRMB, HttpManager.ActionParams params) {
        new HttpManager.ActionParams();
        params.addParam("amount", payRMB);

        HttpManager.getInstance(activity.getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/zfb/android?", params, new HttpCallback() {

            @Override
            public void onError(CallMessage callMsg, Throwable e) {
                showNetError(activity);
            }

            @Override
            public void onSuccess(CallMessage callMsg, String result) {
                try {
                    AliPayResponse response = new Gson().fromJson(result, AliPayResponse.class);
                    // Only the string code "200" starts a payment, and any other code shows the
                    // server message. A reply with no code makes equals throw, which falls into
                    // the catch below and shows the JSON error.
                    if (response.getApi_code().equals("200")) {
                        // AliPayActivity gets the whole order from the reply as extras, plus the
                        // amount the user chose under "price".
                        Intent intent = new Intent(activity, AliPayActivity.class);
                        intent.putExtra("price", payRMB);
                        intent.putExtra("orderid", response.orderid);
                        intent.putExtra("body", response.info_order);
                        intent.putExtra("notifyurl", response.notify_url);
                        intent.putExtra("partner", response.partner);
                        intent.putExtra("private", response.private_key);
                        intent.putExtra("seller", response.seller_email);//收款支付宝账号
                        intent.putExtra("paystring", response.paystring);
                        activity.startActivity(intent);
                    } else {
                        showApiError(activity, response.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError(activity);
                    // Besides the toast, the raw reply and call details go to HttpManager for
                    // logging.
                    HttpManager.getInstance(activity.getApplication()).logParseError(callMsg, result);
                }
            }
        });
    }


    /**
     * Fills in the user number, origin, pay type and amount, then turns every param, in list
     * order, into the URL that the web activity opens; no request is sent from here.
     */
    public static void openH5Pay(Activity activity, HttpManager.ActionParams params, String t, String payRMB) {
        String pu = UserCache.getInstance().getCache().usernumber;
        // Tags the order with the cached user number and the amount, so user 1001 paying 30 gives
        // "1001_30".
        params.addParam("extra", pu + "_" + payRMB);
        params.addParam("from", "android");
        params.addParam("type", t);
        params.addParam("amount", payRMB);
        ArrayList<RequestParam.ParamKV> paramslist = params.getParams();

        // Puts & only between pairs, so params from=android then type=wx give
        // "from=android&type=wx"; values are inserted as they are.
        String allPara = "";
        for (int i = 0; i < paramslist.size(); i++) {
            RequestParam.ParamKV kv = paramslist.get(i);
            if (i == 0) {
                allPara = allPara + kv.getKey() + "=" + kv.getValue(); // 拼接，第一个不需要加&
            } else {
                allPara = allPara + "&" + kv.getKey() + "=" + kv.getValue(); // 拼接，第一个不需要加&
            }
        }

        Intent intent = new Intent();
        intent.putExtra("URL", ApiUrls.baseUrl + "v7/goto/h5pay?" + allPara);
        ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
    }

    /**
     * Falls back to the generic API error string when the server sent no message.
     */
    private static void showApiError(final Activity activity, String demsg) {
        if (StringUtil.isEmptyOrNull(demsg)) {
            showToast(activity, activity.getResources().getString(R.string.module_base_api_error));
        } else {
            showToast(activity, demsg);
        }
    }

    public static void showJsonError(Activity activity) {
        showToast(activity, activity.getResources().getString(R.string.module_base_json_exception));
    }

    public static void showNetError(Activity activity) {
        showToast(activity, activity.getResources().getString(R.string.module_base_net_exception));
    }

    /**
     * Posts to the UI thread because the HTTP callbacks above call this; a failing toast is logged
     * rather than thrown.
     */
    public static void showToast(final Activity activity, final String str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(activity.getApplication()).showLong(str);
                } catch (Exception e) {
                    Log.e("PayUtil", "showToastLong: ", e);
                }
            }
        });
    }

    /**
     * Same order flow as startAliPay, but against the WeChat endpoint; the reply decides between
     * opening a mini program and sending a native pay request.
     */
    public static void startWxPay(final Activity activity, final String payRMB, HttpManager.ActionParams params) {
        new HttpManager.ActionParams();
        params.addParam("amount", payRMB);
        HttpManager.getInstance(activity.getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/wx/android?", params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMsg, String result) {
                try {
                    WxPayResponse response = new Gson().fromJson(result, WxPayResponse.class);
                    if (response.getApi_code().equals("200")) {
                        if (wxApi == null) {
                            wxApi = WXAPIFactory.createWXAPI(activity, response.appid);
                            wxApi.registerApp(response.appid);
                        }
                        // A mini-program reply needs only the program's original id and page path,
                        // while a native payment needs the signed fields that PayReq carries.
                        if (response.isProgramPay()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = response.originalId;
                            req.path = response.path;
                            wxApi.sendReq(req);
                        } else {
                            PayReq request = new PayReq();
                            request.appId = response.appid;
                            request.partnerId = response.partnerid;
                            request.prepayId = response.prepayid;
                            request.nonceStr = response.noncestr;
                            request.timeStamp = response.timestamp;
                            request.packageValue = response.packageValue;
                            request.sign = response.sign;
                            wxApi.sendReq(request);
                        }
                    } else {
                        showApiError(activity, response.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError(activity);
                    HttpManager.getInstance(activity.getApplication()).logParseError(callMsg, result);
                }
            }

            @Override
            public void onError(CallMessage callMsg, Throwable e) {
            }
        });
    }
}
