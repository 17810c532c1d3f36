package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the login page's ad (type mobile_login); advResponse is null when it
 * could not be loaded.
 */
public class LoginAdvStatus {
    public AdvResponse advResponse;
}
