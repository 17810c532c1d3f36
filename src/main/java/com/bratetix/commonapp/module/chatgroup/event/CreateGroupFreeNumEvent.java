package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.CreateGroupFreeNumData;

/**
 * How many groups this user may still create for free; data is null when the request failed.
 */
public class CreateGroupFreeNumEvent {
    public int hashCode;
    public CreateGroupFreeNumData data;
}
