/*
 * Carries out the DaoScratch operations on Room's RoomDatabase against the EntityScratch table,
 * whose rows hold an id, a playerName, an imageUrl and an imageData blob. The constructor prepares
 * the insert, delete and update adapters and the two delete statements once on the shared database
 * handle, and the write methods reuse them. Each write wraps its statement in begin,
 * mark-successful and end, so an exception thrown before the mark rolls the work back. Each read
 * fills new EntityScratch objects from a cursor, then closes the cursor and releases the pooled
 * query in finally.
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

/**
 * The unchecked suppression covers the adapter fields, which are declared with raw types although
 * they are built for EntityScratch.
 */
@SuppressWarnings("unchecked")
public class DaoScratch_Impl implements DaoScratch {
  /**
   * Shared by all adapters and statements built below; every transaction and query here goes
   * through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEntityScratch;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntityScratch;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntityScratch;

  /**
   * One compiled range-delete statement, borrowed with acquire and returned with release on each
   * call instead of being prepared again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntitiesFromSeason;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaoScratch_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityScratch = new EntityInsertionAdapter<EntityScratch>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL and any other id unchanged, so id 0 becomes NULL
        // and id 12 stays 12. OR ABORT turns a constraint conflict into an exception.
        return "INSERT OR ABORT INTO `EntityScratch`(`id`,`playerName`,`imageUrl`,`imageData`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityScratch value) {
        // Binding order must match the column list: 1 id, 2 playerName, 3 imageUrl, 4 imageData,
        // with NULL bound for each null field.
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
    this.__deletionAdapterOfEntityScratch = new EntityDeletionOrUpdateAdapter<EntityScratch>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EntityScratch` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityScratch value) {
        // The row is matched by id alone. An entity whose id has no row deletes nothing and raises
        // nothing.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfEntityScratch = new EntityDeletionOrUpdateAdapter<EntityScratch>(__db) {
      @Override
      public String createQuery() {
        // id is bound both in SET and in WHERE from the same value.id, so the row keeps its key
        // while every other column, nulls included, takes the entity's values.
        return "UPDATE OR ABORT `EntityScratch` SET `id` = ?,`playerName` = ?,`imageUrl` = ?,`imageData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityScratch value) {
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
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfDeleteEntitiesFromSeason = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Inclusive on both ends: bounds 3 and 5 remove ids 3, 4 and 5, and reversed bounds remove
        // nothing.
        final String _query = "DELETE FROM EntityScratch WHERE id BETWEEN ? AND ?;";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EntityScratch";
        return _query;
      }
    };
  }

  @Override
  public void insert(EntityScratch resultEntities) {
    // If the insert throws, the successful mark is never set, and endTransaction rolls back before
    // the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityScratch.insert(resultEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(EntityScratch... resultEntities) {
    __db.beginTransaction();
    try {
      // The varargs array is inserted in one transaction, so a failure on any element also undoes
      // the elements already written.
      __insertionAdapterOfEntityScratch.insert(resultEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EntityScratch entityScratch) {
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded.
      __deletionAdapterOfEntityScratch.handle(entityScratch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EntityScratch entityScratch) {
    __db.beginTransaction();
    try {
      // The update runs under the same begin, mark and end sequence, so a conflict raised by OR
      // ABORT leaves the table unchanged.
      __updateAdapterOfEntityScratch.handle(entityScratch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntitiesFromSeason(int season_num_start, int season_num_end) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is handed back even when execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntitiesFromSeason.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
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
    // Deletes every row with no arguments, committed only if executeUpdateDelete returns normally.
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
  public List<EntityScratch> getAll() {
    final String _sql = "SELECT * FROM EntityScratch";
    // Zero arguments are bound. The cursor is closed and this pooled query released in finally,
    // even if reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is resolved once before the loop; a missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      // Pre-sized to the cursor's row count; no rows yields an empty list rather than null.
      final List<EntityScratch> _result = new ArrayList<EntityScratch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityScratch _item;
        _item = new EntityScratch();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.playerName = _cursor.getString(_cursorIndexOfPlayerName);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        // NULL columns come back as null from getString and getBlob, so those fields stay null on
        // the entity.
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
  public EntityScratch getEntity_With_name(String player_ah) {
    // The argument is a LIKE pattern, so % and _ act as wildcards. A null argument binds NULL,
    // matches nothing, and the method returns null.
    final String _sql = "SELECT * FROM EntityScratch WHERE playerName LIKE ? LIMIT 1";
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
      final EntityScratch _result;
      // Only the first row is read. Without ORDER BY, SQLite picks which match comes first; no
      // match returns null.
      if(_cursor.moveToFirst()) {
        _result = new EntityScratch();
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
  public EntityScratch getEntity_With_id(int id_ah) {
    // Returns the first row whose id matches the bound number, or null if none does.
    final String _sql = "SELECT * FROM EntityScratch WHERE id LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id_ah);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      final EntityScratch _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityScratch();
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
  public List<EntityScratch> getEntitiesFromSeason(int season_num_start, int season_num_end) {
    // Selects the same inclusive id range that deleteEntitiesFromSeason removes for equal bounds.
    final String _sql = "SELECT * FROM EntityScratch WHERE id BETWEEN ? AND ?;";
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
      final List<EntityScratch> _result = new ArrayList<EntityScratch>(_cursor.getCount());
      // Each row becomes a fresh EntityScratch, so the returned objects share no state with the
      // cursor once it is closed.
      while(_cursor.moveToNext()) {
        final EntityScratch _item;
        _item = new EntityScratch();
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
