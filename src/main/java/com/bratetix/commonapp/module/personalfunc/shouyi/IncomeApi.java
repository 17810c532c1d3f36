/*
 * Wraps the income endpoints: each public method stores the calling activity in a shared field,
 * builds query params and fires an async GET under ApiUrls.baseUrl + "v7/". Replies are parsed
 * with Gson. For exchanges and withdrawals, a 200 code shows the server message, re-queries the
 * user and reloads the point detail. For the load methods, a 200 code posts the parsed reply on
 * the default EventBus. Other codes and parse failures are reported through the activity.
 * Callbacks read the shared field only when they run, so the activity passed to the latest call is
 * shown the outcome of every request still pending.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfo2Response;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonapp.pojo.shouyi.WithDrawResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class IncomeApi {
    /**
     * Used only for the HttpManager instance lookups and never reassigned after construction.
     */
    private Application application;
    /**
     * Every public method sets this before its request starts, and callbacks read it when the
     * response arrives. It stays null until the first public call.
     */
    private BaseActivity activity;


    public IncomeApi(Application application) {
        this.application = application;
    }

    /**
     * 兑换点数
     */
    private void postExchange(HttpManager.ActionParams actionParams) {
        // Sends the params to the exchange endpoint. Every caller has already stored the activity,
        // which both callbacks dereference.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/exchange?", actionParams, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                //网络错误。。。
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                // Gson returns null for an empty body, and a missing api_code makes equals throw.
                // Both land in the catch below and are reported as non-JSON.
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        activity.showApiSuccess(result.getApi_msg());
                        // The point detail reload posts a PointDetailResponse on EventBus, which
                        // is how open point fragments refresh their totals after a successful
                        // exchange.
                        UserRemoteManager.requestUserQuery();
                        loadPointDetail(activity);
                    } else {
                        activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();//返回非json数据
                    // Passes the call info and the raw body to HttpManager's parse-error logging.
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * 请求提现
     */
    private void postWithdraw(HttpManager.ActionParams actionParams) {
        // A null api makes postWithdrawApi use its default withdraw endpoint.
        postWithdrawApi(actionParams, null);
    }

    private void postWithdrawApi(HttpManager.ActionParams actionParams, String api) {
        // A null or empty api falls back to withdraw?. For example, withdrawPoint2 passes
        // withdraw2?, so its request goes to baseUrl + "v7/withdraw2?".
        if (StringUtil.isEmptyOrNull(api)) {
            api = "withdraw?";
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/" + api, actionParams, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                //网络错误。。。
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    // Parsed as WithDrawResponse, whose getApi_msg also accepts a string, and each
                    // special case below passes a resource string to it.
                    WithDrawResponse result = new Gson().fromJson(s, WithDrawResponse.class);
                    if (result.getApi_code().equals("200")) {
                        activity.showApiSuccess(result.getApi_msg());
                        UserRemoteManager.requestUserQuery();
                        loadPointDetail(activity);
                    } else {
                        // Non-200 codes choose a follow-up: message only, logging out, or opening
                        // the verification or binding screen by ActivityRegistry route name.
                        switch (result.getApi_code()) {
                            case "598"://退出登录
                                activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_userout_tip)));
                                UserOutData cu=new UserOutData();
                                // Logs out through a fresh UserOutData after the message has been
                                // shown.
                                cu.loginOut();
                                break;
                            case "103": //未实名认证
                                // The cached user's isVerifing flag picks between an under-review
                                // message and sending the user to identity verification. Only the
                                // latter opens a screen.
                                if (UserCache.getInstance().getCache().isVerifing()) {
                                    activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_iden_ing)));
                                } else {
                                    activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_iden_no)));
                                    ActivityRegistry.createActivity("IDENTITYACTIVITY").execute(activity, null);
                                }

                                break;
                            case "104": //未绑定微信

                                activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_nowx_tip)));
                                ActivityRegistry.createActivity("BINDWXACTIVITY").execute(activity, null);
                                break;
                            case "105": //未绑定手机
                                activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_nomobile_tip)));
                                ActivityRegistry.createActivity("BINDMOBILEACTIVITY").execute(activity, null);
                                break;
                            // Any unlisted code only shows the server message.
                            default:
                                activity.showApiError(result.getApi_msg());
                        }
                    }
                } catch (Exception e) {
                    activity.showJsonError();//返回非json数据
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * 游戏收益兑换
     */
    public void exchangeGamePoint(BaseActivity activity) {
        // Exchange requests differ only in their params: moneyfrom game, xingtan_chongzhi or
        // xingtan_tixian, or, in exchangeAmount, an amount with no moneyfrom.
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("moneyfrom", "game");
        postExchange(ap);
    }

    /**
     * 按金额兑换
     */
    public void exchangeAmount(BaseActivity activity, String amount) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        // The amount string is forwarded exactly as the caller gives it, with no check here.
        ap.add("amount", amount);
        postExchange(ap);
    }

    /**
     * 兑换兴探K豆
     */
    public void exchangeXingtanRecharge(BaseActivity activity) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("moneyfrom", "xingtan_chongzhi");
        postExchange(ap);
    }

    /**
     * 兑换兴探K豆
     */
    public void exchangeXingtanWithdraw(BaseActivity activity) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("moneyfrom", "xingtan_tixian");
        postExchange(ap);
    }

    /**
     * 获得提现时间
     */
    public void loadWithdrawTime(BaseActivity activity) {
        this.activity = activity;
        // Load methods do not touch the UI on success. A 200 reply is posted as-is on the default
        // EventBus for subscribers of its response type.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/withdraw-time?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                //网络错误。。。
                IncomeApi.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    WithDrawInfoResponse result = new Gson().fromJson(s, WithDrawInfoResponse.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        IncomeApi.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IncomeApi.this.activity.showJsonError();//返回非json数据
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * 获得提现时间
     */
    public void loadWithdrawTime2(BaseActivity activity) {
        this.activity = activity;
        // Same flow as loadWithdrawTime, but against withdraw-time2 and posting a
        // WithDrawInfo2Response.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/withdraw-time2?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                //网络错误。。。
                IncomeApi.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    WithDrawInfo2Response result = new Gson().fromJson(s, WithDrawInfo2Response.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        IncomeApi.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IncomeApi.this.activity.showJsonError();//返回非json数据
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * 获取我的收益列表
     */
    public void loadPointDetail(BaseActivity activity) {
        this.activity = activity;
        // Also called from the exchange and withdraw success paths. The PointDetailResponse it
        // posts is what both point fragments subscribe to.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/game/shouyi?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                //网络错误。。。
                IncomeApi.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    PointDetailResponse result = new Gson().fromJson(s, PointDetailResponse.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        IncomeApi.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IncomeApi.this.activity.showJsonError();//返回非json数据
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * 游戏点提现
     */
    public void withdrawGamePoint(BaseActivity activity) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("moneyfrom", "game");
        // Source-based withdrawals send moneyfrom plus tixian_type 2. The chatpoint and type-based
        // ones send an amount instead of tixian_type.
        ap.add("tixian_type", "2");
        postWithdraw(ap);
    }


    /**
     * 聊天收益提现
     */
    public void withdrawChatPoint(BaseActivity activity, String amount) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("amount", amount);
        ap.add("moneyfrom", "chatpoint");
        postWithdraw(ap);
    }

    /**
     * 按点数提现
     */
    public void withdrawByType(BaseActivity activity, String amount) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("amount", amount);
        ap.add("type", "point");
        postWithdraw(ap);
    }

    /**
     * Sends drawpoint rather than amount to the withdraw2? endpoint, while sharing the response
     * handling in postWithdrawApi.
     */
    public void withdrawPoint2(BaseActivity activity, String price) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("drawpoint", price);
        ap.add("moneyfrom", "point");
        postWithdrawApi(ap, "withdraw2?");
    }

    /**
     * 兴探K豆充值提现
     */
    public void withdrawXingtanRecharge(BaseActivity activity) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("moneyfrom", "xingtan_chongzhi");
        ap.add("tixian_type", "2");
        postWithdraw(ap);
    }

    /**
     * 兴探K豆提现
     */
    public void withdrawXingtanTixian(BaseActivity activity) {
        this.activity = activity;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("moneyfrom", "xingtan_tixian");
        ap.add("tixian_type", "2");
        postWithdraw(ap);
    }
}
