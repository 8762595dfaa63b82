/*
 * Opens the SQLite file for the EntityBasic table and hands out its one DAO. The first time the
 * file is opened, RoomOpenHelper calls createAllTables. On every open it compares the stored
 * identity hash with the one passed here, runs validateMigration after an upgrade, and then calls
 * onOpen, which records the database and starts change tracking. The table layout is written three
 * times: in the CREATE TABLE text, in the identity hash and in the expected TableInfo, and all
 * three must agree. daoBasic builds its DAO on first use and shares it with every later caller.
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
 * Opens the EntityBasic SQLite file and checks that its schema matches the entity before the DAO is
 * used.
 */
public class DataBaseBasic_Impl extends DataBaseBasic {
  /**
   * Volatile, so a thread reading it outside the lock sees a fully built DAO.
   */
  private volatile DaoBasic _daoBasic;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the Delegate must equal the version in the @Database annotation, because
    // RoomOpenHelper compares it with the file's version to decide whether migrations run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The identity hash below is the MD5 of this CREATE TABLE text, so the two change
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntityBasic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playerName` TEXT, `imageUrl` TEXT, `imageData` BLOB)");
        // room_master_table holds one row with a fixed id, and INSERT OR REPLACE overwrites that
        // row instead of adding a second one if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e743258503f824d6d497b5a2b821a282\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped here; on a destructive upgrade Room calls this just
        // before createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `EntityBasic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts, because the tracker works
        // through the open database.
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
        final HashMap<String, TableInfo.Column> _columnsEntityBasic = new HashMap<String, TableInfo.Column>(4);
        _columnsEntityBasic.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEntityBasic.put("playerName", new TableInfo.Column("playerName", "TEXT", false, 0));
        _columnsEntityBasic.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsEntityBasic.put("imageData", new TableInfo.Column("imageData", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityBasic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityBasic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityBasic = new TableInfo("EntityBasic", _columnsEntityBasic, _foreignKeysEntityBasic, _indicesEntityBasic);
        // TableInfo.read collects the live table's columns, foreign keys and indices, and equals
        // compares all of them with the expected set. A changed type therefore fails the check,
        // for example imageData stored as TEXT instead of BLOB, and so does an extra column.
        final TableInfo _existingEntityBasic = TableInfo.read(_db, "EntityBasic");
        if (! _infoEntityBasic.equals(_existingEntityBasic)) {
          throw new IllegalStateException("Migration didn't properly handle EntityBasic(com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic).\n"
                  + " Expected:\n" + _infoEntityBasic + "\n"
                  + " Found:\n" + _existingEntityBasic);
        }
      }
    }, "e743258503f824d6d497b5a2b821a282");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers the EntityBasic table so that queries observing it are told when a write changes
    // it.
    return new InvalidationTracker(this, "EntityBasic");
  }

  @Override
  public DaoBasic daoBasic() {
    if (_daoBasic != null) {
      return _daoBasic;
    } else {
      // The field is checked again inside the lock because two threads may both have seen null
      // before entering it; only the first one builds the DAO.
      synchronized(this) {
        if(_daoBasic == null) {
          _daoBasic = new DaoBasic_Impl(this);
        }
        return _daoBasic;
      }
    }
  }
}
