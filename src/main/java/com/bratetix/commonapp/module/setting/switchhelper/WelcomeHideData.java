/*
 * An event reporting the welcome hide switch state after a save attempt.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * 开关保存后的状态，失败时是请求前的值
 */
public class WelcomeHideData {
    public boolean isOn;
}
