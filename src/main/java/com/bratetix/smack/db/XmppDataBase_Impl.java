/*
 * Builds and checks the SQLite schema behind XmppDataBase and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate: createAllTables defines the five tables and the bookkeeping
 * row, onOpen switches on foreign keys and starts change tracking, and validateMigration compares
 * an upgraded file with the expected TableInfo shapes. createInvalidationTracker lists the same
 * five tables, clearAllTables empties them in one transaction, and each DAO getter builds its
 * implementation lazily under a lock on this object. A column added to a CREATE statement but not
 * to its validation map makes migrated files fail validateMigration.
 */
package com.bratetix.smack.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatRecordDao;
import com.bratetix.smack.db.table.ChatRecordDaoImpl;
import com.bratetix.smack.db.table.ChatTableDaoImpl;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.ConversationDaoImpl;
import com.bratetix.smack.db.table.FollowDao;
import com.bratetix.smack.db.table.FollowDaoImpl;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Open helper, change tracker and DAOs for XmppDataBase (schema version 17). The SQL and the column
 * checks here must match the entities field for field, and the column order follows the inserts of
 * the DAO classes. A file migrated from an older version is checked against the same shape.
 */
public final class XmppDataBase_Impl extends XmppDataBase {
    /**
     * Each DAO is built on first request and kept for the life of this object, and stays null
     * until then. volatile ensures that a thread reading a non-null value outside the lock also
     * sees the fully constructed DAO.
     */
    private volatile ConversationDao conversationDao;
    private volatile ChatDao chatDao;
    private volatile FriendDao friendDao;
    private volatile ChatRecordDao chatRecordDao;
    private volatile FollowDao followDao;

