/*
 * Implements FollowDao directly against a RoomDatabase. The constructor prepares one adapter per
 * kind of statement, plus a shared delete-all statement. Each write method wraps its statement in
 * a transaction that commits only when setTransactionSuccessful is reached. getAll copies each
 * cursor row into a new FollowTable, and the three text columns may be null, in which case they
 * are bound as SQL NULL.
 */
package com.bratetix.smack.db.table;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class FollowDaoImpl implements FollowDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<FollowTable> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<FollowTable> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<FollowTable> updateAdapter;

    /**
     * Reusable statement for clear; each acquire must be paired with a release so the statement
     * can be used again.
     */
    private final SharedSQLiteStatement clearStatement;

    public FollowDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<FollowTable>(__db) {
            @Override
            public String createQuery() {
                // nullif makes an id of 0 insert as NULL, which lets SQLite assign the key. A
                // nonzero id replaces the row with that id.
                return "INSERT OR REPLACE INTO `table_follow`(`id`,`userid`,`usernumber`,`nickname`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FollowTable value) {
                stmt.bindLong(1, value.id);
                // bindString does not accept null, so each nullable field needs this branch.
                if (value.userid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userid);
                }
                if (value.usernumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.usernumber);
                }
                if (value.nickname == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.nickname);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FollowTable>(__db) {
            @Override
            public String createQuery() {
                // The delete matches only the id; all other fields of the passed object are
                // ignored.
                return "DELETE FROM `table_follow` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FollowTable value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FollowTable>(__db) {
            @Override
            public String createQuery() {
                // The id is bound both as the new value and as the WHERE key, so an object whose
                // id has no row updates nothing.
                return "UPDATE OR REPLACE `table_follow` SET `id` = ?,`userid` = ?,`usernumber` = ?,`nickname` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FollowTable value) {
                stmt.bindLong(1, value.id);
                if (value.userid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userid);
                }
                if (value.usernumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.usernumber);
                }
                if (value.nickname == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.nickname);
                }
                stmt.bindLong(5, value.id);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from table_follow";
                return _query;
            }
        };
    }

    @Override
    public long insert(FollowTable followTable) {
        db.beginTransaction();
        try {
            long _result = insertAdapter.insertAndReturnId(followTable);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(FollowTable converstaion) {
        db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows deleted, which is 0 when no row has this id.
            _total += deleteAdapter.handle(converstaion);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int clear() {
        // The statement is acquired before the transaction and released in finally after the
        // transaction ends, so it is returned even if the delete fails.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        db.beginTransaction();
        try {
            // Returns how many rows were deleted, which is 0 on an already empty table.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public void update(FollowTable converstaion) {
        db.beginTransaction();
        try {
            // The count of changed rows is dropped, so the caller cannot tell whether a row
            // matched.
            updateAdapter.handle(converstaion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<FollowTable> getAll() {
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM table_follow", 0);
        final Cursor _cursor = db.query(_sql);
        try {
            // Column positions are looked up once by name and then reused for every row.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
            final int _cursorIndexOfUsernumber = _cursor.getColumnIndexOrThrow("usernumber");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            // The list is sized from getCount; an empty table yields an empty list, never null.
            final List<FollowTable> _result = new ArrayList<FollowTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FollowTable _item;
                _item = new FollowTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.userid = _cursor.getString(_cursorIndexOfUserid);
                _item.usernumber = _cursor.getString(_cursorIndexOfUsernumber);
                _item.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and query are released even if mapping throws.
            _cursor.close();
            _sql.release();
        }
    }

}
