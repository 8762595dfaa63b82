/*
 * Creates the open helper for the EntityScratch database and supplies its DAO. When the file is
 * first created, the table and the identity row are written. Each later open checks that hash, and
 * after an upgrade validateMigration compares the live table with the expected columns before
 * onOpen marks the database ready. The entity table name appears in the SQL, the TableInfo checks
 * and the invalidation tracker, so a rename must reach all of them. daoScratch creates its DAO
 * lazily, and one instance serves the whole database.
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
 * Opens the EntityScratch SQLite file and checks that its schema matches the entity before the DAO is
 * used.
 */
public class DataBaseScratch_Impl extends DataBaseScratch {
  /**
   * Volatile, because daoScratch reads it without the lock on its fast path.
   */
  private volatile DaoScratch _daoScratch;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and has to match the @Database annotation, or RoomOpenHelper
    // treats the file as needing a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The identity hash below is the MD5 of this CREATE TABLE text, so the two change
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntityScratch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playerName` TEXT, `imageUrl` TEXT, `imageData` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string given to RoomOpenHelper below; if it differs
        // from the stored one, opening the file fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"64f1a431030c6a9bcf468911702ec8cb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `EntityScratch`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each registered callback gets onCreate only when the file is new, after the tables
            // above exist.
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // onOpen runs after creation or migration, so mDatabase is only set once the schema is in
        // place.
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
        final HashMap<String, TableInfo.Column> _columnsEntityScratch = new HashMap<String, TableInfo.Column>(4);
        // id is not null and is column 1 of the primary key; the other three columns are nullable
        // and outside the key.
        _columnsEntityScratch.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEntityScratch.put("playerName", new TableInfo.Column("playerName", "TEXT", false, 0));
        _columnsEntityScratch.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsEntityScratch.put("imageData", new TableInfo.Column("imageData", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityScratch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityScratch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityScratch = new TableInfo("EntityScratch", _columnsEntityScratch, _foreignKeysEntityScratch, _indicesEntityScratch);
        // The live table is read back and compared as a whole, so a missing column fails the
        // check, for example imageUrl after a migration that dropped it.
        final TableInfo _existingEntityScratch = TableInfo.read(_db, "EntityScratch");
        if (! _infoEntityScratch.equals(_existingEntityScratch)) {
          throw new IllegalStateException("Migration didn't properly handle EntityScratch(com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityScratch).\n"
                  + " Expected:\n" + _infoEntityScratch + "\n"
                  + " Found:\n" + _existingEntityScratch);
        }
      }
    }, "64f1a431030c6a9bcf468911702ec8cb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the kind of helper is chosen when the database
    // is built rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watching EntityScratch lets queries that observe it rerun after inserts or updates.
    return new InvalidationTracker(this, "EntityScratch");
  }

  @Override
  public DaoScratch daoScratch() {
    if (_daoScratch != null) {
      return _daoScratch;
    } else {
      synchronized(this) {
        if(_daoScratch == null) {
          // Created under the lock only if no other thread got there first, so exactly one
          // DaoScratch_Impl is kept.
          _daoScratch = new DaoScratch_Impl(this);
        }
        return _daoScratch;
      }
    }
  }
}
