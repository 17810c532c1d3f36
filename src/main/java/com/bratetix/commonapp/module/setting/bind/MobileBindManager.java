/*
 * Sends a mobile number and SMS code to the bind endpoint and reports each step by posting one
 * reused MobileBindData on EventBus. On a 200 reply it writes the bound number from the returned
 * oauth list into UserCache and saves it before posting success. Only one request runs at a time
 * per instance, guarded by the busy flag.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.setting.BindResponse;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MobileBindManager {

    /**
     * True while idle: the constructor sets it, a submit clears it, and both callback paths set it
     * again. While it is false, bindMobile returns without posting anything.
     */
    private boolean busy;
    private Application application;

    private MobileBindData bindData;
    private String pendingMobile;

    public MobileBindManager(Application application) {
        this.application = application;
        busy = true;
        bindData = new MobileBindData();
    }

    public void bindMobile(String mobile, String code) {
        if (busy == false) {
            return;
        }
        // Stored before validation so the success callback can fall back to it.
        pendingMobile = mobile;//记住提交的手机号，服务器没有返回号码时使用
        // Empty inputs post 5 or 7 and leave busy true, so the user can correct the field and
        // resubmit at once.
        if (StringUtil.isEmptyOrNull(mobile)) {
            bindData.status = 5;
            EventBus.getDefault().post(bindData);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            bindData.status = 7;
            EventBus.getDefault().post(bindData);
            return;
        }
        busy = false;
        bindData.status = 0;
        EventBus.getDefault().post(bindData);
        // Type 1 marks a mobile binding. The number is sent as both external id and external name,
        // and the SMS code goes as the token.
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("type", "1");
        param.addParam("external_uid", mobile);
        param.addParam("external_name", mobile);
        param.addParam("token", code);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/users/bind?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String body) {
                try {
                    Gson gson = new Gson();
                    BindResponse response = gson.fromJson(body, BindResponse.class);
                    // A body that parses to null, or a reply with no data, throws here and ends in
                    // the catch as status 2.
                    if (response.getApi_code().equals("200")) {
                        UserCache userCache = UserCache.getInstance().getCache();
                        ArrayList<Oauths> oauths = response.data.oauths;
                        if (oauths != null && oauths.size() != 0) {
                            // Each type-1 entry overwrites bindmobile, so the last one wins. An
                            // empty returned name falls back to the number the user submitted.
                            for(Oauths oauth: oauths){
                                if("1".equals(oauth.type)){
                                    userCache.bindmobile=oauth.external_name;
                                    if(StringUtil.isEmptyOrNull(userCache.bindmobile)){
                                        userCache.bindmobile=pendingMobile;
                                    }
                                }
                            }
                        }
                        // Saved even when the list holds no type-1 entry, which leaves the cached
                        // number as it was.
                        UserCache.getInstance().saveCache(userCache);
                        bindData.status = 4;
                        EventBus.getDefault().post(bindData);
                    } else {
                        bindData.status = 3;
                        bindData.msg = response.getMsg();
                        EventBus.getDefault().post(bindData);
                    }
                } catch (Exception e) {
                    bindData.status = 2;
                    EventBus.getDefault().post(bindData);
                    HttpManager.getInstance(application).logParseError(call, body);
                }
                // Reached after both the 200 branches and the catch, so the instance accepts a new
                // submit afterwards.
                busy = true;
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                busy = true;
                bindData.status = 1;
                EventBus.getDefault().post(bindData);
            }
        });

    }

}
