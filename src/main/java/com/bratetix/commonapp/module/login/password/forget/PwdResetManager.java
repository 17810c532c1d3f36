/*
 * Checks password-reset input and POSTs it asynchronously. Every outcome is reported by posting
 * one reused PwdData through EventBus. busy is true while idle: it is cleared when a request
 * starts and set again in both callbacks, so a call made during a request is silently ignored.
 * Statuses 5, 7, 8 and 6 mean a missing mobile, a missing code, a missing password and a mismatch.
 * Status 0 means the request started, then 1 network failure, 2 unreadable response, 3 API error
 * with msg, and 4 success.
 */
package com.bratetix.commonapp.module.login.password.forget;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class PwdResetManager {
    private Application application;
    private boolean busy;
    /**
     * One instance is posted every time, so msg keeps the last API message until it is
     * overwritten.
     */
    private PwdData pwdData;

    public PwdResetManager(Application application) {
        this.application = application;
        busy = true;
        pwdData = new PwdData();
    }

    public void resetPwd(String mobile, String code, String pwd, String pwdagain) {
        if (!busy) {
            return;
        }
        if (StringUtil.isEmptyOrNull(mobile)) {
            pwdData.status = 5;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            pwdData.status = 7;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            pwdData.status = 8;
            EventBus.getDefault().post(pwdData);
            return;
        }
        // An empty confirmation reports status 8, the same as an empty password.
        if (TextUtils.isEmpty(pwdagain)) {
            pwdData.status = 8;
            EventBus.getDefault().post(pwdData);
            return;
        }
        // pwd is non-null here because TextUtils.isEmpty treats null as empty and returned
        // earlier.
        if (!pwd.equals(pwdagain)) {
            pwdData.status = 6;
            EventBus.getDefault().post(pwdData);
            return;
        }

        // Marks a request in flight before posting status 0, so taps during the network call are
        // dropped.
        busy = false;
        pwdData.status = 0;
        EventBus.getDefault().post(pwdData);


        RequestParam param = new HttpManager.ActionParams();
        param.put("mobile", mobile);
        param.put("password", pwd);
        param.put("code", code);

        String url = ApiUrls.baseUrl + "v7/users/reset-pwd?";

        HttpManager.getInstance(application).postAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable exception) {
                busy = true;
                pwdData.status = 1;
                EventBus.getDefault().post(pwdData);
            }

            @Override
            public void onSuccess(CallMessage call, String json) {
                try {

                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(json, ResponseResult.class);
                    // The code is compared as the string "200"; a null result or null code throws
                    // and is reported as status 2.
                    if (result.getApi_code().equals("200")) {
                        pwdData.status = 4;
                        EventBus.getDefault().post(pwdData);
                    } else {
                        pwdData.status = 3;
                        pwdData.msg = result.getMsg();
                        EventBus.getDefault().post(pwdData);
                    }

                } catch (Exception e) {
                    pwdData.status = 2;
                    EventBus.getDefault().post(pwdData);
                    HttpManager.getInstance(application).logParseError(call, json);
                }
                // Runs after both the try and catch paths, so the manager accepts a new request
                // once any response is handled.
                busy = true;
            }
        });
    }
}
