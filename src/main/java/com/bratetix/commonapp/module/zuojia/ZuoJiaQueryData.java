package com.bratetix.commonapp.module.zuojia;

/**
 * 请求后台服务重新拉取座驾列表
 */
public class ZuoJiaQueryData {
}
