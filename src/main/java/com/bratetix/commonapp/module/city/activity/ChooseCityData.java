/*
 * The three city fields describe the pick; isChoosed tells whether one was made.
 */
package com.bratetix.commonapp.module.city.activity;

/**
 * 城市选择的结果，isChoosed为false表示没选直接返回
 */
public class ChooseCityData {
    public boolean isChoosed;
    public String cityId;
    public String cityCode;
    public String cityName;
}
