/*
 * Holds one city entry: code, id, pinyin and region_name, all strings.
 */
package com.bratetix.commonapp.pojo.city;

import java.io.Serializable;

public class City implements Serializable {
    public String code;
    public String id;
    public String pinyin;
    public String region_name;
}
