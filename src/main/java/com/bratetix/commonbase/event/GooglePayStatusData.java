/*
 * Event payload with one flag for whether the Google Play payment succeeded.
 */
package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * Google Play 支付结果事件。
 */
public class GooglePayStatusData implements Serializable {
    public boolean success;
}
