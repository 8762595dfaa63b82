/*
 * Implements DaoBasic on top of a RoomDatabase. The constructor prepares three entity adapters
 * (insert, delete, update) and two reusable delete statements, and every method then binds its
 * arguments and runs them against __db. Writes run inside a transaction that is marked successful
 * only after the statement runs and is ended in finally, so an exception rolls it back. Reads
 * build a RoomSQLiteQuery, copy each cursor row field by field into a new EntityBasic, and close
 * the cursor and release the query in finally.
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

public class DaoBasic_Impl implements DaoBasic {
  /**
   * Shared database used by every adapter, statement and query; its transaction calls bracket each
   * write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEntityBasic;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntityBasic;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntityBasic;

  /**
   * Compiled once and reused across calls; each use pairs acquire with release so the next caller
   * can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntitiesFromSeason;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaoBasic_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityBasic = new EntityInsertionAdapter<EntityBasic>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite pick the key when id is its
        // integer primary key, while any other id is stored as given; OR ABORT makes a constraint
        // violation throw and undo just this statement.
        return "INSERT OR ABORT INTO `EntityBasic`(`id`,`playerName`,`imageUrl`,`imageData`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityBasic value) {
        // Positions follow the column list: 1 id, 2 playerName, 3 imageUrl, 4 imageData; each
        // nullable field binds NULL explicitly instead of passing null to bindString or bindBlob.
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
    this.__deletionAdapterOfEntityBasic = new EntityDeletionOrUpdateAdapter<EntityBasic>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only the id of the passed entity matters.
        return "DELETE FROM `EntityBasic` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityBasic value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfEntityBasic = new EntityDeletionOrUpdateAdapter<EntityBasic>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, both times bound from value.id: position 1 rewrites it and
        // position 5 selects the row, so an update never moves a row to a new id; when no row
        // matches, nothing changes.
        return "UPDATE OR ABORT `EntityBasic` SET `id` = ?,`playerName` = ?,`imageUrl` = ?,`imageData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityBasic value) {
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
        String _query = "DELETE FROM EntityBasic WHERE id BETWEEN ? AND ?;";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM EntityBasic";
        return _query;
      }
    };
  }

  @Override
  public void insert(EntityBasic level) {
    // Success is flagged only after the insert returns; if the insert throws, endTransaction in
    // finally runs without the flag and the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityBasic.insert(level);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(EntityBasic... levels) {
    __db.beginTransaction();
    try {
      // All entities go in under one transaction, so one failing row rolls back the whole batch;
      // an empty array inserts nothing.
      __insertionAdapterOfEntityBasic.insert(levels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EntityBasic level) {
    __db.beginTransaction();
    try {
      // An entity whose id has no row deletes nothing and raises no error.
      __deletionAdapterOfEntityBasic.handle(level);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EntityBasic level) {
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityBasic.handle(level);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntitiesFromSeason(int season_num_start, int season_num_end) {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntitiesFromSeason.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Both bounds are inclusive: start 51 and end 100 removes ids 51 to 100, and a start above
      // the end removes nothing.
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
  public List<EntityBasic> getAll() {
    final String _sql = "SELECT * FROM EntityBasic";
    // Zero bind arguments; the query object comes from a pool and is handed back by release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<EntityBasic> _result = new ArrayList<EntityBasic>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityBasic _item;
        _item = new EntityBasic();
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

  @Override
  public EntityBasic getEntity_With_name(String player_ah) {
    final String _sql = "SELECT * FROM EntityBasic WHERE playerName LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and LIKE NULL matches no row, so the method then returns null.
    if (player_ah == null) {
      _statement.bindNull(_argIndex);
    } else {
      // When the argument has no % or _, LIKE matches the whole name, ignoring ASCII case by
      // SQLite's default; LIMIT 1 keeps only the first match.
      _statement.bindString(_argIndex, player_ah);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      final EntityBasic _result;
      // When there is no row, the cursor cannot move to first and null is returned instead of an
      // entity.
      if(_cursor.moveToFirst()) {
        _result = new EntityBasic();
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
  public EntityBasic getEntity_With_id(int id_ah) {
    // The integer is compared with LIKE, so both sides are treated as text: 5 matches id 5 but not
    // 15.
    final String _sql = "SELECT * FROM EntityBasic WHERE id LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id_ah);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlayerName = _cursor.getColumnIndexOrThrow("playerName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("imageData");
      final EntityBasic _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityBasic();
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
  public List<EntityBasic> getEntitiesFromSeason(int season_num_start, int season_num_end) {
    final String _sql = "SELECT * FROM EntityBasic WHERE id BETWEEN ? AND ?;";
    // Two arguments, bound in order to the lower and upper bound of the inclusive BETWEEN.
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
      // Same mapping as getAll; start 1 and end 50 returns at most 50 rows with ids 1 to 50, in an
      // order the query does not fix.
      final List<EntityBasic> _result = new ArrayList<EntityBasic>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityBasic _item;
        _item = new EntityBasic();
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
