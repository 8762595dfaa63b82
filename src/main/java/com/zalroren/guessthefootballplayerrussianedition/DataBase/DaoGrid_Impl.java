/*
 * Implements the DaoGrid operations on Room's RoomDatabase for the EntityGrid table, whose rows
 * hold an id, a playerName, an imageUrl and an imageData blob. The constructor builds the insert,
 * delete and update adapters and the two delete statements once, all on the same database handle,
 * and the write methods reuse them. Every write runs inside a transaction that is marked
 * successful only after its statement finishes, so an exception rolls the work back. Every read
 * acquires a pooled query, copies each cursor row into a new EntityGrid, and closes the cursor and
 * releases the query in a finally block.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DaoGrid_Impl implements DaoGrid {
  /**
   * Every adapter, shared statement, transaction and query in this class runs against this one
   * database handle.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEntityGrid;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntityGrid;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntityGrid;

  /**
   * Compiled once and lent out through acquire and release, so repeated range deletes reuse one
   * statement instead of preparing the SQL again; deleteAll has its own statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntitiesFromSeason;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaoGrid_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityGrid = new EntityInsertionAdapter<EntityGrid>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is written
        // with a NULL id, while any other value, say 7, is stored as 7. OR ABORT makes a
        // constraint conflict fail the statement with an exception.
        return "INSERT OR ABORT INTO `EntityGrid`(`id`,`playerName`,`imageUrl`,`imageData`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityGrid value) {
        // Parameter positions must follow the column list in the SQL: 1 id, 2 playerName, 3
        // imageUrl, 4 imageData. Each nullable field binds NULL rather than passing null to
        // bindString or bindBlob.
        stmt.bindLong(1, value.id);
        if (value.playerName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.playerName);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.imageUrl);
        }
        if (value.imageData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.imageData);
        }
      }
    };
    this.__deletionAdapterOfEntityGrid = new EntityDeletionOrUpdateAdapter<EntityGrid>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EntityGrid` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityGrid value) {
        // Only the id is bound, so the row whose id matches is removed whatever its other columns
        // hold. If no row matches, nothing is deleted and no error is raised.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfEntityGrid = new EntityDeletionOrUpdateAdapter<EntityGrid>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `EntityGrid` SET `id` = ?,`playerName` = ?,`imageUrl` = ?,`imageData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityGrid value) {
        stmt.bindLong(1, value.id);
        if (value.playerName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.playerName);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.imageUrl);
        }
        if (value.imageData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.imageData);
        }
        // Parameter 5 fills the WHERE clause and parameter 1 rewrites the id, and both take
        // value.id. The matched row keeps its id, and every other column is overwritten with the
        // entity's current values, nulls included. An id with no row updates nothing.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfDeleteEntitiesFromSeason = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // BETWEEN includes both ends. Binding 1 and 10 deletes ids 1 through 10, and a start above
        // the end matches no rows.
        final String _query = "DELETE FROM EntityGrid WHERE id BETWEEN ? AND ?;";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EntityGrid";
        return _query;
      }
    };
  }

  @Override
  public void insert(EntityGrid entityGrid) {
    // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction rolls the
    // insert back before the exception leaves the method.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityGrid.insert(entityGrid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(EntityGrid... entityGrids) {
    __db.beginTransaction();
    try {
      // The whole array goes in one transaction. If one row fails, for example on an ABORT
      // conflict, the rows inserted before it are undone too.
      __insertionAdapterOfEntityGrid.insert(entityGrids);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EntityGrid entityGrid) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which this method ignores.
      __deletionAdapterOfEntityGrid.handle(entityGrid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EntityGrid entityGrid) {
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityGrid.handle(entityGrid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntitiesFromSeason(int season_num_start, int season_num_end) {
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntitiesFromSeason.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Start fills the first ? and end fills the second, matching the order in BETWEEN ? AND ?.
      _stmt.bindLong(_argIndex, season_num_start);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, season_num_end);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntitiesFromSeason.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Takes no arguments and removes every row, inside a transaction like the other writes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EntityGrid> getAll() {
    final String _sql = "SELECT * FROM EntityGrid";
    // The query has zero bind arguments. The pooled query object must be released after use, which
    // the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      // The list is sized to the row count, so an empty table gives an empty list, never null.
      final List<EntityGrid> _result = new ArrayList<EntityGrid>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityGrid _item;
        _item = new EntityGrid();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.playerName = _cursor.getString(_cursorIndexOfPlayerName);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        // getString and getBlob return null for NULL columns, so a missing name, URL or image
        // comes back as a null field.
        _item.imageData = _cursor.getBlob(_cursorIndexOfImageData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityGrid getEntity_With_name(String player_ah) {
    // LIKE makes % and _ in the argument act as wildcards. A null argument binds NULL, which
    // matches no row, so the method then returns null.
    final String _sql = "SELECT * FROM EntityGrid WHERE playerName LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (player_ah == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, player_ah);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      final EntityGrid _result;
      // Only the first matching row is read. With no ORDER BY, SQLite decides which row comes
      // first, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        _result = new EntityGrid();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.playerName = _cursor.getString(_cursorIndexOfPlayerName);
        _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.imageData = _cursor.getBlob(_cursorIndexOfImageData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityGrid getEntity_With_id(int id_ah) {
    // The bound number is compared with id and the first match is returned, or null when nothing
    // matches.
    final String _sql = "SELECT * FROM EntityGrid WHERE id LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id_ah);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      final EntityGrid _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityGrid();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.playerName = _cursor.getString(_cursorIndexOfPlayerName);
        _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.imageData = _cursor.getBlob(_cursorIndexOfImageData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityGrid> getEntitiesFromSeason(int season_num_start, int season_num_end) {
    // Uses the same inclusive range as deleteEntitiesFromSeason, so it reads exactly the rows that
    // call would delete for the same two bounds.
    final String _sql = "SELECT * FROM EntityGrid WHERE id BETWEEN ? AND ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, season_num_start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, season_num_end);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      final List<EntityGrid> _result = new ArrayList<EntityGrid>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityGrid _item;
        _item = new EntityGrid();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.playerName = _cursor.getString(_cursorIndexOfPlayerName);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.imageData = _cursor.getBlob(_cursorIndexOfImageData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
