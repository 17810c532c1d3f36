package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the banner of a live tag (type shower; advResponse is null when it could
 * not be loaded); tag is the tag id that was asked for.
 */
public class LiveAdvStatus {
    public AdvResponse advResponse;
    public String tag;
}
