/*
 * Room database holding only CourseTable at schema version 5, exposing its DAO.
 */
package com.bratetix.commonapp.module.course.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CourseTable.class}, version = 5, exportSchema = false)
public abstract class CourseDataBase extends RoomDatabase {

    public abstract CourseDao courseDao();

}
