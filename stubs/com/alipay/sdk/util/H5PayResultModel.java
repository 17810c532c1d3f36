// Stand-in for the Alipay SDK (com.alipay.sdk, a payment and sign-in service, not reachable here):
// the result of a web page payment.
package com.alipay.sdk.util;

public class H5PayResultModel {
}
