/*
 * Implements ProvinceDao against `table_province` with the same structure as the city DAO. Two
 * statement adapters created in the constructor handle writes, each inside its own transaction,
 * and getAllProvinces copies every cursor row into a new ProvinceTable. The column order id, name,
 * code, pinyin, provinceid is shared by the insert SQL, the update SQL, both bind methods and the
 * read loop, so all of them must change together.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProvinceDaoImpl implements ProvinceDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ProvinceTable> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ProvinceTable> updateAdapter;

    public ProvinceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ProvinceTable>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL so SQLite can choose the key. OR REPLACE
                // overwrites an existing row with the same id, which is how a repeated sync that
                // numbers provinces from 1 again replaces them instead of failing.
                return "INSERT OR REPLACE INTO `table_province`(`id`,`name`,`code`,`pinyin`,`provinceid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProvinceTable value) {
                stmt.bindLong(1, value.id);
                // bindString rejects null, so each nullable text field is bound with bindNull
                // instead.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.code);
                }
                if (value.pinyin == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pinyin);
                }
                if (value.provinceid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.provinceid);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProvinceTable>(database) {
            @Override
            public String createQuery() {
                // Slot 6 repeats the id for the WHERE clause. Because slot 1 gets the same value,
                // the row keeps its key, and an id with no matching row changes nothing.
                return "UPDATE OR REPLACE `table_province` SET `id` = ?,`name` = ?,`code` = ?,`pinyin` = ?,`provinceid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProvinceTable value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.code);
                }
                if (value.pinyin == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pinyin);
                }
                if (value.provinceid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.provinceid);
                }
                stmt.bindLong(6, value.id);
            }
        };
    }

    @Override
    public long insertProvince(ProvinceTable table) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
        database.beginTransaction();
        try {
            // Row id of the inserted row, or -1 when no row was inserted.
            long _result = insertionAdapter.insertAndReturnId(table);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateProvince(ProvinceTable table) {
        database.beginTransaction();
        try {
            // The changed-row count returned by handle is discarded.
            updateAdapter.handle(table);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<ProvinceTable> getAllProvinces() {
        final String _sql = "SELECT * FROM table_province";
        // Pooled statement with no arguments; released in finally after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Looked up once per query. A missing column makes getColumnIndexOrThrow throw before
            // any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            final int _cursorIndexOfProvinceid = _cursor.getColumnIndexOrThrow("provinceid");
            // Sized from the cursor count; an empty table gives an empty list.
            final List<ProvinceTable> _result = new ArrayList<ProvinceTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProvinceTable _item;
                _item = new ProvinceTable();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpPinyin;
                _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.pinyin = _tmpPinyin;
                final String _tmpProvinceid;
                _tmpProvinceid = _cursor.getString(_cursorIndexOfProvinceid);
                _item.provinceid = _tmpProvinceid;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
