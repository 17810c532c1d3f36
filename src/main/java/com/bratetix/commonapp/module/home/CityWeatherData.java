/*
 * Three string fields, city, tmp and wea, with no parsing.
 */
package com.bratetix.commonapp.module.home;

/**
 * 当前城市的天气
 */
public class CityWeatherData {
    public String city;
    public String tmp;
    public String wea;
}
