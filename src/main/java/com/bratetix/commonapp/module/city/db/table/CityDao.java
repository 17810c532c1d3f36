/*
 * Room DAO for table_city. Insert and update both resolve conflicts by replacing. The two queries
 * return either all rows or those whose province_id matches. tableExists counts matching
 * sqlite_master entries, so it returns 1 when table_city exists and 0 when it does not.
 */
package com.bratetix.commonapp.module.city.db.table;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room implements this as CityTableDaoImpl.
 */
@Dao
public interface CityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insertCity(CityTable table);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void updateCity(CityTable table);

    @Query("SELECT * FROM table_city WHERE province_id = :provinceid")
    public List<CityTable> getCitiesByProvinceId(long provinceid);

    @Query("SELECT * FROM table_city")
    public List<CityTable> getAllCities();

    @Query("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='table_city'")
    public int tableExists();
}
