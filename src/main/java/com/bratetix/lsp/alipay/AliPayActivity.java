/*
 * Takes the order string from the launching Intent and runs the SDK payment on a worker thread.
 * The outcome is passed back to the main looper and handed to onPayResult, which posts the result,
 * shows a toast and finishes the activity.
 */
package com.bratetix.lsp.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bratetix.commonbase.event.PayBackStatusData;
import com.bratetix.lsp.R;

import java.util.Map;

/**
 * 支付宝支付：用服务器签好的订单串（Intent 的 "paystring"）调起支付宝，结果以 {@link PayBackStatusData}
 * 事件发出（resultStatus 为 "9000" 时成功），提示后关闭。
 */
public class AliPayActivity extends Activity {

    private static final String RESULT_SUCCESS = "9000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String payString = getIntent().getStringExtra("paystring");
        // A missing or empty order string is treated as a failure without calling the SDK, and the
        // return keeps the worker thread from starting.
        if (TextUtils.isEmpty(payString)) {
            onPayResult(false);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // payV2 会一直等到支付流程结束，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(AliPayActivity.this);
                Map<String, String> result = payTask.payV2(payString, true);
                // A null result, or any status other than the success code, is treated as a
                // failure.
                final boolean success = result != null && RESULT_SUCCESS.equals(result.get("resultStatus"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(success);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the event first, then shows the toast, then closes the activity. Both callers invoke
     * it on the main thread.
     */
    private void onPayResult(boolean success) {
        if (success) {
            PayBackStatusData.postSuccess();
            Toast.makeText(this, getResources().getString(R.string.lsp_pay_success), Toast.LENGTH_SHORT).show();
        } else {
            PayBackStatusData.postFalure();
            Toast.makeText(this, getResources().getString(R.string.lsp_pay_failure), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
