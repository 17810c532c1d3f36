package com.bratetix.commonapp.module.login.login;

/**
 * 各渠道初始化完成后发出，让主线程判断各渠道是否显示
 */
public class LoginMainThread {
}
