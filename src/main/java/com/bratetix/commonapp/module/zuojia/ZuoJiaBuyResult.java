package com.bratetix.commonapp.module.zuojia;

/**
 * 座驾购买成功
 */
public class ZuoJiaBuyResult {
}
