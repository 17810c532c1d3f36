/*
 * Middle level of the address tree: a city with its district list.
 */
package com.bratetix.commonapp.module.city.cityjson;

import java.util.ArrayList;

/**
 * 地址json里的城市
 */
public class CityJson {
    public String code;
    public String name;
    public ArrayList<AreaJson> areaList;
}
