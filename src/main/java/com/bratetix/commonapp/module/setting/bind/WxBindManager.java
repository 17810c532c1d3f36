/*
 * Sends WeChat login credentials to the bind endpoint and reports the outcome as a reused
 * WxBindData posted on EventBus. On a 200 reply it builds a WXOAuth from the returned type-4 oauth
 * entry and stores it in UserCache. The security screen reads that record for the nickname and for
 * whether the row may still be changed. There is no in-flight guard, so each call sends a request.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.setting.BindResponse;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WxBindManager {
    private Application application;
    private WxBindData wxBindData;
    /**
     * Holds the nickname of the latest call, used when the server returns none. A second call
     * before the first reply replaces it.
     */
    private String externalName;

    public WxBindManager(Application application) {
        this.application = application;
        wxBindData = new WxBindData();
    }

    public void bindWx(String openid, String external_name, String access_token, String unionid) {
        wxBindData.status = 0;
        externalName = external_name;
        EventBus.getDefault().post(wxBindData);

        // Type 4 marks WeChat: openid is the external id, access_token the token, and unionid goes
        // as other.
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("type", "4");
        param.addParam("external_uid", openid);
        param.addParam("external_name", external_name);
        param.addParam("token", access_token);
        param.addParam("other", unionid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/users/bind?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String body) {
                try {
                    Gson gson = new Gson();
                    BindResponse response = gson.fromJson(body, BindResponse.class);
                    // A null parse result or missing data throws and ends as status 2 in the
                    // catch.
                    if (response.getApi_code().equals("200")) {
                        UserCache userCache = UserCache.getInstance().getCache();
                        ArrayList<Oauths> oauths = response.data.oauths;
                        if (oauths != null && oauths.size() != 0) {
                            // Each type-4 entry replaces the cached WXOAuth, so the last one wins.
                            // A force value of "1" sets canChange, and any other value or null
                            // clears it.
                            for(Oauths oauth : oauths){
                                if("4".equals(oauth.type)){
                                    WXOAuth wxOAuth = new WXOAuth();
                                    wxOAuth.canChange = "1".equals(oauth.force);
                                    wxOAuth.nick = oauth.external_name;
                                    if(StringUtil.isEmptyOrNull(wxOAuth.nick)){
                                        wxOAuth.nick = externalName;//服务器没有返回昵称时用提交的名字
                                    }
                                    userCache.wxOAuth = wxOAuth;
                                }
                            }
                        }
                        // Saved even with no type-4 entry, which leaves any earlier WeChat record
                        // in place.
                        UserCache.getInstance().saveCache(userCache);
                        wxBindData.status = 4;
                        EventBus.getDefault().post(wxBindData);
                    } else {
                        wxBindData.status = 3;
                        wxBindData.msg = response.getMsg();
                        EventBus.getDefault().post(wxBindData);
                    }
                } catch (Exception e) {
                    wxBindData.status = 2;
                    EventBus.getDefault().post(wxBindData);
                    HttpManager.getInstance(application).logParseError(call, body);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                // Network failures post status 1, and this path sets no msg.
                wxBindData.status = 1;
                EventBus.getDefault().post(wxBindData);
            }
        });

    }
}
