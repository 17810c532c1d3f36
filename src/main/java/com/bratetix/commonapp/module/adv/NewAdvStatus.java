package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the default banner of the new list; advResponse is null when it could
 * not be loaded.
 */
public class NewAdvStatus {
    public AdvResponse advResponse;
}
