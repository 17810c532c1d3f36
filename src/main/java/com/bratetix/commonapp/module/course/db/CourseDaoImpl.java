/*
 * Implements CourseDao on a RoomDatabase with explicitly bound SQLite statements. Each write runs
 * in its own transaction, begun and ended in try/finally, so a throwing statement ends without
 * setTransactionSuccessful and nothing is committed. Reads build a RoomSQLiteQuery, map cursor
 * columns by name onto CourseTable fields, then close the cursor and release the query. The three
 * write statements are built once in the constructor and reused on every call.
 */
package com.bratetix.commonapp.module.course.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CourseDaoImpl implements CourseDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertAdapter;

    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final SharedSQLiteStatement clearStatement;

    public CourseDaoImpl(RoomDatabase db) {
        this.database = db;
        // nullif(?, 0) turns an id of 0 into NULL, so a new CourseTable with the default id 0 gets
        // the next autoincrement key, while a nonzero id replaces the row holding that key.
        this.insertAdapter = new EntityInsertionAdapter<CourseTable>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_course`(`id`,`courseId`,`lession_progress`,`lession_index`,`lession_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseTable value) {
                // Bind positions follow the column order in createQuery: 1 id, 2 courseId, 3
                // progress, 4 index, 5 lession_id.
                stmt.bindLong(1, value.id);
                // Strings may be null and are bound as SQL NULL; the int fields cannot be null and
                // are bound directly.
                if (value.courseId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.courseId);
                }
                stmt.bindLong(3, value.lession_progress);
                stmt.bindLong(4, value.lession_index);
                if (value.lession_id == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.lession_id);
                }
            }
        };
        // Deletion matches on id alone, so the passed object must carry the stored id; other
        // fields are ignored, and an id of 0 matches no row because stored keys come from
        // autoincrement.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CourseTable>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_course` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseTable value) {
                stmt.bindLong(1, value.id);
            }
        };
        // A shared statement is compiled once and handed out by acquire; each acquire must be
        // paired with release.
        this.clearStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM table_course";
                return _query;
            }
        };
    }

    @Override
    public void delete(CourseTable table) {
        database.beginTransaction();
        try {
            deleteAdapter.handle(table);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public void insertOrReplace(CourseTable table) {
        database.beginTransaction();
        try {
            insertAdapter.insert(table);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<CourseTable> getAll() {
        final String _sql = "SELECT * FROM table_course";
        // The query has no placeholders, so zero arguments are reserved.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfLessionProgress = _cursor.getColumnIndexOrThrow("lession_progress");
            final int _cursorIndexOfLessionIndex = _cursor.getColumnIndexOrThrow("lession_index");
            final int _cursorIndexOfLessionId = _cursor.getColumnIndexOrThrow("lession_id");
            // The list is sized to the row count; an empty table gives an empty list, not null.
            final List<CourseTable> _result = new ArrayList<CourseTable>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CourseTable _item;
                _item = new CourseTable();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.courseId = _cursor.getString(_cursorIndexOfCourseId);
                _item.lession_progress = _cursor.getInt(_cursorIndexOfLessionProgress);
                _item.lession_index = _cursor.getInt(_cursorIndexOfLessionIndex);
                _item.lession_id = _cursor.getString(_cursorIndexOfLessionId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CourseTable getByCourseId(String courseId) {
        // Same SQL as the interface's @Query, with the course id moved into the one placeholder.
        final String _sql = "SELECT * FROM table_course WHERE courseId =? LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null course id is bound as NULL, and courseId = NULL is never true in SQL, so a null
        // argument finds no row and the method returns null.
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfLessionProgress = _cursor.getColumnIndexOrThrow("lession_progress");
            final int _cursorIndexOfLessionIndex = _cursor.getColumnIndexOrThrow("lession_index");
            final int _cursorIndexOfLessionId = _cursor.getColumnIndexOrThrow("lession_id");
            final CourseTable _result;
            // Only the first matching row is mapped; with no row the result is null.
            if(_cursor.moveToFirst()) {
                _result = new CourseTable();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.courseId = _cursor.getString(_cursorIndexOfCourseId);
                _result.lession_progress = _cursor.getInt(_cursorIndexOfLessionProgress);
                _result.lession_index = _cursor.getInt(_cursorIndexOfLessionIndex);
                _result.lession_id = _cursor.getString(_cursorIndexOfLessionId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
