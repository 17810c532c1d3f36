package com.bratetix.commonapp.module.launcher.launch;

/**
 * 后台的启动准备做完后发出，让主线程继续请求配置
 */
public class LaunchMainThread {
}
