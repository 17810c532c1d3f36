package com.bratetix.commonapp.module.city.list;

/**
 * 需要同步城市数据
 */
public class CityQueryData {
}
