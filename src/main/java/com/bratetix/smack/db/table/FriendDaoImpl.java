/*
 * Stores friend rows in the SQLite table table_friend through Room. The constructor binds three
 * entity adapters (insert, delete, update) and one shared statement that clears the table, all to
 * the given RoomDatabase. Each write method runs its statement inside a transaction that commits
 * only when setTransactionSuccessful is reached before endTransaction in the finally block. getAll
 * reads the table with a cursor and copies each row into a new FriendTable.
 */
package com.bratetix.smack.db.table;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class FriendDaoImpl implements FriendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FriendTable> __insertionAdapterOfFriendTable;

  private final EntityDeletionOrUpdateAdapter<FriendTable> __deletionAdapterOfFriendTable;

  private final EntityDeletionOrUpdateAdapter<FriendTable> __updateAdapterOfFriendTable;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FriendDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendTable = new EntityInsertionAdapter<FriendTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an id of 0, so a new entity is written without an
        // explicit id; OR REPLACE makes a row with an existing id (say 7) overwrite the stored row
        // 7 rather than fail.
        return "INSERT OR REPLACE INTO `table_friend`(`id`,`userid`,`usernumber`,`nickname`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendTable value) {
        // Placeholders 1 to 4 follow the column order in the INSERT text; string fields that are
        // null are bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.userid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userid);
        }
        if (value.usernumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.usernumber);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
      }
    };
    this.__deletionAdapterOfFriendTable = new EntityDeletionOrUpdateAdapter<FriendTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_friend` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendTable value) {
        // Only the primary key is bound, so the other fields of the passed entity do not affect
        // which row is deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFriendTable = new EntityDeletionOrUpdateAdapter<FriendTable>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in the WHERE clause, so the matched row
        // keeps its id; OR REPLACE resolves a unique conflict by replacing the conflicting row.
        return "UPDATE OR REPLACE `table_friend` SET `id` = ?,`userid` = ?,`usernumber` = ?,`nickname` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendTable value) {
        stmt.bindLong(1, value.id);
        if (value.userid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userid);
        }
        if (value.usernumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.usernumber);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
        // The fifth placeholder is the WHERE id, which selects the row to change.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every friend row is removed.
        String _query = "delete from table_friend";
        return _query;
      }
    };
  }

  @Override
  public List<FriendTable> getAll() {
    // The query takes zero bind arguments; it is pooled and is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_friend",0);
    Cursor cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if a
      // column is absent.
      int itemColumnIndex = cursor.getColumnIndexOrThrow("id");
      int useridColumnIndex = cursor.getColumnIndexOrThrow("userid");
      int usernumberColumnIndex = cursor.getColumnIndexOrThrow("usernumber");
      int nicknameColumnIndex = cursor.getColumnIndexOrThrow("nickname");
      // The list is sized to the row count; an empty table yields an empty list, not null.
      List<FriendTable> result = new ArrayList<FriendTable>(cursor.getCount());

      while(cursor.moveToNext()) {
        final FriendTable item;
        item = new FriendTable();

        item.id = cursor.getLong(itemColumnIndex);
        item.userid = cursor.getString(useridColumnIndex);
        item.usernumber = cursor.getString(usernumberColumnIndex);
        item.nickname = cursor.getString(nicknameColumnIndex);
        result.add(item);
      }

      return result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(FriendTable conversation) {
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row.
      long _result = __insertionAdapterOfFriendTable.insertAndReturnId(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FriendTable conversation) {
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded; an entity whose id matches no row changes
      // nothing.
      __updateAdapterOfFriendTable.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    // The shared statement is acquired before the transaction and handed back after
    // endTransaction, so it returns to the pool even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The result is the number of rows deleted, 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public int delete(FriendTable conversation) {
    // _total receives 1 when a row with the entity's id existed and 0 otherwise.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfFriendTable.handle(conversation);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
