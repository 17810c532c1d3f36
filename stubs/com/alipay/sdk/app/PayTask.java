// Stand-in for the Alipay SDK (com.alipay.sdk, a payment and sign-in service, not reachable here):
// nothing is ever paid. An order payment answers that the network connection failed (resultStatus
// 6002), and no web page payment is taken over, so the page goes on loading in the WebView.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("memo", "Alipay is not available");
        result.put("result", "");
        return result;
    }

    /** Never intercepts: returns false and never calls the callback. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
