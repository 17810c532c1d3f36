/*
 * Validates a new password pair and, when valid, posts mobile, password and code to the
 * set-password endpoint, reporting every outcome as a PwdData event on EventBus rather than
 * through a return value. One PwdData instance is reused and mutated for each post, and the
 * requesting flag serializes calls: it is true while idle, cleared when a request is sent, and set
 * again in both HTTP callbacks.
 */
package com.bratetix.commonapp.module.login.password.reset;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码
 */
public class SetPwdRequester {
    private Application application;
    private PwdData pwdData;
    /**
     * True means no request is in flight; setPwd returns silently while it is false.
     */
    private boolean requesting;

    public SetPwdRequester(Application application) {
        this.application = application;
        requesting = true;
        pwdData = new PwdData();
    }

    public void setPwd(String mobile, String code, String pwd, String pwdagain) {

        // Input checks run before the flag is cleared, so rejected input never blocks the next
        // attempt; for example "abc" against "abd" posts status 6 and sends nothing.
        if (!requesting) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            pwdData.status = 8;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(pwdagain)) {
            pwdData.status = 8;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (!pwd.equals(pwdagain)) {
            pwdData.status = 6;
            EventBus.getDefault().post(pwdData);
            return;
        }
        requesting = false;
        pwdData.status = 0;
        EventBus.getDefault().post(pwdData);

        RequestParam param = new HttpManager.ActionParams();
        param.addParam("mobile", mobile);
        param.addParam("password", pwd);
        param.addParam("code", code);

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/users/set-pwd?", param, new HttpCallback() {

            @Override
            public void onError(CallMessage call, Throwable e) {
                requesting = true;
                pwdData.status = 1;
                EventBus.getDefault().post(pwdData);
            }

            @Override
            public void onSuccess(CallMessage call, String response) {

                // Any exception while parsing or reading the result, including a null result that
                // Gson returns for an empty body, lands in the catch and becomes status 2.
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult = gson.fromJson(response, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {//设置成功
                        pwdData.status = 4;
                        EventBus.getDefault().post(pwdData);
                    } else {
                        pwdData.status = 3;
                        // msg is set only here and stays on the shared object, so later events
                        // still carry the last API message.
                        pwdData.msg = responseResult.getMsg();
                        EventBus.getDefault().post(pwdData);
                    }

                } catch (Exception e) {//接口返回了错误的json
                    pwdData.status = 2;
                    EventBus.getDefault().post(pwdData);
                    HttpManager.getInstance(application).logParseError(call, response);
                }
                // Reset after every outcome of onSuccess, so the next setPwd call can send again.
                requesting = true;
            }
        });
    }
}
