/*
 * An event with the 1v1 switch state and price after a save attempt.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * 1v1开关保存后的状态，失败时是请求前的值
 */
public class OneToOneData {
    public boolean isOn;
    public String price;
}
