/*
 * Leaf of the province, city and district tree: a code and a name.
 */
package com.bratetix.commonapp.module.city.cityjson;

/**
 * 地址json里的区县
 */
public class AreaJson {
    public String code;
    public String name;
}
