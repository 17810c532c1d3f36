/*
 * Room access to table_chatrecord: findFirst reads one type-0 row or null, while insert and update
 * write rows with replace-on-conflict.
 */
package com.bratetix.smack.db.table;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Update;

@Dao
public interface ChatRecordDao {

    @Query("SELECT * FROM table_chatrecord WHERE type = 0 LIMIT 1")
    ChatRecordTable findFirst();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ChatRecordTable chatRecordTable);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ChatRecordTable chatRecordTable);


}
