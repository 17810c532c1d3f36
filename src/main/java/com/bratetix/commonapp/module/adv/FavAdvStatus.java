package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the follow page's banner (type mobile_fav); advResponse is null when it
 * could not be loaded.
 */
public class FavAdvStatus {
    public AdvResponse advResponse;
}
