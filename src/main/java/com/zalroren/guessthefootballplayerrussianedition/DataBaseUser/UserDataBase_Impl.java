/*
 * Builds the Room database behind the `user` table. createOpenHelper hands a RoomOpenHelper
 * delegate to the configured SQLite helper factory; the delegate creates, drops and validates the
 * schema and sets up shared state when the database opens. The delegate's onOpen stores the open
 * database in mDatabase and starts the invalidation tracker that createInvalidationTracker sets to
 * watch `user`. userDao lazily creates one UserDao_Impl bound to this database and returns it on
 * every later call.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBaseUser;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class UserDataBase_Impl extends UserDataBase {
  /**
   * Volatile so that the unlocked first read in userDao sees an instance that was fully
   * constructed inside the synchronized block.
   */
  private volatile UserDao userDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 and the identity hash passed after the delegate are what RoomOpenHelper
    // checks against the stored database when it opens it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column declared INTEGER NOT NULL here must appear with notNull true in
        // validateMigration, and every nullable TEXT column with false; otherwise validation
        // throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mode_basic_levels` TEXT, `mode_grid_levels` TEXT, `mode_scratch_levels` TEXT, `mode_basic_points` TEXT, `mode_grid_points` TEXT, `mode_scratch_points` TEXT, `totalPoints` INTEGER NOT NULL, `seasons_passed` TEXT, `seasons_downloaded` TEXT, `latest_season_released` TEXT, `next_season_released_on_date` TEXT, `developers_message` TEXT, `ad_coins` INTEGER NOT NULL, `ad_bomb_count` INTEGER NOT NULL, `ad_ligh_bulb_count` INTEGER NOT NULL, `ad_hammer_count` INTEGER NOT NULL, `lastRefreshTime` TEXT, `firebaseTotalPoints` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row, holding the same hash that is
        // given to the RoomOpenHelper constructor below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b72b6a5074ceac3d90cb5e890383ac0b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `user` is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were registered; otherwise each one is notified
        // in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised, and before user callbacks run,
        // so that both see an open database.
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
        // Each entry gives the name, type, not-null flag and primary key position, where id is 1
        // and 0 means not part of the key. The 19 entries mirror the 19 columns of the CREATE
        // TABLE above.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(19);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUser.put("mode_basic_levels", new TableInfo.Column("mode_basic_levels", "TEXT", false, 0));
        _columnsUser.put("mode_grid_levels", new TableInfo.Column("mode_grid_levels", "TEXT", false, 0));
        _columnsUser.put("mode_scratch_levels", new TableInfo.Column("mode_scratch_levels", "TEXT", false, 0));
        _columnsUser.put("mode_basic_points", new TableInfo.Column("mode_basic_points", "TEXT", false, 0));
        _columnsUser.put("mode_grid_points", new TableInfo.Column("mode_grid_points", "TEXT", false, 0));
        _columnsUser.put("mode_scratch_points", new TableInfo.Column("mode_scratch_points", "TEXT", false, 0));
        _columnsUser.put("totalPoints", new TableInfo.Column("totalPoints", "INTEGER", true, 0));
        _columnsUser.put("seasons_passed", new TableInfo.Column("seasons_passed", "TEXT", false, 0));
        _columnsUser.put("seasons_downloaded", new TableInfo.Column("seasons_downloaded", "TEXT", false, 0));
        _columnsUser.put("latest_season_released", new TableInfo.Column("latest_season_released", "TEXT", false, 0));
        _columnsUser.put("next_season_released_on_date", new TableInfo.Column("next_season_released_on_date", "TEXT", false, 0));
        _columnsUser.put("developers_message", new TableInfo.Column("developers_message", "TEXT", false, 0));
        _columnsUser.put("ad_coins", new TableInfo.Column("ad_coins", "INTEGER", true, 0));
        _columnsUser.put("ad_bomb_count", new TableInfo.Column("ad_bomb_count", "INTEGER", true, 0));
        _columnsUser.put("ad_ligh_bulb_count", new TableInfo.Column("ad_ligh_bulb_count", "INTEGER", true, 0));
        _columnsUser.put("ad_hammer_count", new TableInfo.Column("ad_hammer_count", "INTEGER", true, 0));
        _columnsUser.put("lastRefreshTime", new TableInfo.Column("lastRefreshTime", "TEXT", false, 0));
        _columnsUser.put("firebaseTotalPoints", new TableInfo.Column("firebaseTotalPoints", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // Any difference in columns, types, nullability, key, foreign keys or indices fails. For
        // example, a migration that left ad_coins nullable would throw here with both schemas in
        // the message.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "b72b6a5074ceac3d90cb5e890383ac0b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory comes from the configuration, so the builder that made it decides the
    // SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the `user` table is observed, so only writes to it trigger invalidation.
    return new InvalidationTracker(this, "user");
  }

  @Override
  public UserDao userDao() {
    // Double-checked locking: the fast path skips the lock. The second null check inside the lock
    // makes two threads racing on the first call get the same instance.
    if (userDaoInstance != null) {
      return userDaoInstance;
    } else {
      synchronized(this) {
        if(userDaoInstance == null) {
          userDaoInstance = new UserDao_Impl(this);
        }
        return userDaoInstance;
      }
    }
  }
}
