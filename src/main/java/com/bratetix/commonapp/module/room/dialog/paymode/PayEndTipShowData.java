package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * 本场付费结束的提示
 */
public class PayEndTipShowData {
}
