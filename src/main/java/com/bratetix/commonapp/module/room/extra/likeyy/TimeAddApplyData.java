package com.bratetix.commonapp.module.room.extra.likeyy;

import com.bratetix.live.entity.PKTimeAddApplyInfo;

/**
 * Posted on EventBus when the other side applies to add PK time.
 */
public class TimeAddApplyData {
    public PKTimeAddApplyInfo info;
}
