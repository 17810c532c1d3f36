package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the video-top banner (type mobile_letui); advResponse is null when it
 * could not be loaded.
 */
public class VideoTopAdvStatus {
    public AdvResponse advResponse;
}
