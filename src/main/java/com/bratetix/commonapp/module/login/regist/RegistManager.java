/*
 * Validates phone registration input, sends the sign-up request and reports every outcome on the
 * EventBus. Each report reuses one RegistData: status is changed (and msg too for a server
 * rejection) and the object is posted again. The requesting flag allows one request at a time; it
 * is cleared when a request starts and set again in both callbacks. A response with api_code "200"
 * is saved through LoginPresenter.saveLoginResult, which decides between the success and failure
 * status.
 */
package com.bratetix.commonapp.module.login.regist;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.login.login.LoginPresenter;
import com.bratetix.commonapp.pojo.user.login.LoginResponse;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RegistManager {
    private Application application;

    private boolean requesting;//是否可以发起请求
    /**
     * Because the same instance is posted each time, msg keeps the text from an earlier rejection,
     * since nothing clears it.
     */
    private RegistData registData; // 注册的消息
    private LoginPresenter loginManager;

    public RegistManager(Application application) {
        this.application = application;
        requesting = true;
        registData = new RegistData();
    }

    /**
     * Checks run in a fixed order. An empty phone gives status 5, an empty code 7, an empty
     * password or confirmation 8, and a mismatch 6. For example, a phone with an empty code posts
     * status 7 and never reaches the network. A call made while a request is running returns with
     * no post.
     */
    public void register(String phone, String code, String pwd, String confirmpwd, String nick) {

        if (!requesting) {
            return;
        }

        if (StringUtil.isEmptyOrNull(phone)) {
            registData.status = 5;
            EventBus.getDefault().post(registData);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            registData.status = 7;
            EventBus.getDefault().post(registData);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            registData.status = 8;
            EventBus.getDefault().post(registData);
            return;
        }
        if (TextUtils.isEmpty(confirmpwd)) {
            registData.status = 8;
            EventBus.getDefault().post(registData);
            return;
        }

        if (!pwd.equals(confirmpwd)) {
            registData.status = 6;
            EventBus.getDefault().post(registData);
            return;
        }

        // Cleared before the start post and the network call, so a second tap during the request
        // is dropped.
        requesting = false;

        // Status 0 is posted just before the request to mark it as started.
        registData.status = 0;
        EventBus.getDefault().post(registData);

        RequestParam param = new HttpManager.ActionParams();
        param.addParam("type", "1");
        // The phone number serves as both the external id and the name, and the verification code
        // is sent in the token field.
        param.addParam("external_uid", phone);
        param.addParam("external_name", phone);
        param.addParam("password", pwd); //password
        param.addParam("token", code); //token
        if (!TextUtils.isEmpty(nick)) {
            param.addParam("nick_name", nick);
        }

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/users/oauth?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // A network failure re-enables requests and reports status 1.
                requesting = true;
                registData.status = 1;
                EventBus.getDefault().post(registData);
            }

            @Override
            public void onSuccess(CallMessage call, String response) {
                // A response that fails to parse or has no api_code falls into the catch and is
                // reported as status 2, the same as a failed save. requesting is set back to true
                // after every branch.
                try {
                    LoginResponse responseData = new Gson().fromJson(response, LoginResponse.class);
                    if (responseData.getApi_code().equals("200")) {

                        if (loginManager == null) {
                            loginManager = new LoginPresenter(application);
                        }
                        // Login type "1" is the same value as the type param in the request. A
                        // true result from saveLoginResult gives status 4, and false gives 2.
                        loginManager.setLoginType("1");
                        boolean sucess = loginManager.saveLoginResult(responseData, true);
                        if (sucess) {
                            registData.status = 4;
                            EventBus.getDefault().post(registData);
                        } else {
                            registData.status = 2;
                            EventBus.getDefault().post(registData);
                        }
                    } else {
                        // Any api_code other than "200" gives status 3, with the server's msg
                        // passed along.
                        registData.status = 3;
                        registData.msg = responseData.getMsg();
                        EventBus.getDefault().post(registData);
                    }
                } catch (Exception e) {
                    registData.status = 2;
                    EventBus.getDefault().post(registData);
                    HttpManager.getInstance(application).logParseError(call, response);
                }
                requesting = true;
            }
        });
    }
}
