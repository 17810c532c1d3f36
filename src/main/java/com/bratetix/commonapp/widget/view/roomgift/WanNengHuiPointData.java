package com.bratetix.commonapp.widget.view.roomgift;

/**
 * 万能汇积分(wallet amount) fetched by the gift panel, posted on EventBus to be shown on the main
 * thread.
 */
public class WanNengHuiPointData {
    public String amount;
}
