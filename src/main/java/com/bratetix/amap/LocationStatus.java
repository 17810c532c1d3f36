package com.bratetix.amap;

/**
 * 请求后台服务开始定位的事件
 */
public class LocationStatus {
}
