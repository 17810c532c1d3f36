package com.bratetix.commonapp.module.shop.fragment.guizu;

import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;
import com.bratetix.commonapp.pojo.shop.vip.VipInfoResponse;

/**
 * Posted on EventBus by GuiZuRequester with the nobility list (null when it could not be loaded)
 * and the VIP info. type is the type the list was requested with, hashCode the cache key of the
 * requester.
 */
public class GuiZuListData {
    public GuiZuBuyListResponse guizuInfo;
    public VipInfoResponse vipInfo;
    public int type;
    public int hashCode;
}
