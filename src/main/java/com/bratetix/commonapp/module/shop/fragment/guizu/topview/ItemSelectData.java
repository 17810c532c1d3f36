package com.bratetix.commonapp.module.shop.fragment.guizu.topview;

import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;

/**
 * A tab of the nobility (guizu) top bar was tapped. type is the select type of the bar that
 * posted it.
 */
public class ItemSelectData {
    public int position;
    public GuiZuBuyItem item;
    public int type;
}
