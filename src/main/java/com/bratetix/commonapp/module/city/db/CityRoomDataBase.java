/*
 * Declares the Room schema of three entity tables at version 1, with one abstract DAO getter per
 * table that the generated subclass implements. exportSchema is off, so no schema file is kept.
 * Because CityDatabase adds no migrations and falls back destructively, a version bump wipes all
 * three tables.
 */
package com.bratetix.commonapp.module.city.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.bratetix.commonapp.module.city.db.table.CityAllDao;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;

/**
 * 城市、省份和全部城市三张表。改了表的列要提高version。
 */
@Database(entities = {CityTable.class, ProvinceTable.class, CityAllTable.class}, version = 1, exportSchema = false)
public abstract class CityRoomDataBase extends RoomDatabase {

    public abstract CityDao cityDao();

    public abstract ProvinceDao provinceDao();

    public abstract CityAllDao cityAllDao();
}
