/*
 * Room entity for one friend in table_friend. ConversationDao matches its userid against
 * Conversation.remoteid, and userid is not unique here.
 */
package com.bratetix.smack.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "table_friend")
public class FriendTable implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo
    public String userid;
    @ColumnInfo
    public String usernumber;
    @ColumnInfo
    public String nickname;

}
