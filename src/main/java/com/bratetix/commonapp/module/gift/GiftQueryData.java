package com.bratetix.commonapp.module.gift;

/**
 * 请求后台服务重新拉取礼物列表
 */
public class GiftQueryData {
}
