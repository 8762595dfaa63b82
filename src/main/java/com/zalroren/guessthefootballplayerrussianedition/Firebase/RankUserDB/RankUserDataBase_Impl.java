/*
 * Builds the SQLite open helper for RankUserDataBase and supplies its DAO. The helper callback
 * creates the RankUserDB table and a room_master_table row holding the schema identity, drops the
 * table when asked, and runs the registered callbacks on create and on open. After a migration it
 * checks that the live table matches the expected columns. rankUserDao creates one
 * RankUserDao_Impl per database instance and returns that same object on every later call.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class RankUserDataBase_Impl extends RankUserDataBase {
  /**
   * volatile so that a DAO written under the lock is visible to threads that read it without the
   * lock.
   */
  private volatile RankUserDao _rankUserDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching the @Database version, and the hash passed at
    // the end must equal the one written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with validateMigration below and with
        // the SQL in RankUserDao_Impl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RankUserDB` (`idFAKE` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `userPhotoData` BLOB, `userProfileImageLink` TEXT, `userName` TEXT, `eMail` TEXT, `points` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this fixed id and overwrites any earlier
        // hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e3a5de5fb74ba3ee15e37b75f96bca77\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `RankUserDB`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callback was registered, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection and starts the invalidation tracker before the callbacks run,
        // so they see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Lists the expected name, type, NOT NULL flag and primary-key position of all 7 columns,
        // and only idFAKE has position 1.
        final HashMap<String, TableInfo.Column> _columnsRankUserDB = new HashMap<String, TableInfo.Column>(7);
        _columnsRankUserDB.put("idFAKE", new TableInfo.Column("idFAKE", "INTEGER", true, 1));
        _columnsRankUserDB.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsRankUserDB.put("userPhotoData", new TableInfo.Column("userPhotoData", "BLOB", false, 0));
        _columnsRankUserDB.put("userProfileImageLink", new TableInfo.Column("userProfileImageLink", "TEXT", false, 0));
        _columnsRankUserDB.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsRankUserDB.put("eMail", new TableInfo.Column("eMail", "TEXT", false, 0));
        _columnsRankUserDB.put("points", new TableInfo.Column("points", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRankUserDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRankUserDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRankUserDB = new TableInfo("RankUserDB", _columnsRankUserDB, _foreignKeysRankUserDB, _indicesRankUserDB);
        final TableInfo _existingRankUserDB = TableInfo.read(_db, "RankUserDB");
        // Any difference in columns, foreign keys or indices throws with the expected and found
        // table info in the message.
        if (! _infoRankUserDB.equals(_existingRankUserDB)) {
          throw new IllegalStateException("Migration didn't properly handle RankUserDB(com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB).\n"
                  + " Expected:\n" + _infoRankUserDB + "\n"
                  + " Found:\n" + _existingRankUserDB);
        }
      }
    }, "e3a5de5fb74ba3ee15e37b75f96bca77");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open-helper factory taken from the configuration creates the helper with this name and
    // callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches the RankUserDB table only.
    return new InvalidationTracker(this, "RankUserDB");
  }

  @Override
  public RankUserDao rankUserDao() {
    // Double-checked locking: once the DAO exists the fast path skips the lock, and the second
    // null check under the lock stops two threads from each creating one.
    if (_rankUserDao != null) {
      return _rankUserDao;
    } else {
      synchronized(this) {
        if(_rankUserDao == null) {
          _rankUserDao = new RankUserDao_Impl(this);
        }
        return _rankUserDao;
      }
    }
  }
}
