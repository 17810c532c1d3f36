/*
 * An event posting the total cache size as display-ready text.
 */
package com.bratetix.commonapp.module.setting.cachehelper;

/**
 * 缓存大小，已经格式化成带单位的文字
 */
public class AllCacheSizeData {
    public String cacheSize;
}
