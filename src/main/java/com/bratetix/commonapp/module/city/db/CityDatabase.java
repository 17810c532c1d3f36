/*
 * Lazily builds one Room database for city data and shares it through a singleton; the file is
 * opened on the first getDatabase call, and both steps are synchronized against races.
 */
package com.bratetix.commonapp.module.city.db;

import android.app.Application;

import androidx.room.Room;

import com.bratetix.commonbase.config.StoragePaths;

/**
 * 城市数据库，整个应用共用一个
 */
public class CityDatabase {
    private static CityDatabase instance;
    private final Application application;
    private CityRoomDataBase database;

    private CityDatabase(Application application) {
        this.application = application;
    }

    /**
     * Once the instance exists, the application passed on later calls is ignored.
     */
    public static synchronized CityDatabase getInstance(Application application) {
        if (instance == null) {
            instance = new CityDatabase(application);
        }
        return instance;
    }

    public synchronized CityRoomDataBase getDatabase() {
        if (database == null) {
            // No migrations are added, so a version bump drops and recreates the tables, losing
            // stored rows.
            database = Room.databaseBuilder(application, CityRoomDataBase.class, StoragePaths.databasePath + "citydb")
                    .fallbackToDestructiveMigration().build();
        }
        return database;
    }
}
