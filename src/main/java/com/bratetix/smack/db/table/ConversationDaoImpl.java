/*
 * Maps Conversation objects to and from rows of the SQLite table table_conversation through the
 * Room library, with one insert, one update, one delete and a set of read queries. Every write
 * goes through one of three statement adapters built in the constructor, and each write method
 * wraps its single adapter call in a transaction on the shared RoomDatabase. Each read method
 * acquires a pooled RoomSQLiteQuery, binds any argument, runs it, and copies every column of each
 * cursor row into a new Conversation using the same 29-column mapping. Each read then closes the
 * cursor and releases the query in a finally block. The column order in the insert and update bind
 * methods, and the column names read back, must match the table schema, or binding or reading
 * fails.
 */
package com.bratetix.smack.db.table;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state in fields: each method builds its own statement, cursor and result
 * locally and touches only the database handle and the adapters created once in the constructor.
 */
public final class ConversationDaoImpl implements ConversationDao {
    /**
     * The database that every query, cursor and transaction in this class runs against; it is set
     * once in the constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement used by insert; its createQuery and bind
     * must agree on the same 29 columns in the same order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfConversation;

    /**
     * Removes a row by its id alone; used by delete, which needs nothing from the Conversation
     * except that field.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConversation;

    /**
     * Rewrites every column of the row found by id; used by update, and binds 30 parameters where
     * the insert adapter binds 29.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfConversation;

    /**
     * Only stores the database and creates the three adapters; no SQL runs in the constructor
     * itself, so it is cheap and cannot fail on schema problems.
     */
    public ConversationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insertion adapter as an anonymous subclass. Placeholder 1 is always the id, and
        // placeholders 2 to 29 follow the column list in createQuery one for one.
        this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
            // An id of 0 is stored as NULL so that SQLite assigns a new row id
            @Override
            public String createQuery() {
                // OR REPLACE means that when the new row clashes with an existing one on the
                // primary key or any unique constraint, SQLite deletes the old row and inserts
                // this one. Inserting a Conversation whose id already exists therefore overwrites
                // that row instead of failing. The order of the column list fixes the placeholder
                // numbers used in bind below, so a new column must be added at the same position
                // in both places.
                return "INSERT OR REPLACE INTO `table_conversation`(`id`,`remoteid`,`remotename`,`remoteavatar`,`unreadcount`,`time`,`type`,`text`,`file`,`latlng`,`giftid`,`giftname`,`giftpic`,`giftcount`,`conver_type`,`groupname`,`grouppic`,`groupid`,`address`,`lat`,`lng`,`issend`,`is_top`,`is_ignore`,`is_top_time`,`announcement`,`announcement_time`,`is_todo`,`is_forbidden_words`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds each field to its 1-based placeholder in the order of the column list. A
            // String field that is null is bound with bindNull rather than bindString, and each
            // boolean is stored as the integer 1 or 0.
            @Override
            public void bind(SupportSQLiteStatement stmt, Conversation value) {
                // Bound as a raw long. For id 0, the nullif in the query turns it into NULL and
                // SQLite picks the id. For any other value, say 42, the row is written with id 42
                // and replaces any existing row 42.
                stmt.bindLong(1, value.id);
                // Every nullable String field follows this branch: null becomes SQL NULL, anything
                // else is stored as text, so an empty string and a null stay distinct in the
                // table.
                if (value.remoteid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.remoteid);
                }
                if (value.remotename == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.remotename);
                }
                if (value.remoteavatar == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.remoteavatar);
                }
                // unreadcount, time and type are primitives, so they are bound directly with no
                // null branch; an unset field is stored as 0.
                stmt.bindLong(5, value.unreadcount);
                stmt.bindLong(6, value.time);
                stmt.bindLong(7, value.type);
                if (value.text == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.text);
                }
                if (value.file == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.file);
                }
                if (value.latlng == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.latlng);
                }
                if (value.giftid == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.giftid);
                }
                if (value.giftname == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.giftname);
                }
                if (value.giftpic == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.giftpic);
                }
                if (value.giftcount == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.giftcount);
                }
                stmt.bindLong(15, value.conver_type);
                if (value.groupname == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.groupname);
                }
                if (value.grouppic == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.grouppic);
                }
                if (value.groupid == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.groupid);
                }
                if (value.address == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.address);
                }
                if (value.lat == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.lat);
                }
                if (value.lng == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.lng);
                }
                final int _tmp;
                // Booleans go in as integers: true binds 1 and false binds 0. Every read method
                // turns any non-zero value back into true, so the round trip keeps the flag.
                _tmp = value.issend ? 1 : 0;
                stmt.bindLong(22, _tmp);
                final int _tmp_1;
                _tmp_1 = value.is_top ? 1 : 0;
                stmt.bindLong(23, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.is_ignore ? 1 : 0;
                stmt.bindLong(24, _tmp_2);
                // is_top_time and announcement_time are plain longs placed between string and flag
                // columns. Their placeholder numbers, 25 and 27, must not shift unless the column
                // list moves with them.
                stmt.bindLong(25, value.is_top_time);
                if (value.announcement == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.announcement);
                }
                stmt.bindLong(27, value.announcement_time);
                final int _tmp_3;
                _tmp_3 = value.is_todo ? 1 : 0;
                stmt.bindLong(28, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.is_forbidden_words ? 1 : 0;
                // is_forbidden_words is placeholder 29, the last of the 29 columns named in the
                // query. Adding a column means adding it to the list, to the VALUES placeholders,
                // and here.
                stmt.bindLong(29, _tmp_4);
            }
        };
        // Deletion adapter keyed on id only. The other fields of the passed Conversation have no
        // effect on which row is removed.
        this.__deletionAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
            @Override
            public String createQuery() {
                // Matches only rows whose id equals the bound value. When none match, nothing is
                // deleted and handle reports 0.
                return "DELETE FROM `table_conversation` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Conversation value) {
                // The insert adapter never stores id 0, because nullif turns it into NULL.
                // Deleting a Conversation whose id is still 0 therefore removes no row written
                // through this class.
                stmt.bindLong(1, value.id);
            }
        };
        // Update adapter: rewrites all 29 columns of the row whose id equals the object's id.
        this.__updateAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
            @Override
            public String createQuery() {
                // The WHERE placeholder is a 30th parameter after the 29 SET placeholders, and SET
                // `id` = ? writes the same id back. OR REPLACE makes SQLite delete any other row
                // that the new values would clash with on a unique constraint, instead of aborting
                // the update.
                return "UPDATE OR REPLACE `table_conversation` SET `id` = ?,`remoteid` = ?,`remotename` = ?,`remoteavatar` = ?,`unreadcount` = ?,`time` = ?,`type` = ?,`text` = ?,`file` = ?,`latlng` = ?,`giftid` = ?,`giftname` = ?,`giftpic` = ?,`giftcount` = ?,`conver_type` = ?,`groupname` = ?,`grouppic` = ?,`groupid` = ?,`address` = ?,`lat` = ?,`lng` = ?,`issend` = ?,`is_top` = ?,`is_ignore` = ?,`is_top_time` = ?,`announcement` = ?,`announcement_time` = ?,`is_todo` = ?,`is_forbidden_words` = ? WHERE `id` = ?";
            }

            // Binds placeholders 1 to 29 exactly as the insert adapter does, then binds the id
            // again as placeholder 30 for the WHERE clause.
            @Override
            public void bind(SupportSQLiteStatement stmt, Conversation value) {
                // Unlike the insert statement there is no nullif here, so an id of 0 is written
                // and matched as 0. Since the insert adapter never stores 0, updating such an
                // object changes no row.
                stmt.bindLong(1, value.id);
                if (value.remoteid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.remoteid);
                }
                if (value.remotename == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.remotename);
                }
                if (value.remoteavatar == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.remoteavatar);
                }
                stmt.bindLong(5, value.unreadcount);
                stmt.bindLong(6, value.time);
                stmt.bindLong(7, value.type);
                if (value.text == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.text);
                }
                if (value.file == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.file);
                }
                if (value.latlng == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.latlng);
                }
                if (value.giftid == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.giftid);
                }
                if (value.giftname == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.giftname);
                }
                if (value.giftpic == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.giftpic);
                }
                if (value.giftcount == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.giftcount);
                }
                stmt.bindLong(15, value.conver_type);
                if (value.groupname == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.groupname);
                }
                if (value.grouppic == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.grouppic);
                }
                if (value.groupid == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.groupid);
                }
                if (value.address == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.address);
                }
                if (value.lat == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.lat);
                }
                if (value.lng == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.lng);
                }
                final int _tmp;
                _tmp = value.issend ? 1 : 0;
                stmt.bindLong(22, _tmp);
                final int _tmp_1;
                _tmp_1 = value.is_top ? 1 : 0;
                stmt.bindLong(23, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.is_ignore ? 1 : 0;
                stmt.bindLong(24, _tmp_2);
                stmt.bindLong(25, value.is_top_time);
                if (value.announcement == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.announcement);
                }
                stmt.bindLong(27, value.announcement_time);
                final int _tmp_3;
                _tmp_3 = value.is_todo ? 1 : 0;
                stmt.bindLong(28, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.is_forbidden_words ? 1 : 0;
                stmt.bindLong(29, _tmp_4);
                // The same id fills placeholder 30. For a Conversation with id 42 the statement is
                // SET id = 42 ... WHERE id = 42, which rewrites row 42 in place and changes
                // nothing if there is no row 42.
                stmt.bindLong(30, value.id);
            }
        };
    }

    /**
     * Returns every conversation, newest time first. An empty table gives an empty list, not null.
     */
    @Override
    public List<Conversation> getAll() {
        // No WHERE clause, so rows of every type and conver_type are returned. Rows with equal
        // time come back in an order the query does not fix.
        final String _sql = "SELECT * FROM table_conversation ORDER BY time DESC";
        // Acquires a pooled query sized for zero bound arguments. It must be released in the
        // finally block so the pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the query on the shared database. From here on the cursor is owned by this method
        // and closed in finally, even if mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column position is looked up once before the loop instead of once per row.
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // schema mismatch fails before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            // Pre-sizes the list to the cursor's row count, so adding every row needs no regrowth;
            // a count of 0 gives an empty list.
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext runs the body once per row and
            // not at all for an empty result.
            while(_cursor.moveToNext()) {
                final Conversation _item;
                _item = new Conversation();
                // Each row becomes a fresh Conversation filled field by field from the positions
                // found above. This is the same field set the insert adapter writes, so an
                // inserted object reads back with the same values.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                // unreadcount and type are read with getInt and time with getLong, matching the
                // primitive field types they are assigned to.
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.lat = _cursor.getString(_cursorIndexOfLat);
                _item.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                // Flags are read as int, and any non-zero value becomes true. A stored 1 reads as
                // true and 0 as false, undoing the mapping in bind; a stored 2 would also read as
                // true.
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _item.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _item.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _item.is_ignore = _tmp_2 != 0;
                // is_top_time is read with getLong, the same width it was written with, so large
                // timestamp-sized values are not cut to int.
                _item.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _item.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _item.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _item.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _item.is_forbidden_words = _tmp_4 != 0;
                // Rows are appended in cursor order, so the list keeps the time-descending order
                // of the query.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every exit, normal or exceptional, so the cursor's resources are freed even
            // when a column lookup throws.
            _cursor.close();
            // Returns the query object to Room's pool. It is not used after this line.
            _statement.release();
        }
    }

    /**
     * Same row mapping as getAll, filtered to conver_type 1. findUnsentGroup uses the same filter,
     * while findByRemoteId filters on conver_type 0.
     */
    @Override
    public List<Conversation> getGroups() {
        // The constant 1 is written into the SQL, so nothing is bound and acquire is called with a
        // count of 0.
        final String _sql = "SELECT * FROM table_conversation WHERE conver_type = 1 ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The filtered query runs on the same database. Only matching rows reach the cursor, so
        // the list capacity below equals the number of conver_type 1 rows.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Conversation _item;
                _item = new Conversation();
                // Row-to-object mapping is identical to getAll. A column added to the table has to
                // be read in every read method of this class, not only one.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.lat = _cursor.getString(_cursorIndexOfLat);
                _item.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _item.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _item.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _item.is_ignore = _tmp_2 != 0;
                _item.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _item.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _item.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _item.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _item.is_forbidden_words = _tmp_4 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes all columns of the given Conversation over the row with the same id, inside a
     * transaction. The number of rows changed, which handle returns, is not passed back, so the
     * method returns the same way whether or not a row matched.
     */
    @Override
    public void update(Conversation conversation) {
        // beginTransaction comes before the try, so endTransaction in finally is never reached
        // without a matching begin.
        __db.beginTransaction();
        try {
            // handle binds the object through the update adapter and executes the statement.
            __updateAdapterOfConversation.handle(conversation);
            // Reached only if handle returned normally. If handle throws, this line is skipped and
            // endTransaction rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            // Commits when the transaction was marked successful, otherwise rolls back; runs on
            // every path out of the try.
            __db.endTransaction();
        }
    }

    /**
     * Inserts or replaces one row and returns the row id SQLite reports for it.
     */
    @Override
    public long insert(Conversation conversation) {
        __db.beginTransaction();
        try {
            // For a Conversation with id 0, the result is the id SQLite assigned, for example 15
            // if that is the next row id. The passed object's id field is not set here, so a
            // caller that later calls update or delete with the same object must first copy this
            // value into it.
            long _result = __insertionAdapterOfConversation.insertAndReturnId(conversation);
            __db.setTransactionSuccessful();
            // The return sits inside try, after setTransactionSuccessful, so the finally block
            // commits before the caller receives the id.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns conversations whose remoteid does not appear in the userid column of table_friend,
     * newest first, mapped the same way as getAll.
     */
    @Override
    public List<Conversation> getNonFriends() {
        // NOT IN with a subquery follows SQL null rules. A row whose remoteid is NULL is never
        // returned. If any userid in table_friend is NULL, the NOT IN test is never true and the
        // result is empty. Rows are filtered only by remoteid, not by conver_type.
        final String _sql = "SELECT * FROM table_conversation WHERE table_conversation.remoteid not in (SELECT userid FROM table_friend) ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The subquery reads table_friend at query time, so the result reflects that table's
        // contents at the moment this runs.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Conversation _item;
                _item = new Conversation();
                // Same field-by-field mapping as the other list methods. Only the filter in the
                // SQL above differs.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.lat = _cursor.getString(_cursorIndexOfLat);
                _item.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _item.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _item.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _item.is_ignore = _tmp_2 != 0;
                _item.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _item.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _item.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _item.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _item.is_forbidden_words = _tmp_4 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the row with the conversation's id and returns how many rows were removed: 0 when no
     * row had that id.
     */
    @Override
    public int delete(Conversation conversation) {
        // Starts the row count at 0. With a single entity it ends up equal to the value handle
        // returns.
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle binds the id through the deletion adapter, executes the DELETE and returns
            // the affected row count, which is added here.
            _total += __deletionAdapterOfConversation.handle(conversation);
            // Marked successful only after handle returned, so a failing delete is rolled back by
            // endTransaction.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns conversations whose remoteid matches a userid in table_friend, newest first.
     */
    @Override
    public List<Conversation> getFriends() {
        // The comma join is an inner join, so each conversation appears once per matching friend
        // row. If two table_friend rows share userid u1, the conversation with remoteid u1 is
        // listed twice. Only table_conversation.* is selected, so the cursor has exactly the
        // columns read below. Rows with a NULL remoteid never match.
        final String _sql = "SELECT table_conversation.* FROM table_conversation,table_friend WHERE table_conversation.remoteid = table_friend.userid ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cursor holds joined rows, so its count, and the list capacity taken from it, can
        // exceed the number of distinct conversations when friend rows repeat.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Conversation _item;
                _item = new Conversation();
                // Mapping is unchanged from getAll because only conversation columns were
                // selected; the friend columns never reach the cursor.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.lat = _cursor.getString(_cursorIndexOfLat);
                _item.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _item.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _item.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _item.is_ignore = _tmp_2 != 0;
                _item.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _item.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _item.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _item.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _item.is_forbidden_words = _tmp_4 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one conversation with the given type, or null when none has it.
     */
    @Override
    public Conversation findByType(int type) {
        // LIMIT 1 with no ORDER BY means that when several rows share the type, the query does not
        // fix which one comes back.
        final String _sql = "SELECT * FROM table_conversation WHERE type = ? LIMIT 1";
        // Pooled query sized for one argument, matching the single placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Argument positions are 1-based. type is a primitive int, so no null branch is needed.
        _statement.bindLong(_argIndex, type);
        // The argument is bound before the query runs, so the cursor already reflects the type
        // filter.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final Conversation _result;
            // moveToFirst is false for an empty result, and only then is null returned, so callers
            // must handle null.
            if(_cursor.moveToFirst()) {
                _result = new Conversation();
                // With LIMIT 1 there is at most one row, so the fields are filled once from the
                // first row and no loop is needed.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _result.time = _cursor.getLong(_cursorIndexOfTime);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.text = _cursor.getString(_cursorIndexOfText);
                _result.file = _cursor.getString(_cursorIndexOfFile);
                _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _result.address = _cursor.getString(_cursorIndexOfAddress);
                _result.lat = _cursor.getString(_cursorIndexOfLat);
                _result.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _result.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _result.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _result.is_ignore = _tmp_2 != 0;
                _result.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _result.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _result.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _result.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _result.is_forbidden_words = _tmp_4 != 0;
            } else {
                // No row had the given type; the null result passes through the finally block
                // unchanged.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every conversation except those with type 7, newest first. findType7 below returns
     * one of the rows this method leaves out.
     */
    @Override
    public List<Conversation> getExceptType7() {
        // The value 7 is written into the SQL, so nothing is bound. Rows with type 7 are excluded,
        // and every other type value is kept.
        final String _sql = "SELECT * FROM table_conversation  WHERE type != 7 ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the filtered query; the list below holds only rows whose type differs from 7.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Conversation _item;
                _item = new Conversation();
                // Same mapping as getAll; a row read here always has a type other than 7 because
                // of the WHERE clause.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.lat = _cursor.getString(_cursorIndexOfLat);
                _item.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _item.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _item.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _item.is_ignore = _tmp_2 != 0;
                _item.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _item.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _item.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _item.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _item.is_forbidden_words = _tmp_4 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the newest conversation with conver_type 1 whose issend flag is not 1, or null if
     * there is none.
     */
    @Override
    public Conversation findUnsentGroup() {
        // The bind methods store issend as 1 or 0, so issend != 1 selects rows stored as 0.
        // Ordering by time DESC before LIMIT 1 makes the newest such row the one returned. For
        // example, with two matching rows at time 100 and 200, the row at 200 comes back.
        final String _sql = "SELECT * FROM table_conversation WHERE conver_type = 1 AND issend !=1 ORDER BY time DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // No arguments are bound because both filter values are written into the SQL.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final Conversation _result;
            // An empty cursor sends control to the else branch, leaving the result null. Otherwise
            // the single newest matching row is copied.
            if(_cursor.moveToFirst()) {
                _result = new Conversation();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _result.time = _cursor.getLong(_cursorIndexOfTime);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.text = _cursor.getString(_cursorIndexOfText);
                _result.file = _cursor.getString(_cursorIndexOfFile);
                _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _result.address = _cursor.getString(_cursorIndexOfAddress);
                _result.lat = _cursor.getString(_cursorIndexOfLat);
                _result.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _result.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _result.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _result.is_ignore = _tmp_2 != 0;
                _result.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _result.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _result.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _result.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _result.is_forbidden_words = _tmp_4 != 0;
            } else {
                // No unsent row with conver_type 1 exists, so null is returned.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one conversation with type 7, or null. It behaves like findByType called with 7.
     */
    @Override
    public Conversation findType7() {
        // As in findByType, LIMIT 1 without ORDER BY does not fix which row is returned when
        // several have type 7.
        final String _sql = "SELECT * FROM table_conversation WHERE type = 7 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final Conversation _result;
            // At most one row can be present, so a single moveToFirst decides between a filled
            // object and null.
            if(_cursor.moveToFirst()) {
                _result = new Conversation();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _result.time = _cursor.getLong(_cursorIndexOfTime);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.text = _cursor.getString(_cursorIndexOfText);
                _result.file = _cursor.getString(_cursorIndexOfFile);
                _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _result.address = _cursor.getString(_cursorIndexOfAddress);
                _result.lat = _cursor.getString(_cursorIndexOfLat);
                _result.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _result.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _result.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _result.is_ignore = _tmp_2 != 0;
                _result.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _result.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _result.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _result.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _result.is_forbidden_words = _tmp_4 != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds the conversation for a remote id among rows with conver_type 0, or returns null.
     */
    @Override
    public Conversation findByRemoteId(String remoteid) {
        // conver_type = 0 limits the lookup to rows of that kind, so a row with the same remoteid
        // but conver_type 1 is not returned. LIMIT 1 without ORDER BY leaves the choice open when
        // several rows match.
        final String _sql = "SELECT * FROM table_conversation WHERE remoteid = ? AND conver_type = 0 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. Since remoteid = NULL is never true in SQL, a null
        // remoteid always makes this method return null.
        if (remoteid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, remoteid);
        }
        // The query runs only after the argument is bound, in either branch above.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final Conversation _result;
            if(_cursor.moveToFirst()) {
                _result = new Conversation();
                // Same mapping as the other single-row lookups; the returned remoteid equals the
                // argument because of the WHERE clause.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _result.time = _cursor.getLong(_cursorIndexOfTime);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.text = _cursor.getString(_cursorIndexOfText);
                _result.file = _cursor.getString(_cursorIndexOfFile);
                _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _result.address = _cursor.getString(_cursorIndexOfAddress);
                _result.lat = _cursor.getString(_cursorIndexOfLat);
                _result.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _result.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _result.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _result.is_ignore = _tmp_2 != 0;
                _result.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _result.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _result.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _result.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _result.is_forbidden_words = _tmp_4 != 0;
            } else {
                // No row with this remoteid and conver_type 0 exists, so null is returned.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a conversation by group id with no conver_type filter, or returns null.
     */
    @Override
    public Conversation findByGroupId(String groupid) {
        // Any row whose groupid matches is eligible, whatever its conver_type. LIMIT 1 without
        // ORDER BY leaves the pick open when several rows share a groupid.
        final String _sql = "SELECT * FROM table_conversation WHERE groupid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in findByRemoteId, a null groupid is bound as NULL, which matches no row, so the
        // method returns null.
        if (groupid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupid);
        }
        // Runs the lookup after binding; the cursor holds zero or one row.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
            final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
            final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
            final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
            final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("is_top");
            final int _cursorIndexOfIsIgnore = _cursor.getColumnIndexOrThrow("is_ignore");
            final int _cursorIndexOfIsTopTime = _cursor.getColumnIndexOrThrow("is_top_time");
            final int _cursorIndexOfAnnouncement = _cursor.getColumnIndexOrThrow("announcement");
            final int _cursorIndexOfAnnouncementTime = _cursor.getColumnIndexOrThrow("announcement_time");
            final int _cursorIndexOfIsTodo = _cursor.getColumnIndexOrThrow("is_todo");
            final int _cursorIndexOfIsForbiddenWords = _cursor.getColumnIndexOrThrow("is_forbidden_words");
            final Conversation _result;
            if(_cursor.moveToFirst()) {
                _result = new Conversation();
                // Filled only when a row exists. Its groupid equals the argument, and its other
                // fields are read exactly as in the other lookups.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _result.time = _cursor.getLong(_cursorIndexOfTime);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.text = _cursor.getString(_cursorIndexOfText);
                _result.file = _cursor.getString(_cursorIndexOfFile);
                _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
                _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
                _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
                _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
                _result.address = _cursor.getString(_cursorIndexOfAddress);
                _result.lat = _cursor.getString(_cursorIndexOfLat);
                _result.lng = _cursor.getString(_cursorIndexOfLng);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIssend);
                _result.issend = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
                _result.is_top = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIgnore);
                _result.is_ignore = _tmp_2 != 0;
                _result.is_top_time = _cursor.getLong(_cursorIndexOfIsTopTime);
                _result.announcement = _cursor.getString(_cursorIndexOfAnnouncement);
                _result.announcement_time = _cursor.getLong(_cursorIndexOfAnnouncementTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsTodo);
                _result.is_todo = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForbiddenWords);
                _result.is_forbidden_words = _tmp_4 != 0;
            } else {
                // No row with this groupid exists, so null is returned.
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor on every path, including when a column lookup above throws.
            _cursor.close();
            // Releases the pooled query as the last step; it is not used after this.
            _statement.release();
        }
    }
}
