/*
 * Keeps one process-wide manager that opens a Room CourseDataBase per user id and reuses it while
 * the same id is requested. Only the first Application passed in is stored; later ones are
 * ignored.
 */
package com.bratetix.commonapp.module.course.db;

import android.app.Application;

import androidx.room.Room;

import com.bratetix.commonbase.config.StoragePaths;

public class CourseDbManager {
    private static CourseDbManager instance;
    private static Application application;
    private CourseDataBase database;
    private String userId;

    public static CourseDbManager getInstance(Application app) {
        if (instance == null) {
            instance = new CourseDbManager();
        }
        if (application == null) {
            application = app;
        }
        return instance;
    }

    // one database file per user; the open one is closed when the user changes
    public CourseDataBase getDatabase(String userid) {
        // userid must be non-null; on the first call userId is still null, so equals fails and
        // there is nothing open to close.
        if (!userid.equals(userId)) {
            if (database != null) {
                database.close();
                database = null;
            }
        }

        if (database == null) {
            // The file name is the storage path plus "coursedb" plus the user id, e.g. user "123"
            // gives a file ending in coursedb123.
            database = Room.databaseBuilder(application, CourseDataBase.class, StoragePaths.databasePath + "coursedb" + userid)
                    .fallbackToDestructiveMigration().build();

        }
        userId = userid;
        return database;
    }
}
