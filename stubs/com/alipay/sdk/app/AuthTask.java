// Stand-in for the Alipay SDK (com.alipay.sdk, a payment and sign-in service, not reachable here):
// authorisation never succeeds: the result says the network connection failed (resultStatus 6002).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("memo", "Alipay is not available");
        result.put("result", "");
        return result;
    }
}
