/*
 * The result of saving the charge setting; mode and price are kept as strings.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * 收费方式保存的结果
 */
public class ShouFeiData {
    public boolean success;
    public String mode;
    public String price;
}
