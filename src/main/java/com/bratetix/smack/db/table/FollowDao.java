/*
 * Room access to table_follow: read all rows, insert or update with replace-on-conflict, delete
 * one row, or clear the table. clear and delete return the number of rows removed.
 */
package com.bratetix.smack.db.table;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FollowDao {

    @Query("SELECT * FROM table_follow")
    List<FollowTable> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FollowTable followTable);

    @Query("delete from table_follow")
    int clear();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(FollowTable table);

    @Delete
    int delete(FollowTable table);
}
