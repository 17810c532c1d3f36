/*
 * Implements the city database on Room's runtime. It creates, drops and checks the three city
 * tables plus Room's bookkeeping table, registers them for change tracking, and hands out one
 * cached DAO per table. createOpenHelper plugs a RoomOpenHelper delegate into the configured
 * SQLite helper. Room calls createAllTables on a new file, onOpen on every open, and
 * validateMigration after a migration. clearAllTables empties rows but keeps the schema.
 */
package com.bratetix.commonapp.module.city.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bratetix.commonapp.module.city.db.table.CityAllDao;
import com.bratetix.commonapp.module.city.db.table.CityAllDaoImpl;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTableDaoImpl;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Open helper, change tracker and DAOs for CityRoomDataBase. The SQL and the column checks here must
 * match CityTable, ProvinceTable and CityAllTable field for field.
 */
public final class CityRoomDataBase_Impl extends CityRoomDataBase {
    /**
     * Written into room_master_table by createAllTables and passed to RoomOpenHelper, which checks
     * it against the stored value when the file opens.
     */
    private static final String IDENTITY_HASH = "14ee366ed861856be382254c4eb67b58";

    /**
     * Volatile so the unlocked first read in each getter sees only a fully built DAO.
     */
    private volatile CityDao cachedCityDao;
    private volatile ProvinceDao cachedProvinceDao;
    private volatile CityAllDao cachedCityAllDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed here matches version = 1 on CityRoomDataBase; the two must move together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS keeps these statements harmless when a table is already in the
                // file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_city` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `province_id` INTEGER NOT NULL, `province_name` TEXT, `name` TEXT, `code` TEXT, `cityid` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_province` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `code` TEXT, `pinyin` TEXT, `provinceid` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_city_all` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `code` TEXT, `pinyin` TEXT, `cityid` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row key is fixed, so INSERT OR REPLACE keeps a single row holding the
                // current hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the entity tables; a destructive migration then runs createAllTables,
                // which rewrites the hash row.
                _db.execSQL("DROP TABLE IF EXISTS `table_city`");
                _db.execSQL("DROP TABLE IF EXISTS `table_province`");
                _db.execSQL("DROP TABLE IF EXISTS `table_city_all`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Forwards the create event to callbacks registered on the builder; CityDatabase's
                // builder registers none.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open handle is stored first so the invalidation tracker and later queries
                // can use it.
                mDatabase = _db;
                // Sets up Room's change tracking for the three tables named in
                // createInvalidationTracker.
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
                // Capacity 6 matches the six columns below. Each Column gives name, SQL type, NOT
                // NULL flag and primary-key position (1 for id, 0 otherwise).
                final HashMap<String, TableInfo.Column> _columnsTableCity = new HashMap<String, TableInfo.Column>(6);
                _columnsTableCity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableCity.put("province_id", new TableInfo.Column("province_id", "INTEGER", true, 0));
                _columnsTableCity.put("province_name", new TableInfo.Column("province_name", "TEXT", false, 0));
                _columnsTableCity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTableCity.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                _columnsTableCity.put("cityid", new TableInfo.Column("cityid", "TEXT", false, 0));
                // For example, a table_city on disk whose province_id allows NULL gives notNull
                // false against the expected true, so this check throws.
                checkTable(_db, new TableInfo("table_city", _columnsTableCity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "com.bratetix.commonapp.module.city.db.table.CityTable");

                final HashMap<String, TableInfo.Column> _columnsTableProvince = new HashMap<String, TableInfo.Column>(5);
                _columnsTableProvince.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableProvince.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTableProvince.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                _columnsTableProvince.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
                _columnsTableProvince.put("provinceid", new TableInfo.Column("provinceid", "TEXT", false, 0));
                checkTable(_db, new TableInfo("table_province", _columnsTableProvince, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "com.bratetix.commonapp.module.city.db.table.ProvinceTable");

                // Same five columns as table_province, with cityid in place of provinceid.
                final HashMap<String, TableInfo.Column> _columnsTableCityAll = new HashMap<String, TableInfo.Column>(5);
                _columnsTableCityAll.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableCityAll.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTableCityAll.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                _columnsTableCityAll.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
                _columnsTableCityAll.put("cityid", new TableInfo.Column("cityid", "TEXT", false, 0));
                checkTable(_db, new TableInfo("table_city_all", _columnsTableCityAll, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "com.bratetix.commonapp.module.city.db.table.CityAllTable");
            }
        }, IDENTITY_HASH, "359b9dc41579212f91412b41201cedc2");
        // Registers the RoomOpenHelper as the SQLite callback so create, open and migration events
        // reach the delegate above; the name is the path CityDatabase built.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Throws when the table on disk differs from the shape the entity needs after a migration.
     */
    private static void checkTable(SupportSQLiteDatabase db, TableInfo expected, String entity) {
        // Reads the columns, foreign keys and indices of the named table as they exist on disk.
        final TableInfo existing = TableInfo.read(db, expected.name);
        // A differing type, nullability or key position fails equals, so the migration and with it
        // the open fail.
        if (!expected.equals(existing)) {
            throw new IllegalStateException("Migration didn't properly handle " + expected.name + "(" + entity + ").\n"
                    + " Expected:\n" + expected + "\n"
                    + " Found:\n" + existing);
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only writes to the tables listed here notify observers; a new entity table must be added
        // to be observed.
        return new InvalidationTracker(this, "table_city", "table_province", "table_city_all");
    }

    @Override
    public void clearAllTables() {
        // CityDatabase's builder does not allow main-thread queries, so a call on the main thread
        // throws.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_city`");
            _db.execSQL("DELETE FROM `table_province`");
            _db.execSQL("DELETE FROM `table_city_all`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so even after a failed delete the WAL is checkpointed into the main
            // file before compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CityDao cityDao() {
        // Fast path without the lock; the volatile read returns an already built DAO.
        if (cachedCityDao != null) {
            return cachedCityDao;
        } else {
            synchronized (this) {
                // Checked again under the lock because another thread may have built the DAO while
                // this one waited.
                if (cachedCityDao == null) {
                    cachedCityDao = new CityTableDaoImpl(this);
                }
                return cachedCityDao;
            }
        }
    }

    @Override
    public ProvinceDao provinceDao() {
        if (cachedProvinceDao != null) {
            return cachedProvinceDao;
        } else {
            synchronized (this) {
                if (cachedProvinceDao == null) {
                    cachedProvinceDao = new ProvinceDaoImpl(this);
                }
                return cachedProvinceDao;
            }
        }
    }

    @Override
    public CityAllDao cityAllDao() {
        if (cachedCityAllDao != null) {
            return cachedCityAllDao;
        } else {
            synchronized (this) {
                if (cachedCityAllDao == null) {
                    cachedCityAllDao = new CityAllDaoImpl(this);
                }
                return cachedCityAllDao;
            }
        }
    }
}
