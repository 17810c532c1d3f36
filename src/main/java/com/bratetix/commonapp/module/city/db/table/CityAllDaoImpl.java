/*
 * Implements CityAllDao on top of a RoomDatabase. insert writes one CityAllTable through a
 * prepared INSERT OR REPLACE inside its own transaction and returns the row id. getAll runs a
 * plain SELECT and copies each cursor row into a new CityAllTable. The insertion adapter is built
 * once in the constructor and reused for every insert.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for table_city_all, with the same transaction and cursor handling as CityTableDaoImpl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CityAllDaoImpl implements CityAllDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<CityAllTable> insertionAdapter;

    public CityAllDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CityAllTable>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so that SQLite generates the id. For
                // example, id 0 inserts a fresh row, while id 5 replaces the existing row 5.
                return "INSERT OR REPLACE INTO `table_city_all`(`id`,`name`,`code`,`pinyin`,`cityid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityAllTable value) {
                // Parameters are bound by position in the column order of the INSERT above, so
                // adding a column means changing both.
                stmt.bindLong(1, value.id);
                // Each nullable string is bound with bindNull when it is null, so a missing value
                // is stored as SQL NULL.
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
                if (value.cityid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.cityid);
                }
            }
        };
    }

    @Override
    public long insert(CityAllTable table) {
        // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
        // finally then commits, or rolls back and lets the exception propagate.
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(table);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<CityAllTable> getAll() {
        final String _sql = "SELECT * FROM table_city_all";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indices are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            final int _cursorIndexOfCityid = _cursor.getColumnIndexOrThrow("cityid");
            // Presized with the row count, so an empty table yields an empty list, not null.
            final List<CityAllTable> _result = new ArrayList<CityAllTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CityAllTable _item = new CityAllTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.cityid = _cursor.getString(_cursorIndexOfCityid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement is released even when reading a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
