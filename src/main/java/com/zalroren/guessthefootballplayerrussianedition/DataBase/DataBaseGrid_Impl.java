/*
 * Builds the open helper for the EntityGrid database and provides its DAO. RoomOpenHelper drives
 * the callbacks: it creates the tables on a fresh file, checks the identity hash on each open,
 * validates the table after any upgrade, and then hands the database to onOpen. The CREATE TABLE
 * text, the hash string and the expected columns in validateMigration describe the same table, so
 * a change to EntityGrid must reach all three. daoGrid builds its DAO once and returns that same
 * object on every later call.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Opens the EntityGrid SQLite file and checks that its schema matches the entity before the DAO is
 * used.
 */
public class DataBaseGrid_Impl extends DataBaseGrid {
  /**
   * Written at most once, under the lock in daoGrid; volatile lets the unlocked fast path read it.
   */
  private volatile DaoGrid _daoGrid;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The same hash string is passed here and inserted into room_master_table, and RoomOpenHelper
    // compares the two each time the file opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The identity hash below is the MD5 of this CREATE TABLE text, so the two change
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntityGrid` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playerName` TEXT, `imageUrl` TEXT, `imageData` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"524169a848aeb40f360d70aa30317028\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this on a destructive upgrade and then recreates the table, so all stored
        // grid levels are lost.
        _db.execSQL("DROP TABLE IF EXISTS `EntityGrid`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // mCallbacks holds the callbacks added when the database was built, and may be null when
          // there are none, hence the guard.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before anything else so that the invalidation tracker and the callbacks that
        // follow can use the open database.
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
        final HashMap<String, TableInfo.Column> _columnsEntityGrid = new HashMap<String, TableInfo.Column>(4);
        // The last two arguments are the not-null flag and the position in the primary key: id is
        // not null and is key column 1.
        _columnsEntityGrid.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // The other three columns may hold null and are outside the key, which matches imageData
        // staying null until its photo is stored.
        _columnsEntityGrid.put("playerName", new TableInfo.Column("playerName", "TEXT", false, 0));
        _columnsEntityGrid.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsEntityGrid.put("imageData", new TableInfo.Column("imageData", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityGrid = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityGrid = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityGrid = new TableInfo("EntityGrid", _columnsEntityGrid, _foreignKeysEntityGrid, _indicesEntityGrid);
        final TableInfo _existingEntityGrid = TableInfo.read(_db, "EntityGrid");
        // A mismatch throws while the database is being opened, so the DAO is never reached with a
        // table of the wrong shape.
        if (! _infoEntityGrid.equals(_existingEntityGrid)) {
          throw new IllegalStateException("Migration didn't properly handle EntityGrid(com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityGrid).\n"
                  + " Expected:\n" + _infoEntityGrid + "\n"
                  + " Found:\n" + _existingEntityGrid);
        }
      }
    }, "524169a848aeb40f360d70aa30317028");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names EntityGrid as the observed table, so writes through the DAO notify queries watching
    // it.
    return new InvalidationTracker(this, "EntityGrid");
  }

  @Override
  public DaoGrid daoGrid() {
    if (_daoGrid != null) {
      return _daoGrid;
    } else {
      // Locks on the database instance, so every caller gets the same DaoGrid_Impl object.
      synchronized(this) {
        if(_daoGrid == null) {
          _daoGrid = new DaoGrid_Impl(this);
        }
        return _daoGrid;
      }
    }
  }
}
