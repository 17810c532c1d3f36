/*
 * Implements ChatRecordDao by hand against a RoomDatabase. Prepared adapters hold the insert and
 * update SQL and bind entity fields to it. Each write runs inside its own transaction, and
 * findFirst maps a cursor row back into a ChatRecordTable.
 */
package com.bratetix.smack.db.table;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ChatRecordDaoImpl implements ChatRecordDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<ChatRecordTable> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<ChatRecordTable> updateAdapter;

    public ChatRecordDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<ChatRecordTable>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_chatrecord`(`id`,`lastmsg_time`,`type`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRecordTable value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.lastmsg_time);
                stmt.bindLong(3, value.type);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatRecordTable>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `table_chatrecord` SET `id` = ?,`lastmsg_time` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRecordTable value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.lastmsg_time);
                stmt.bindLong(3, value.type);
                // The id is bound twice: once as the new value and once in WHERE to find the row
                // to change.
                stmt.bindLong(4, value.id);
            }
        };
    }

    @Override
    public long insert(ChatRecordTable chatRecordTable) {
        // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction in
        // finally rolls the insert back.
        db.beginTransaction();
        try {
            long _result = insertAdapter.insertAndReturnId(chatRecordTable);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(ChatRecordTable chatRecordTable) {
        db.beginTransaction();
        try {
            // handle runs the UPDATE; if no row has this id, nothing changes.
            updateAdapter.handle(chatRecordTable);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ChatRecordTable findFirst() {
        // The second argument is the number of bind parameters, which is zero here.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM table_chatrecord WHERE type = 0 LIMIT 1", 0);
        final Cursor _cursor = db.query(_sql);
        try {
            // getColumnIndexOrThrow throws at once if the table lacks a column, instead of reading
            // a wrong index.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLastmsgTime = _cursor.getColumnIndexOrThrow("lastmsg_time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final ChatRecordTable _result;
            // An empty result yields null rather than an object with default fields.
            if (_cursor.moveToFirst()) {
                _result = new ChatRecordTable();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.lastmsg_time = _cursor.getLong(_cursorIndexOfLastmsgTime);
                _result.type = _cursor.getInt(_cursorIndexOfType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws. release hands
            // the query back to a shared pool, so it must not be used afterwards.
            _cursor.close();
            _sql.release();
        }
    }
}
