package com.bratetix.commonapp.module.shop.activity.fansgroup;

import com.bratetix.commonapp.pojo.shop.fansgroup.FGInfoResponse;

/**
 * Posted on EventBus by FGDataLoader with the fan card of a room; fgResponse is null when it could
 * not be loaded.
 */
public class FGResponseData {
    public FGInfoResponse fgResponse;
}
