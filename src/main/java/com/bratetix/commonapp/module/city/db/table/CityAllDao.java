/*
 * Room DAO for table_city_all: insert replaces a conflicting row and returns its row id, and
 * getAll returns every row with no filter.
 */
package com.bratetix.commonapp.module.city.db.table;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Room implements this as CityAllDaoImpl.
 */
@Dao
public interface CityAllDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insert(CityAllTable table);

    @Query("SELECT * FROM table_city_all")
    public List<CityAllTable> getAll();
}
