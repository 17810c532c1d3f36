package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the dynamic post banner (type mobile_post_banner); advResponse is null
 * when it could not be loaded.
 */
public class DynamicAdvStatus {
    public AdvResponse advResponse;
}