    /**
     * Room calls this while setting up the database. The two strings passed after the delegate are
     * schema hashes that RoomOpenHelper checks, together with room_master_table, when the file
     * opens, so a file built from a different schema is rejected rather than read.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 17. A new file goes through createAllTables and then onCreate, while an older
        // file runs the configured migrations and then validateMigration. onOpen follows in either
        // case.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // table_conversation has 29 columns. AUTOINCREMENT stops SQLite from reusing an id
                // that a deleted row once had. Every INTEGER column here is NOT NULL, so an insert
                // must supply it, while TEXT columns may stay null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteid` TEXT, `remotename` TEXT, `remoteavatar` TEXT, `unreadcount` INTEGER NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `text` TEXT, `file` TEXT, `latlng` TEXT, `giftid` TEXT, `giftname` TEXT, `giftpic` TEXT, `giftcount` TEXT, `conver_type` INTEGER NOT NULL, `groupname` TEXT, `grouppic` TEXT, `groupid` TEXT, `address` TEXT, `lat` TEXT, `lng` TEXT, `issend` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `is_ignore` INTEGER NOT NULL, `is_top_time` INTEGER NOT NULL, `announcement` TEXT, `announcement_time` INTEGER NOT NULL, `is_todo` INTEGER NOT NULL, `is_forbidden_words` INTEGER NOT NULL)");
                // table_chat has 49 columns, and as in table_conversation every INTEGER column is
                // NOT NULL. While foreign keys are on, a row's conversation_id must name an
                // existing conversation, and deleting that conversation deletes the row. Changing
                // a conversation id that rows still point at is rejected (NO ACTION).
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversation_id` INTEGER NOT NULL, `remoteid` TEXT, `remotename` TEXT, `remoteavatar` TEXT, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `text` TEXT, `fileurl` TEXT, `file` TEXT, `latlng` TEXT, `issend` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `success` INTEGER NOT NULL, `giftid` TEXT, `giftname` TEXT, `giftpic` TEXT, `giftcount` TEXT, `conver_type` INTEGER NOT NULL, `groupname` TEXT, `grouppic` TEXT, `groupid` TEXT, `address` TEXT, `lat` TEXT, `lng` TEXT, `reviewcount` INTEGER NOT NULL, `picid` TEXT, `picscreenshotid` TEXT, `isScreenshoted` INTEGER NOT NULL, `ticket_id` TEXT, `roomnumber` TEXT, `valied` TEXT, `netimg` TEXT, `price` TEXT, `intro` TEXT, `btnname` TEXT, `extraname` TEXT, `validtime` TEXT, `userpageid` TEXT, `dynamicid` TEXT, `productid` TEXT, `hongbao_money` TEXT, `hongbao_id` TEXT, `hongbao_num` TEXT, `hongbao_words` TEXT, `hongbao_status` INTEGER NOT NULL, `url` TEXT, `is_video` TEXT, `msg_id` TEXT, FOREIGN KEY(`conversation_id`) REFERENCES `table_conversation`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Without this index, SQLite would scan all of table_chat to find a conversation's
                // rows when the cascade runs on delete. Queries that filter on conversation_id can
                // use it too.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_table_chat_conversation_id` ON `table_chat` (`conversation_id`)");
                // table_friend and table_follow have the same four columns but are kept as
                // separate tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_friend` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userid` TEXT, `usernumber` TEXT, `nickname` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_chatrecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastmsg_time` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_follow` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userid` TEXT, `usernumber` TEXT, `nickname` TEXT)");
                // Room's bookkeeping table. The hash written by the next statement must equal the
                // identity hash passed to RoomOpenHelper below, or the next open of this file
                // fails the schema check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ba3628ed6ac6a8eaefeeca7078f8fc22\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the five entity tables; room_master_table stays in place.
                _db.execSQL("DROP TABLE IF EXISTS `table_conversation`");
                _db.execSQL("DROP TABLE IF EXISTS `table_chat`");
                _db.execSQL("DROP TABLE IF EXISTS `table_friend`");
                _db.execSQL("DROP TABLE IF EXISTS `table_chatrecord`");
                _db.execSQL("DROP TABLE IF EXISTS `table_follow`");
            }

            // Runs once, after createAllTables on a new file. Each registered callback receives
            // the database in list order, and the null check covers a database built with no
            // callbacks.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // table_chat rows are removed with their conversation (ON DELETE CASCADE), which
                // SQLite only does with foreign keys switched on.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker on this connection before user callbacks run.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after migrations bring an older file to version 17. For each table, the
            // expected columns, foreign keys and indices are compared with what the file holds.
            // The first mismatch throws with both shapes in the message, so the app stops at open
            // instead of working against the wrong schema.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTableConversation = new HashMap<String, TableInfo.Column>(29);
                // Column(name, type, notNull, primaryKeyPosition): id is at key position 1, and 0
                // marks a column outside the key. notNull must mirror NOT NULL in the CREATE
                // statement; for example, a migration that adds unreadcount as plain INTEGER reads
                // back with notNull false, and the equals check below throws.
                _columnsTableConversation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableConversation.put("remoteid", new TableInfo.Column("remoteid", "TEXT", false, 0));
                _columnsTableConversation.put("remotename", new TableInfo.Column("remotename", "TEXT", false, 0));
                _columnsTableConversation.put("remoteavatar", new TableInfo.Column("remoteavatar", "TEXT", false, 0));
                _columnsTableConversation.put("unreadcount", new TableInfo.Column("unreadcount", "INTEGER", true, 0));
                _columnsTableConversation.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsTableConversation.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsTableConversation.put("text", new TableInfo.Column("text", "TEXT", false, 0));
                _columnsTableConversation.put("file", new TableInfo.Column("file", "TEXT", false, 0));
                _columnsTableConversation.put("latlng", new TableInfo.Column("latlng", "TEXT", false, 0));
                _columnsTableConversation.put("giftid", new TableInfo.Column("giftid", "TEXT", false, 0));
                _columnsTableConversation.put("giftname", new TableInfo.Column("giftname", "TEXT", false, 0));
                _columnsTableConversation.put("giftpic", new TableInfo.Column("giftpic", "TEXT", false, 0));
                _columnsTableConversation.put("giftcount", new TableInfo.Column("giftcount", "TEXT", false, 0));
                _columnsTableConversation.put("conver_type", new TableInfo.Column("conver_type", "INTEGER", true, 0));
                _columnsTableConversation.put("groupname", new TableInfo.Column("groupname", "TEXT", false, 0));
                _columnsTableConversation.put("grouppic", new TableInfo.Column("grouppic", "TEXT", false, 0));
                _columnsTableConversation.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0));
                _columnsTableConversation.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                _columnsTableConversation.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
                _columnsTableConversation.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
                _columnsTableConversation.put("issend", new TableInfo.Column("issend", "INTEGER", true, 0));
                _columnsTableConversation.put("is_top", new TableInfo.Column("is_top", "INTEGER", true, 0));
                _columnsTableConversation.put("is_ignore", new TableInfo.Column("is_ignore", "INTEGER", true, 0));
                _columnsTableConversation.put("is_top_time", new TableInfo.Column("is_top_time", "INTEGER", true, 0));
                _columnsTableConversation.put("announcement", new TableInfo.Column("announcement", "TEXT", false, 0));
                _columnsTableConversation.put("announcement_time", new TableInfo.Column("announcement_time", "INTEGER", true, 0));
                _columnsTableConversation.put("is_todo", new TableInfo.Column("is_todo", "INTEGER", true, 0));
                _columnsTableConversation.put("is_forbidden_words", new TableInfo.Column("is_forbidden_words", "INTEGER", true, 0));
                // table_conversation has no foreign keys or indices of its own; the key that
                // references it is checked with table_chat.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableConversation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableConversation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableConversation = new TableInfo("table_conversation", _columnsTableConversation, _foreignKeysTableConversation, _indicesTableConversation);
                final TableInfo _existingTableConversation = TableInfo.read(_db, "table_conversation");
                // Columns are compared as a whole map, so a column that a migration left behind
                // fails the check just as one it forgot to add does.
                if (!_infoTableConversation.equals(_existingTableConversation)) {
                    throw new IllegalStateException("Migration didn't properly handle table_conversation(com.bratetix.smack.db.table.Conversation).\n"
                            + " Expected:\n" + _infoTableConversation + "\n"
                            + " Found:\n" + _existingTableConversation);
                }
                final HashMap<String, TableInfo.Column> _columnsTableChat = new HashMap<String, TableInfo.Column>(49);
                _columnsTableChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                // Because conversation_id is NOT NULL, each chat row must carry a conversation;
                // while foreign keys are on, the key below also requires that conversation to
                // exist.
                _columnsTableChat.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 0));
                _columnsTableChat.put("remoteid", new TableInfo.Column("remoteid", "TEXT", false, 0));
                _columnsTableChat.put("remotename", new TableInfo.Column("remotename", "TEXT", false, 0));
                _columnsTableChat.put("remoteavatar", new TableInfo.Column("remoteavatar", "TEXT", false, 0));
                _columnsTableChat.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsTableChat.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsTableChat.put("text", new TableInfo.Column("text", "TEXT", false, 0));
                _columnsTableChat.put("fileurl", new TableInfo.Column("fileurl", "TEXT", false, 0));
                _columnsTableChat.put("file", new TableInfo.Column("file", "TEXT", false, 0));
                _columnsTableChat.put("latlng", new TableInfo.Column("latlng", "TEXT", false, 0));
                _columnsTableChat.put("issend", new TableInfo.Column("issend", "INTEGER", true, 0));
                _columnsTableChat.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0));
                _columnsTableChat.put("success", new TableInfo.Column("success", "INTEGER", true, 0));
                _columnsTableChat.put("giftid", new TableInfo.Column("giftid", "TEXT", false, 0));
                _columnsTableChat.put("giftname", new TableInfo.Column("giftname", "TEXT", false, 0));
                _columnsTableChat.put("giftpic", new TableInfo.Column("giftpic", "TEXT", false, 0));
                _columnsTableChat.put("giftcount", new TableInfo.Column("giftcount", "TEXT", false, 0));
                _columnsTableChat.put("conver_type", new TableInfo.Column("conver_type", "INTEGER", true, 0));
                _columnsTableChat.put("groupname", new TableInfo.Column("groupname", "TEXT", false, 0));
                _columnsTableChat.put("grouppic", new TableInfo.Column("grouppic", "TEXT", false, 0));
                _columnsTableChat.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0));
                _columnsTableChat.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                _columnsTableChat.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
                _columnsTableChat.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
                _columnsTableChat.put("reviewcount", new TableInfo.Column("reviewcount", "INTEGER", true, 0));
                _columnsTableChat.put("picid", new TableInfo.Column("picid", "TEXT", false, 0));
                _columnsTableChat.put("picscreenshotid", new TableInfo.Column("picscreenshotid", "TEXT", false, 0));
                _columnsTableChat.put("isScreenshoted", new TableInfo.Column("isScreenshoted", "INTEGER", true, 0));
                _columnsTableChat.put("ticket_id", new TableInfo.Column("ticket_id", "TEXT", false, 0));
                _columnsTableChat.put("roomnumber", new TableInfo.Column("roomnumber", "TEXT", false, 0));
                _columnsTableChat.put("valied", new TableInfo.Column("valied", "TEXT", false, 0));
                _columnsTableChat.put("netimg", new TableInfo.Column("netimg", "TEXT", false, 0));
                _columnsTableChat.put("price", new TableInfo.Column("price", "TEXT", false, 0));
                _columnsTableChat.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
                _columnsTableChat.put("btnname", new TableInfo.Column("btnname", "TEXT", false, 0));
                _columnsTableChat.put("extraname", new TableInfo.Column("extraname", "TEXT", false, 0));
                _columnsTableChat.put("validtime", new TableInfo.Column("validtime", "TEXT", false, 0));
                _columnsTableChat.put("userpageid", new TableInfo.Column("userpageid", "TEXT", false, 0));
                _columnsTableChat.put("dynamicid", new TableInfo.Column("dynamicid", "TEXT", false, 0));
                _columnsTableChat.put("productid", new TableInfo.Column("productid", "TEXT", false, 0));
                _columnsTableChat.put("hongbao_money", new TableInfo.Column("hongbao_money", "TEXT", false, 0));
                _columnsTableChat.put("hongbao_id", new TableInfo.Column("hongbao_id", "TEXT", false, 0));
                _columnsTableChat.put("hongbao_num", new TableInfo.Column("hongbao_num", "TEXT", false, 0));
                _columnsTableChat.put("hongbao_words", new TableInfo.Column("hongbao_words", "TEXT", false, 0));
                _columnsTableChat.put("hongbao_status", new TableInfo.Column("hongbao_status", "INTEGER", true, 0));
                _columnsTableChat.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsTableChat.put("is_video", new TableInfo.Column("is_video", "TEXT", false, 0));
                _columnsTableChat.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableChat = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey(referenceTable, onDelete, onUpdate, columns, referencedColumns): the
                // delete action comes before the update action here, the reverse of the CREATE
                // text. So CASCADE is the delete action and NO ACTION the update action.
                _foreignKeysTableChat.add(new TableInfo.ForeignKey("table_conversation", "CASCADE", "NO ACTION", Arrays.asList("conversation_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTableChat = new HashSet<TableInfo.Index>(1);
                // Index(name, unique, columns, orders): non-unique and ascending. A migration that
                // omits this index, or makes it unique, fails the check.
                _indicesTableChat.add(new TableInfo.Index("index_table_chat_conversation_id", false, Arrays.asList("conversation_id"), Arrays.asList("ASC")));
                final TableInfo _infoTableChat = new TableInfo("table_chat", _columnsTableChat, _foreignKeysTableChat, _indicesTableChat);
                final TableInfo _existingTableChat = TableInfo.read(_db, "table_chat");
                if (!_infoTableChat.equals(_existingTableChat)) {
                    throw new IllegalStateException("Migration didn't properly handle table_chat(com.bratetix.smack.db.table.ChatTable).\n"
                            + " Expected:\n" + _infoTableChat + "\n"
                            + " Found:\n" + _existingTableChat);
                }
                // table_friend is checked with the same four-column shape as table_follow below;
                // only the table name differs.
                final HashMap<String, TableInfo.Column> _columnsTableFriend = new HashMap<String, TableInfo.Column>(4);
                _columnsTableFriend.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableFriend.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
                _columnsTableFriend.put("usernumber", new TableInfo.Column("usernumber", "TEXT", false, 0));
                _columnsTableFriend.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableFriend = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableFriend = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableFriend = new TableInfo("table_friend", _columnsTableFriend, _foreignKeysTableFriend, _indicesTableFriend);
                final TableInfo _existingTableFriend = TableInfo.read(_db, "table_friend");
                if (!_infoTableFriend.equals(_existingTableFriend)) {
                    throw new IllegalStateException("Migration didn't properly handle table_friend(com.bratetix.smack.db.table.FriendTable).\n"
                            + " Expected:\n" + _infoTableFriend + "\n"
                            + " Found:\n" + _existingTableFriend);
                }
                // Besides id, table_chatrecord has two NOT NULL integer columns.
                final HashMap<String, TableInfo.Column> _columnsTableChatrecord = new HashMap<String, TableInfo.Column>(3);
                _columnsTableChatrecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableChatrecord.put("lastmsg_time", new TableInfo.Column("lastmsg_time", "INTEGER", true, 0));
                _columnsTableChatrecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableChatrecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableChatrecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableChatrecord = new TableInfo("table_chatrecord", _columnsTableChatrecord, _foreignKeysTableChatrecord, _indicesTableChatrecord);
                final TableInfo _existingTableChatrecord = TableInfo.read(_db, "table_chatrecord");
                if (!_infoTableChatrecord.equals(_existingTableChatrecord)) {
                    throw new IllegalStateException("Migration didn't properly handle table_chatrecord(com.bratetix.smack.db.table.ChatRecordTable).\n"
                            + " Expected:\n" + _infoTableChatrecord + "\n"
                            + " Found:\n" + _existingTableChatrecord);
                }
                final HashMap<String, TableInfo.Column> _columnsTableFollow = new HashMap<String, TableInfo.Column>(4);
                _columnsTableFollow.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableFollow.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
                _columnsTableFollow.put("usernumber", new TableInfo.Column("usernumber", "TEXT", false, 0));
                _columnsTableFollow.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableFollow = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableFollow = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableFollow = new TableInfo("table_follow", _columnsTableFollow, _foreignKeysTableFollow, _indicesTableFollow);
                final TableInfo _existingTableFollow = TableInfo.read(_db, "table_follow");
                if (!_infoTableFollow.equals(_existingTableFollow)) {
                    throw new IllegalStateException("Migration didn't properly handle table_follow(com.bratetix.smack.db.table.FollowTable).\n"
                            + " Expected:\n" + _infoTableFollow + "\n"
                            + " Found:\n" + _existingTableFollow);
                }
            }
        }, "ba3628ed6ac6a8eaefeeca7078f8fc22", "8f435c3f7407efe6741027b19afb9334");
        // The RoomOpenHelper becomes the SQLite callback, so create, upgrade and open events on
        // this file reach the delegate above. configuration.name is the file name, and the
        // configuration's factory builds the concrete helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names the tables whose changes observers can follow. Asking the tracker about a table
        // not listed here fails, so a new entity table belongs in this list as well as in
        // createAllTables, dropAllTables and clearAllTables.
        return new InvalidationTracker(this, "table_conversation", "table_chat", "table_friend", "table_chatrecord", "table_follow");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed, since
        // deleting every row and running VACUUM can take a long time.
        super.assertNotMainThread();
        // The connection is fetched before the transaction so that the checkpoint and VACUUM
        // afterwards run on the same connection.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The five deletes commit together. If one throws, setTransactionSuccessful is skipped
            // and endTransaction rolls all of them back, so the tables are not left half cleared.
            super.beginTransaction();
            // Children before parents, so the foreign key of table_chat is never violated.
            _db.execSQL("DELETE FROM `table_chat`");
            _db.execSQL("DELETE FROM `table_conversation`");
            _db.execSQL("DELETE FROM `table_friend`");
            _db.execSQL("DELETE FROM `table_chatrecord`");
            _db.execSQL("DELETE FROM `table_follow`");
            super.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure, so the transaction is closed and the checkpoint
            // and VACUUM steps still follow.
            super.endTransaction();
            // In WAL mode, a FULL checkpoint copies the write-ahead log into the main file before
            // VACUUM rebuilds it. The cursor is closed at once because only the side effect
            // matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If a caller had its own transaction
            // open, the nested endTransaction above does not commit, inTransaction stays true and
            // compaction is skipped; the deletes take effect when the caller's transaction ends.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ConversationDao getConversationDao() {
        // Double-checked locking: once the DAO is built, the unlocked read returns at once. The
        // second check under the lock stops two threads that both saw null from building two DAOs.
        if (conversationDao != null) {
            return conversationDao;
        } else {
            // All five getters lock on this database object, so a first build here briefly blocks
            // a first build in any of the others.
            synchronized (this) {
                if (conversationDao == null) {
                    // Built at most once per database object.
                    conversationDao = new ConversationDaoImpl(this);
                }
                return conversationDao;
            }
        }
    }

    @Override
    public ChatDao getChatDao() {
        // Same lazy, locked pattern as getConversationDao; ChatDao is served by ChatTableDaoImpl,
        // whose name differs from the interface's.
        if (chatDao != null) {
            return chatDao;
        } else {
            synchronized (this) {
                if (chatDao == null) {
                    chatDao = new ChatTableDaoImpl(this);
                }
                return chatDao;
            }
        }
    }

    @Override
    public FriendDao getFriendDao() {
        // Same lazy, locked pattern as getConversationDao.
        if (friendDao != null) {
            return friendDao;
        } else {
            synchronized (this) {
                if (friendDao == null) {
                    friendDao = new FriendDaoImpl(this);
                }
                return friendDao;
            }
        }
    }

    @Override
    public ChatRecordDao getChatRecordDao() {
        // Same lazy, locked pattern as getConversationDao.
        if (chatRecordDao != null) {
            return chatRecordDao;
        } else {
            synchronized (this) {
                if (chatRecordDao == null) {
                    chatRecordDao = new ChatRecordDaoImpl(this);
                }
                return chatRecordDao;
            }
        }
    }

    @Override
    public FollowDao getFollowDao() {
        // Same lazy, locked pattern as getConversationDao.
        if (followDao != null) {
            return followDao;
        } else {
            synchronized (this) {
                if (followDao == null) {
                    followDao = new FollowDaoImpl(this);
                }
                return followDao;
            }
        }
    }

}
