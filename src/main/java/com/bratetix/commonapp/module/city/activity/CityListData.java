package com.bratetix.commonapp.module.city.activity;

/**
 * 城市列表已从数据库读出
 */
public class CityListData {
}
