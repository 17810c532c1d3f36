/*
 * Plain holder for a district's code and name; it has no Room annotations.
 */
package com.bratetix.commonapp.module.city.db.table;

/**
 * 区县
 */
public class AreaTable {
    public String code;
    public String name;
}
