package com.bratetix.commonapp.module.room;

/**
 * 下一个房间页面已经打开，通知进房页关闭
 */
public class WatchliveClearData {
}
