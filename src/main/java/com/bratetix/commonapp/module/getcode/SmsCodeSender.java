/*
 * Requests SMS verification codes and runs the 60-second resend countdown, reporting each step by
 * posting one shared CodeStatusData object over EventBus. requestCode checks canSend, calls
 * v7/users/code, and on success records the send time in CodeTimeCache and starts the countdown on
 * a single-thread executor. restoreCountdown uses that stored time to resume a countdown still in
 * progress, and stopCountdown ends the loop and discards the executor. canSend is cleared when a
 * request starts and set again on any failure or when the countdown finishes.
 */
package com.bratetix.commonapp.module.getcode;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class SmsCodeSender {
    private Application application;
    private CodeStatusData statusData;
    private volatile ExecutorService executor;
    /**
     * False while a request is in flight or a countdown is running.
     */
    private volatile boolean canSend;

    public static final int COUNTDOWN_SECONDS = 60;

    private volatile int countdown = COUNTDOWN_SECONDS;
    private volatile boolean counting = false;

    public SmsCodeSender(Application application) {
        this.application = application;
        statusData = new CodeStatusData();
        canSend = true;
    }

    private void requestCode(String phoneNumber, String from) {
        if (!canSend) {
            return;
        }
        if (StringUtil.isEmptyOrNull(phoneNumber)) {
            // An empty number posts status 0 without sending anything, and canSend stays true.
            statusData.status = 0;
            EventBus.getDefault().post(statusData);
            return;
        }
        canSend = false;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("mobile", phoneNumber);
        // An empty from is not sent, so sendCode, sendLoginCode and sendPlainCode all produce the
        // same request.
        if (!StringUtil.isEmptyOrNull(from)) {
            param.addParam("from", from);
        }
        String url = ApiUrls.baseUrl + "v7/users/code?";
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {

            @Override
            public void onError(CallMessage call, Throwable e) {
                // Status 4 is posted on network failure, and canSend is restored so the user can
                // retry.
                statusData.status = 4;
                EventBus.getDefault().post(statusData);
                canSend = true;
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    ResponseResult data = new Gson().fromJson(result, ResponseResult.class);
                    if (data.getApi_code().equals("200")) {
                        // The send time is saved before the countdown starts so that
                        // restoreCountdown can resume it later.
                        CodeTimeCache.saveCache(application, DateUtil.getCurrentMS());
                        statusData.status = 1;
                        statusData.msg = data.getMsg();
                        EventBus.getDefault().post(statusData);
                        startCountdown();
                    } else {
                        canSend = true;
                        statusData.status = 5;
                        statusData.msg = data.getMsg();
                        EventBus.getDefault().post(statusData);
                    }
                } catch (Exception e) {
                    // A body that fails to parse, or that has no api_code, posts status 6 and logs
                    // the raw result.
                    canSend = true;
                    statusData.status = 6;
                    EventBus.getDefault().post(statusData);
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }
        });

    }

    private void startCountdown() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                counting = true;
                // Counts down inclusively: starting at 60, it posts status 2 with times 60 through
                // 0, which is 61 ticks about a second apart.
                while (countdown >= 0 && counting) {
                    statusData.time = String.valueOf(countdown);
                    statusData.status = 2;
                    EventBus.getDefault().post(statusData);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    countdown--;
                }
                // The reset makes the next countdown start full, and status 3 then signals that
                // sending is possible again.
                countdown = COUNTDOWN_SECONDS;
                canSend = true;
                statusData.status = 3;
                EventBus.getDefault().post(statusData);
            }
        });
    }

    public void restoreCountdown() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long codeTime = CodeTimeCache.getCache(application);
                long now = DateUtil.getCurrentMS();
                // For example, a code sent 20 seconds ago gives a countdown of 40, which is below
                // 60 and starts a countdown; a time more than 60 seconds old, or one in the
                // future, clamps to 60 and starts nothing.
                int pastsec = (int) ((now - codeTime) / 1000);
                countdown = COUNTDOWN_SECONDS - pastsec;
                if (countdown > COUNTDOWN_SECONDS) {
                    countdown = COUNTDOWN_SECONDS;
                }
                if (countdown < 0) {
                    countdown = COUNTDOWN_SECONDS;
                }
                if (countdown < COUNTDOWN_SECONDS) {
                    canSend = false;
                    // The countdown task queues behind this one on the same single thread.
                    startCountdown();
                }

            }
        });
    }

    public void stopCountdown() {
        counting = false;
        if (executor != null) {
            executor.shutdown();
            // shutdownNow interrupts a sleeping countdown so it ends promptly, and the field is
            // cleared so the next start creates a fresh executor.
            executor.shutdownNow();
            executor = null;
        }
    }

    public void sendCode(String phoneNumber) {
        requestCode(phoneNumber, "");
    }

    public void sendFindPwdCode(String phoneNumber) {
        requestCode(phoneNumber, "findpwd");
    }

    public void sendLoginCode(String phoneNumber) {
        requestCode(phoneNumber, "");
    }

    public void sendRegCode(String phoneNumber) {
        requestCode(phoneNumber, "reg");
    }

    public void sendPlainCode(String phoneNumber) {
        requestCode(phoneNumber, "");
    }
}
