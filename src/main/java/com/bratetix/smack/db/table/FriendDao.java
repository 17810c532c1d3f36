/*
 * Room access to table_friend, with the same operations as FollowDao. ConversationDao joins this
 * table on userid to split friend conversations from non-friend ones.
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
public interface FriendDao {

    @Query("SELECT * FROM table_friend")
    List<FriendTable> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FriendTable friendTable);

    @Query("delete from table_friend")
    int clear();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(FriendTable table);

    @Delete
    int delete(FriendTable table);
}
