// Stand-in for the Alipay SDK (com.alipay.sdk, a payment and sign-in service, not reachable here):
// the result callback of a web page payment.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
