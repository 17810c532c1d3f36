/*
 * Room entity for one followed user in table_follow. Only id is a key, so the same userid can be
 * stored in several rows.
 */
package com.bratetix.smack.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "table_follow")
public class FollowTable implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo
    public String userid;
    @ColumnInfo
    public String usernumber;
    @ColumnInfo
    public String nickname;

}
