/*
 * Room entity for table_city_all. An id left at 0 is replaced by a generated id when
 * CityAllDaoImpl inserts it.
 */
package com.bratetix.commonapp.module.city.db.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 全部城市表(城市选择用，带拼音)。cityid是服务器的城市id。
 */
@Entity(tableName = "table_city_all")
public class CityAllTable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String code;
    public String pinyin;
    public String cityid;
}
