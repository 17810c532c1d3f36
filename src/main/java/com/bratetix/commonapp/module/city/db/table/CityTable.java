/*
 * Room entity for table_city. CityDao selects rows by province_id, and province_name is stored in
 * the same row, so no join is needed to show it.
 */
package com.bratetix.commonapp.module.city.db.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 城市表。province_id是本地省份表的id，cityid是服务器的城市id。
 */
@Entity(tableName = "table_city")
public class CityTable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long province_id;
    public String province_name;
    public String name;
    public String code;
    public String cityid;
}
