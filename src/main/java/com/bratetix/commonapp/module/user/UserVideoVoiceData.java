package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;

/**
 * Posted on EventBus with a user's intro video and voice; data is null when they could not be
 * loaded.
 */
public class UserVideoVoiceData {
    public String userid;
    public VideoVoiceData data;
}
