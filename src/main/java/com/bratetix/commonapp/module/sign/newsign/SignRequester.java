/*
 * Wraps three sign-related GET calls made through HttpManager and reports their outcomes as
 * EventBus events. Each response body is parsed with Gson into SignResponse: requestSignInfo posts
 * CheckSignData, requestSign posts SignData, and sendChatGroupSign posts ChatGroupSignData. Each
 * event object is created once per requester and reused by later calls, so subscribers receive the
 * same instance with its fields overwritten. Errors are shown on the calling activity through a
 * weak reference, and only while that activity is not finishing.
 */
package com.bratetix.commonapp.module.sign.newsign;

import android.app.Application;

import java.lang.ref.WeakReference;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.sign.SignResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class SignRequester {
    /**
     * Only the application is held, so the requester itself keeps no activity reachable between
     * calls.
     */
    private Application application;
    /**
     * Reused event objects, each created lazily by the method that posts it.
     */
    private CheckSignData checkSignData;
    private SignData signData;
    private ChatGroupSignData chatGroupSignData;


    public SignRequester(Application application) {
        this.application = application;
    }

    public void sendChatGroupSign(BaseActivity activity, String groupid) {
        // Only a weak reference to the calling activity is kept, and the callbacks report to it
        // when the response arrives, as long as it is still alive and not finishing.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        if (chatGroupSignData == null) {
            chatGroupSignData = new ChatGroupSignData();
        }
        final RequestParam params = new HttpManager.ActionParams();
        params.addParam("groupid", groupid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/chatGroup/sign?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                BaseActivity current = activityRef.get();
                if (current != null && !current.isFinishing()) {
                    current.showNetError();
                }
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    // A null parse result or a missing api code throws inside the try and is
                    // handled as a parse error below.
                    SignResponse signResponse = new Gson().fromJson(string, SignResponse.class);
                    // A non-200 code shows the API message but does not stop the post: the event
                    // goes out either way and carries the message.
                    if (!signResponse.getApi_code().equals("200")) {
                        BaseActivity current = activityRef.get();
                        if (current != null && !current.isFinishing()) {
                            current.showApiError(signResponse.getApi_msg());
                        }
                    }
                    chatGroupSignData.msg = signResponse.getApi_msg();
                    EventBus.getDefault().post(chatGroupSignData);
                } catch (Exception e) {
                    // A parse failure is shown to the user while the activity is still usable, and
                    // is logged with the raw body in every case.
                    BaseActivity current = activityRef.get();
                    if (current != null && !current.isFinishing()) {
                        current.showJsonError();
                    }
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    // 请求签到接口，用来检查
    public void requestSignInfo() {
        // Unlike the other two requests, this one shows nothing on failure. Network errors,
        // non-200 codes and parse errors produce no event, so the screen keeps its current views.
        if (checkSignData == null) {
            checkSignData = new CheckSignData();
        }
        final HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.setAction("sign");
        params.addParam("type", "info");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/room.php?", params, new HttpCallback() {

            @Override
            public void onError(CallMessage call, Throwable throwable) {
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    SignResponse signResponse = new Gson().fromJson(string, SignResponse.class);
                    if (signResponse.getApi_code().equals("200")) {
                        // The flag is copied next to the full response, so subscribers may read
                        // either.
                        checkSignData.isSignToday = signResponse.isSignToday();
                        checkSignData.signResponse = signResponse;
                        EventBus.getDefault().post(checkSignData);
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    // 请求签到
    public void requestSign(BaseActivity activity) {
        if (signData == null) {
            signData = new SignData();
        }
        // Only a weak reference is kept, so a pending request does not hold the activity; errors
        // are shown only while it is alive and not finishing.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        final HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.setAction("sign");
        params.addParam("type", "sign");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/room.php?", params, new HttpCallback() {

            @Override
            public void onError(CallMessage call, Throwable throwable) {
                BaseActivity current = activityRef.get();
                if (current != null && !current.isFinishing()) {
                    current.showNetError();
                }
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    SignResponse signResponse = new Gson().fromJson(string, SignResponse.class);
                    if (signResponse.getApi_code().equals("200")) {
                        // Set true only here and never reset, so the reused SignData always
                        // reports a confirmed sign.
                        signData.isSignToday = true;
                        EventBus.getDefault().post(signData);
                    } else {
                        // A non-200 code posts nothing and only shows the server's message.
                        BaseActivity current = activityRef.get();
                        if (current != null && !current.isFinishing()) {
                            current.showApiError(signResponse.getApi_msg());
                        }
                    }
                } catch (Exception e) {
                    BaseActivity current = activityRef.get();
                    if (current != null && !current.isFinishing()) {
                        current.showJsonError();
                    }
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }


}
