package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with a banner of the hot, dynamic and other feed pages (advResponse is null
 * when it could not be loaded); hashCode is the request code of the AdvManager that asked.
 */
public class HotAdvStatus {
    public AdvResponse advResponse;
    public int hashCode;
}
