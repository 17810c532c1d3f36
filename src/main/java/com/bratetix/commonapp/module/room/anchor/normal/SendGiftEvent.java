package com.bratetix.commonapp.module.room.anchor.normal;

/**
 * 打开送礼面板的事件
 */
public class SendGiftEvent {
    /**
     * 送礼提示文字
     */
    public String txt;
}
