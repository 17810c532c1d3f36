/*
 * Reads and writes the `table_city` table through Room. Writes go through two prepared-statement
 * adapters built once in the constructor, and each write runs in its own transaction. Reads run
 * SELECTs through pooled RoomSQLiteQuery objects and copy each cursor row, field by field, into a
 * new CityTable. Insert, update and both read loops share the column order id, province_id,
 * province_name, name, code, cityid, so a new entity field must be added to both SQL strings, both
 * bind methods and both loops. tableExists queries sqlite_master instead of the city rows.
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
public final class CityTableDaoImpl implements CityDao {
    // Shared with both adapters; every read and write in this class goes through it.
    private final RoomDatabase database;
    // Compiled once and reused for every insertCity call.
    private final EntityInsertionAdapter<CityTable> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<CityTable> updateAdapter;

    public CityTableDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CityTable>(database) {
            @Override
            public String createQuery() {
                // nullif binds an id of 0 as NULL, so for an integer primary key SQLite picks the
                // next row id instead of storing 0. Any other id is stored as given, and OR
                // REPLACE deletes an existing row with a conflicting key before inserting.
                return "INSERT OR REPLACE INTO `table_city`(`id`,`province_id`,`province_name`,`name`,`code`,`cityid`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityTable value) {
                // Slot numbers must match the column list in createQuery: 1 id, 2 province_id, 3
                // province_name, 4 name, 5 code, 6 cityid.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.province_id);
                // bindString rejects null, so each nullable text field chooses between bindNull
                // and bindString.
                if (value.province_name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.province_name);
                }
                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.code);
                }
                if (value.cityid == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.cityid);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CityTable>(database) {
            @Override
            public String createQuery() {
                // The id appears twice: slot 1 rewrites the key and slot 7 selects the row. Both
                // take value.id, so the row keeps its key, and an id with no matching row changes
                // nothing. OR REPLACE makes a unique-constraint clash during the update delete the
                // clashing row instead of failing.
                return "UPDATE OR REPLACE `table_city` SET `id` = ?,`province_id` = ?,`province_name` = ?,`name` = ?,`code` = ?,`cityid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityTable value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.province_id);
                if (value.province_name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.province_name);
                }
                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.code);
                }
                if (value.cityid == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.cityid);
                }
                // Fills the WHERE slot with the same id that slot 1 wrote.
                stmt.bindLong(7, value.id);
            }
        };
    }

    @Override
    public long insertCity(CityTable table) {
        // The transaction makes the insert all-or-nothing. If insertAndReturnId throws,
        // setTransactionSuccessful is never reached and endTransaction rolls the insert back.
        database.beginTransaction();
        try {
            // The new row id, or -1 when SQLite inserted no row.
            long _result = insertionAdapter.insertAndReturnId(table);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateCity(CityTable table) {
        database.beginTransaction();
        try {
            // handle returns the number of changed rows, but this method drops it, so a caller
            // cannot tell a missing row from a successful update.
            updateAdapter.handle(table);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<CityTable> getCitiesByProvinceId(long provinceid) {
        final String _sql = "SELECT * FROM table_city WHERE province_id = ?";
        // Takes a pooled query object with one argument slot. The finally block releases it back
        // to the pool, and it must not be touched after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, provinceid);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException when a column is absent, before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProvinceId = _cursor.getColumnIndexOrThrow("province_id");
            final int _cursorIndexOfProvinceName = _cursor.getColumnIndexOrThrow("province_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfCityid = _cursor.getColumnIndexOrThrow("cityid");
            // Sized to the row count. When no city has this province id, the loop never runs and
            // an empty list is returned, not null.
            final List<CityTable> _result = new ArrayList<CityTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CityTable _item;
                _item = new CityTable();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpProvince_id;
                _tmpProvince_id = _cursor.getLong(_cursorIndexOfProvinceId);
                _item.province_id = _tmpProvince_id;
                final String _tmpProvince_name;
                _tmpProvince_name = _cursor.getString(_cursorIndexOfProvinceName);
                _item.province_name = _tmpProvince_name;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpCityid;
                _tmpCityid = _cursor.getString(_cursorIndexOfCityid);
                _item.cityid = _tmpCityid;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the statement released on
            // every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CityTable> getAllCities() {
        final String _sql = "SELECT * FROM table_city";
        // Same mapping as getCitiesByProvinceId, but with no WHERE clause, so the statement is
        // acquired with zero argument slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProvinceId = _cursor.getColumnIndexOrThrow("province_id");
            final int _cursorIndexOfProvinceName = _cursor.getColumnIndexOrThrow("province_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfCityid = _cursor.getColumnIndexOrThrow("cityid");
            // An empty table yields an empty list.
            final List<CityTable> _result = new ArrayList<CityTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CityTable _item;
                _item = new CityTable();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpProvince_id;
                _tmpProvince_id = _cursor.getLong(_cursorIndexOfProvinceId);
                _item.province_id = _tmpProvince_id;
                final String _tmpProvince_name;
                _tmpProvince_name = _cursor.getString(_cursorIndexOfProvinceName);
                _item.province_name = _tmpProvince_name;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpCityid;
                _tmpCityid = _cursor.getString(_cursorIndexOfCityid);
                _item.cityid = _tmpCityid;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int tableExists() {
        // Counts the sqlite_master entries of type table named table_city. The result is 1 once
        // the table exists and 0 before.
        final String _sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='table_city'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // COUNT(*) always returns one row, so the else branch only covers a cursor with no
            // rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
