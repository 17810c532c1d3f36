package com.bratetix.commonapp.module.shop.fragment.guizu;

/**
 * Posted on EventBus by GuiZuRequester when the server answered a nobility purchase.
 */
public class BuyGuiZuResult {
}
