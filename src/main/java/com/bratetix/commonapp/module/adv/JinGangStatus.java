package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the jingang entries (type mobile_jingang); advResponse is null when they
 * could not be loaded.
 */
public class JinGangStatus {
    public AdvResponse advResponse;
}
