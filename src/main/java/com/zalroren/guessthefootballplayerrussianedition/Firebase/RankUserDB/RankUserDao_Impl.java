/*
 * Implements RankUserDao on top of a RoomDatabase by binding RankUserDB fields to prepared SQL.
 * The constructor builds one insertion adapter, one update adapter and one shared DELETE
 * statement, and the methods reuse them. insert, update and deleteAll each run inside a
 * transaction that commits only if the statement completes. getAll maps a cursor row by row into
 * new entities. Parameter positions in each bind method must match the column order in its SQL
 * string.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RankUserDao_Impl implements RankUserDao {
  /**
   * Owns the connection and the transactions for every statement here.
   */
  private final RoomDatabase __db;

  /**
   * Binds one entity to the INSERT statement below.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRankUserDB;

  /**
   * Binds one entity to the UPDATE statement keyed by idFAKE.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRankUserDB;

  /**
   * Compiled once and handed out through acquire and release in deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RankUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRankUserDB = new EntityInsertionAdapter<RankUserDB>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an idFAKE of 0 into NULL so AUTOINCREMENT picks the key, while any
        // other value is inserted as given, and a clash with an existing key aborts the insert.
        return "INSERT OR ABORT INTO `RankUserDB`(`idFAKE`,`id`,`userPhotoData`,`userProfileImageLink`,`userName`,`eMail`,`points`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RankUserDB value) {
        // Parameter 1 feeds the nullif above, and parameters 1 to 7 follow the column list in
        // order.
        stmt.bindLong(1, value.getIdFAKE());
        // Each nullable column is checked so that a null field is stored as SQL NULL instead of
        // being passed to bindString or bindBlob.
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.userPhotoData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.userPhotoData);
        }
        if (value.userProfileImageLink == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userProfileImageLink);
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.eMail == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.eMail);
        }
        // points is a primitive int, so it binds with no null check.
        stmt.bindLong(7, value.getPoints());
      }
    };
    this.__updateAdapterOfRankUserDB = new EntityDeletionOrUpdateAdapter<RankUserDB>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose idFAKE matches, and an entity with no matching
        // key changes no rows.
        return "UPDATE OR ABORT `RankUserDB` SET `idFAKE` = ?,`id` = ?,`userPhotoData` = ?,`userProfileImageLink` = ?,`userName` = ?,`eMail` = ?,`points` = ? WHERE `idFAKE` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RankUserDB value) {
        // Parameter 1 sets the key to its own value, and parameter 8 in the WHERE clause selects
        // the row by that same idFAKE.
        stmt.bindLong(1, value.getIdFAKE());
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.userPhotoData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.userPhotoData);
        }
        if (value.userProfileImageLink == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userProfileImageLink);
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.eMail == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.eMail);
        }
        stmt.bindLong(7, value.getPoints());
        stmt.bindLong(8, value.getIdFAKE());
      }
    };
    // The DELETE has no parameters, so one compiled statement can be reused on every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RankUserDB";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RankUserDB rankUserDB) {
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally then
    // rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRankUserDB.insert(rankUserDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RankUserDB rankUserDB) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity inside the open transaction.
      __updateAdapterOfRankUserDB.handle(rankUserDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // for reuse even if the delete throws.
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
  public List<RankUserDB> getAll() {
    final String _sql = "SELECT * FROM RankUserDB";
    // Zero bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop, and a missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfIdFAKE = _cursor.getColumnIndexOrThrow("idFAKE");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserPhotoData = _cursor.getColumnIndexOrThrow("userPhotoData");
      final int _cursorIndexOfUserProfileImageLink = _cursor.getColumnIndexOrThrow("userProfileImageLink");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfEMail = _cursor.getColumnIndexOrThrow("eMail");
      final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("points");
      // Sized by the cursor's row count, so an empty table yields an empty list, never null.
      final List<RankUserDB> _result = new ArrayList<RankUserDB>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RankUserDB _item;
        _item = new RankUserDB();
        final int _tmpIdFAKE;
        // getInt is used for the NOT NULL columns idFAKE and points, while the nullable columns
        // use getString and getBlob, which give null for SQL NULL.
        _tmpIdFAKE = _cursor.getInt(_cursorIndexOfIdFAKE);
        _item.setIdFAKE(_tmpIdFAKE);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userPhotoData = _cursor.getBlob(_cursorIndexOfUserPhotoData);
        _item.userProfileImageLink = _cursor.getString(_cursorIndexOfUserProfileImageLink);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        _item.eMail = _cursor.getString(_cursorIndexOfEMail);
        final int _tmpPoints;
        _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        _item.setPoints(_tmpPoints);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are released in finally whether or not the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
