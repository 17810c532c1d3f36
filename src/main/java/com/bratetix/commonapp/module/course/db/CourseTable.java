package com.bratetix.commonapp.module.course.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One stored progress row per course. An id of 0 on insert makes SQLite assign a new one.
 */
@Entity(tableName = "table_course")
public class CourseTable implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo
    public String courseId;
    @ColumnInfo
    public int lession_progress;//听课进度
    @ColumnInfo
    public int lession_index;//课程第几节
    @ColumnInfo
    public String lession_id;


}
