package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * 进入付费房间前的付费提示
 */
public class PayEntryTipShowData {
}
