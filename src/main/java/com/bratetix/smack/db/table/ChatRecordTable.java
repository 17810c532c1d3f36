/*
 * Holds one row of request bookkeeping; ChatRecordDao reads the row whose type is 0.
 */
package com.bratetix.smack.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_chatrecord")
public class ChatRecordTable {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public long lastmsg_time; // 上一次请求的时间

    @ColumnInfo
    public int type; // 请求方式类型
}
