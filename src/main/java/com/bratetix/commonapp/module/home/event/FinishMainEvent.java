package com.bratetix.commonapp.module.home.event;

/**
 * Flutter主页面关闭了
 */
public class FinishMainEvent {
}
