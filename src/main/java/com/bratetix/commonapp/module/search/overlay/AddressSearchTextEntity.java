package com.bratetix.commonapp.module.search.overlay;

/**
 * 地图上搜索到的地址
 */
public class AddressSearchTextEntity {
}
