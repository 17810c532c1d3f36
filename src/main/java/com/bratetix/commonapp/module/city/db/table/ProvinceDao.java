/*
 * Declares the Room operations on table_province: an insert that replaces a row on key conflict
 * and returns its row id, an update that also replaces on conflict, and a read of every province.
 */
package com.bratetix.commonapp.module.city.db.table;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ProvinceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insertProvince(ProvinceTable table);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void updateProvince(ProvinceTable table);

    @Query("SELECT * FROM table_province")
    public List<ProvinceTable> getAllProvinces();
}
