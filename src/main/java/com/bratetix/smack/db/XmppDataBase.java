/*
 * Declares the Room database with its five entity tables at schema version 17, and the abstract
 * DAO getters that Room implements.
 */
package com.bratetix.smack.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatRecordDao;
import com.bratetix.smack.db.table.ChatRecordTable;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.FollowDao;
import com.bratetix.smack.db.table.FollowTable;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendTable;

/**
 * version must equal the end version of the last migration registered in XmppManager. With
 * exportSchema false, no schema file is written at build time.
 */
@Database(entities = {Conversation.class, ChatTable.class, FriendTable.class, ChatRecordTable.class, FollowTable.class}, version = 17, exportSchema = false)
public abstract class XmppDataBase extends RoomDatabase {
    public abstract ConversationDao getConversationDao();
    
    public abstract ChatDao getChatDao();
    
    public abstract FriendDao getFriendDao();
    
    public abstract ChatRecordDao getChatRecordDao();
    
    public abstract FollowDao getFollowDao();
}
