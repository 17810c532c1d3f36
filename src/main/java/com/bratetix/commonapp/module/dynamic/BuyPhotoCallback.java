/*
 * Handles the HTTP result of a photo purchase that DynamicManager.buyPhoto sends. A 200 response
 * is broadcast on the default EventBus as a NotifyDynamicData marked as bought. Other codes and
 * failures are reported through the manager's stored activity. After any response that parses, it
 * starts a new thread that prepares a Looper and asks the manager to show the purchase-result
 * dialog.
 */
package com.bratetix.commonapp.module.dynamic;

import android.os.Looper;

import com.google.gson.Gson;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

class BuyPhotoCallback extends HttpCallback {


    private final DynamicManager manager;
    private final String dynamicId;
    /**
     * Only the dialog thread uses this activity; error messages go through manager.activity, which
     * buyPhoto sets to the same object before sending.
     */
    private final BaseActivity activity;

    BuyPhotoCallback(final DynamicManager manager, final String dynamicId, final BaseActivity activity){
        this.manager=manager;
        this.dynamicId=dynamicId;
        this.activity=activity;
    }

    @Override
    public void onError(CallMessage callMessage, Throwable throwable) {
        manager.activity.showNetError();
    }

    @Override
    public void onSuccess(CallMessage callMessage, String responseString) {
        try {
            ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
            // A missing api code makes equals throw NullPointerException, so it ends in the
            // JSON-error branch and no dialog is shown.
            if (response.getApi_code().equals("200")) {
                NotifyDynamicData notifyDynamicData = new NotifyDynamicData();
                notifyDynamicData.like_num = 0;
                notifyDynamicData.comment_num = 0;
                notifyDynamicData.isbuy = "1";
                notifyDynamicData.dynamicId = dynamicId;
                EventBus.getDefault().post(notifyDynamicData);
            } else {
                manager.activity.showApiError(response.getApi_msg());
            }
            // Reached after both the 200 branch and the API-error branch; a parse exception skips
            // it.
            new Thread(new ShowBalanceRunnable(this)).start();
        } catch (Exception e) {
            manager.activity.showJsonError();
            HttpManager.getInstance(manager.application).logParseError(callMessage, responseString);

        }
    }

    //在带Looper的新线程中弹出购买结果对话框
    class ShowBalanceRunnable implements Runnable{
        final BuyPhotoCallback callback;
        ShowBalanceRunnable(final BuyPhotoCallback callback){
            this.callback=callback;
        }

        @Override
        public void run() {
            // Creating a dialog needs a Looper on the calling thread, and a new Thread has none
            // until prepare gives it one.
            Looper.prepare();
            callback.manager.showPayDialog(callback.activity,true);
            // Runs this thread's message queue so the dialog can handle its events; it does not
            // return until the looper is quit.
            Looper.loop();
        }

    }

}
