/*
 * Top level of the address tree; each province nests its list of cities.
 */
package com.bratetix.commonapp.module.city.cityjson;

import java.util.ArrayList;

/**
 * 地址json里的省份
 */
public class ProvinceJson {
    public String code;
    public String name;
    public ArrayList<CityJson> cityList;
}
