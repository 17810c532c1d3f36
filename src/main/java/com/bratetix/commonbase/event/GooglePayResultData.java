/*
 * Event payload with the product id, package name and purchase token of a finished purchase.
 */
package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * Google Play 购买完成、待服务器校验的购买信息。
 */
public class GooglePayResultData implements Serializable {
    public String skuId;
    public String packageName;
    public String purchaseToken;
}
