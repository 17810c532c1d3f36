package com.bratetix.commonapp.module.room.extra.wan.viewer;

import com.bratetix.live.entity.WanRefuseInfo;

/**
 * Posted on EventBus when the anchor refused a wan request.
 */
public class WanRefuseStatus {
    public WanRefuseInfo info;
}
