/*
 * Declares the Room access for the single course-progress table: read all rows, look one up by
 * course id, delete a row, empty the table, and insert or replace a row.
 */
package com.bratetix.commonapp.module.course.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CourseDao {

    @Query("SELECT * FROM table_course")
    List<CourseTable> getAll();

    /**
     * Returns a single row or null; when several rows match, only the first is returned.
     */
    @Query("SELECT * FROM table_course WHERE courseId =:courseId LIMIT 20")
    CourseTable getByCourseId(String courseId);

    @Delete
    void delete(CourseTable tb);

    @Query("DELETE FROM table_course")
    void clear();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(CourseTable tb);
}
