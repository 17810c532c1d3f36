package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * 主播开启付费模式，提示观众付费
 */
public class PayBeginTipShowData {
    /**
     * 按场付费的价格
     */
    public String price;
    /**
     * "1" 点击开播付费，"2" 房间付费
     */
    public String mode;
}
