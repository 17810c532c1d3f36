/*
 * Supplies the concrete CourseDataBase: the open helper that creates, drops and checks the course
 * table for schema version 5, change tracking on that table, and one shared CourseDao. Room's open
 * helper calls the delegate below when the file is created, opened or needs migrating. The hash
 * strings passed with it are compared against the one stored in room_master_table to tell whether
 * the file's schema matches.
 */
package com.bratetix.commonapp.module.course.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class CourseDataBase_Impl extends CourseDataBase {
    private volatile CourseDao cachedDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must line up with the insert statement and cursor mapping in
                // CourseDaoImpl and with the CourseTable fields; the two int fields are NOT NULL
                // because Java ints cannot be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_course` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` TEXT, `lession_progress` INTEGER NOT NULL, `lession_index` INTEGER NOT NULL, `lession_id` TEXT)");
                // room_master_table holds a single fixed-id row with the schema identity hash, the
                // same value handed to the open helper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c3df9c0ddb29f3168721819c571cee79\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // With fallbackToDestructiveMigration set in CourseDbManager, a version change
                // without a migration path drops the table here, losing all stored progress.
                _db.execSQL("DROP TABLE IF EXISTS `table_course`");
            }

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
                // The open database is stored before the invalidation tracker is set up and the
                // callbacks run, since both work against it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The expected table is rebuilt column by column with type, not-null flag and
                // primary key position (1 for id, 0 for the rest), no foreign keys and no indices,
                // then compared with the table read from the file; any difference throws.
                final HashMap<String, TableInfo.Column> _columnsTableCourse = new HashMap<String, TableInfo.Column>(5);
                _columnsTableCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableCourse.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0));
                _columnsTableCourse.put("lession_progress", new TableInfo.Column("lession_progress", "INTEGER", true, 0));
                _columnsTableCourse.put("lession_index", new TableInfo.Column("lession_index", "INTEGER", true, 0));
                _columnsTableCourse.put("lession_id", new TableInfo.Column("lession_id", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableCourse = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableCourse = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableCourse = new TableInfo("table_course", _columnsTableCourse, _foreignKeysTableCourse, _indicesTableCourse);
                final TableInfo _existingTableCourse = TableInfo.read(_db, "table_course");
                if (!_infoTableCourse.equals(_existingTableCourse)) {
                    throw new IllegalStateException("Migration didn't properly handle table_course(com.bratetix.commonapp.module.course.db.CourseTable).\n"
                            + " Expected:\n" + _infoTableCourse + "\n"
                            + " Found:\n" + _existingTableCourse);
                }
            }
        }, "c3df9c0ddb29f3168721819c571cee79", "f83f708091deae6462bbcbce76cf056f");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only table_course is tracked, so observers are told about changes to that table.
        return new InvalidationTracker(this, "table_course");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_course`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes the committed deletes into the main file; VACUUM runs
            // only outside a transaction because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CourseDao courseDao() {
        // Double-checked locking on the volatile field gives one CourseDaoImpl per database
        // instance.
        if (cachedDao != null) {
            return cachedDao;
        } else {
            synchronized(this) {
                if(cachedDao == null) {
                    cachedDao = new CourseDaoImpl(this);
                }
                return cachedDao;
            }
        }
    }
}
