package com.bratetix.commonapp.module.main.event;

/**
 * 主页面已显示出来，启动页和欢迎页收到后关闭自己
 */
public class FinishEvent {
}
