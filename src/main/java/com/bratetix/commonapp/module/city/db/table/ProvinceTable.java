/*
 * Room entity for table_province; its generated id is the value that CityTable.province_id holds.
 */
package com.bratetix.commonapp.module.city.db.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 省份表。provinceid是服务器的省份id。
 */
@Entity(tableName = "table_province")
public class ProvinceTable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String code;
    public String pinyin;
    public String provinceid;
}
