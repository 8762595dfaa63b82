/*
 * Implements UserDao on Room. The constructor builds an insertion adapter and an update adapter,
 * each pairing a fixed SQL statement with a bind method that copies User getters into numbered
 * placeholders. insert and update run their adapter inside a transaction that commits only if
 * setTransactionSuccessful is reached. getAll runs SELECT * FROM user, resolves every column index
 * by name once, then fills one User per row through the setters. Placeholder numbers in both bind
 * methods follow the column order of their SQL text, so adding, renaming or reordering a column
 * means changing both queries, both bind methods and the getAll mapping together.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBaseUser;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserDao_Impl implements UserDao {
  // Database used by both adapters and by getAll; all transactions and queries in this class go
  // through it.
  private final RoomDatabase __db;

  // Runs the INSERT built in the constructor for one User per call.
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  // Runs the UPDATE built in the constructor, keyed by the User's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  // Each adapter prepares its statement from createQuery and reuses it across calls, so they are
  // created once here rather than per operation.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new User with the default id gets a key
        // from SQLite. A nonzero id is inserted as given, and OR ABORT makes a clashing id fail
        // with a constraint error instead of replacing the existing row.
        return "INSERT OR ABORT INTO `user`(`id`,`mode_basic_levels`,`mode_grid_levels`,`mode_scratch_levels`,`mode_basic_points`,`mode_grid_points`,`mode_scratch_points`,`totalPoints`,`seasons_passed`,`seasons_downloaded`,`latest_season_released`,`next_season_released_on_date`,`developers_message`,`ad_coins`,`ad_bomb_count`,`ad_ligh_bulb_count`,`ad_hammer_count`,`lastRefreshTime`,`firebaseTotalPoints`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholder 1 is the first column in the INSERT list. Int fields are bound with bindLong
        // because the statement offers no int binder.
        stmt.bindLong(1, value.getId());
        // Nullable String columns need this explicit bindNull branch because bindString rejects
        // null.
        if (value.getMode_basic_levels() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMode_basic_levels());
        }
        if (value.getMode_grid_levels() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMode_grid_levels());
        }
        if (value.getMode_scratch_levels() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMode_scratch_levels());
        }
        if (value.getMode_basic_points() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMode_basic_points());
        }
        if (value.getMode_grid_points() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode_grid_points());
        }
        if (value.getMode_scratch_points() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode_scratch_points());
        }
        // totalPoints is a primitive int and can never be null, so it is bound directly without a
        // check; the same holds for the four ad counters and firebaseTotalPoints.
        stmt.bindLong(8, value.getTotalPoints());
        if (value.getSeasons_passed() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeasons_passed());
        }
        if (value.getSeasons_downloaded() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeasons_downloaded());
        }
        if (value.getLatest_season_released() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLatest_season_released());
        }
        if (value.getNext_season_released_on_date() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNext_season_released_on_date());
        }
        if (value.getDevelopers_message() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDevelopers_message());
        }
        stmt.bindLong(14, value.getAd_coins());
        stmt.bindLong(15, value.getAd_bomb_count());
        stmt.bindLong(16, value.getAd_ligh_bulb_count());
        stmt.bindLong(17, value.getAd_hammer_count());
        if (value.getLastRefreshTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLastRefreshTime());
        }
        // This is the nineteenth placeholder, matching the nineteen columns named in the INSERT.
        stmt.bindLong(19, value.getFirebaseTotalPoints());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Writes every column, including id, from the object and picks the row by that same id. A
        // User whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `user` SET `id` = ?,`mode_basic_levels` = ?,`mode_grid_levels` = ?,`mode_scratch_levels` = ?,`mode_basic_points` = ?,`mode_grid_points` = ?,`mode_scratch_points` = ?,`totalPoints` = ?,`seasons_passed` = ?,`seasons_downloaded` = ?,`latest_season_released` = ?,`next_season_released_on_date` = ?,`developers_message` = ?,`ad_coins` = ?,`ad_bomb_count` = ?,`ad_ligh_bulb_count` = ?,`ad_hammer_count` = ?,`lastRefreshTime` = ?,`firebaseTotalPoints` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholders 1 to 19 repeat the insert binding order for the SET list.
        stmt.bindLong(1, value.getId());
        if (value.getMode_basic_levels() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMode_basic_levels());
        }
        if (value.getMode_grid_levels() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMode_grid_levels());
        }
        if (value.getMode_scratch_levels() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMode_scratch_levels());
        }
        if (value.getMode_basic_points() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMode_basic_points());
        }
        if (value.getMode_grid_points() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode_grid_points());
        }
        if (value.getMode_scratch_points() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode_scratch_points());
        }
        stmt.bindLong(8, value.getTotalPoints());
        if (value.getSeasons_passed() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeasons_passed());
        }
        if (value.getSeasons_downloaded() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeasons_downloaded());
        }
        if (value.getLatest_season_released() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLatest_season_released());
        }
        if (value.getNext_season_released_on_date() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNext_season_released_on_date());
        }
        if (value.getDevelopers_message() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDevelopers_message());
        }
        stmt.bindLong(14, value.getAd_coins());
        stmt.bindLong(15, value.getAd_bomb_count());
        stmt.bindLong(16, value.getAd_ligh_bulb_count());
        stmt.bindLong(17, value.getAd_hammer_count());
        if (value.getLastRefreshTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLastRefreshTime());
        }
        stmt.bindLong(19, value.getFirebaseTotalPoints());
        // Placeholder 20 fills the WHERE clause, so the row rewritten is the one keyed by the
        // object's own id.
        stmt.bindLong(20, value.getId());
      }
    };
  }

  @Override
  public void insert(User user) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back, leaving the table unchanged.
    __db.beginTransaction();
    try {
      // Binds the User through the adapter's bind method and executes the INSERT.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User user) {
    // Same transaction pattern as insert, with the update applied or discarded as a whole.
    __db.beginTransaction();
    try {
      // handle binds the User, including its id for the WHERE clause, and executes the UPDATE.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<User> getAll() {
    // No WHERE clause, so every row is returned; an empty table gives an empty list, not null.
    final String _sql = "SELECT * FROM user";
    // Acquired with zero bind arguments; it is released in the finally block below to return it to
    // Room's shared pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, for example a schema without
      // firebaseTotalPoints.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfModeBasicLevels = _cursor.getColumnIndexOrThrow("mode_basic_levels");
      final int _cursorIndexOfModeGridLevels = _cursor.getColumnIndexOrThrow("mode_grid_levels");
      final int _cursorIndexOfModeScratchLevels = _cursor.getColumnIndexOrThrow("mode_scratch_levels");
      final int _cursorIndexOfModeBasicPoints = _cursor.getColumnIndexOrThrow("mode_basic_points");
      final int _cursorIndexOfModeGridPoints = _cursor.getColumnIndexOrThrow("mode_grid_points");
      final int _cursorIndexOfModeScratchPoints = _cursor.getColumnIndexOrThrow("mode_scratch_points");
      final int _cursorIndexOfTotalPoints = _cursor.getColumnIndexOrThrow("totalPoints");
      final int _cursorIndexOfSeasonsPassed = _cursor.getColumnIndexOrThrow("seasons_passed");
      final int _cursorIndexOfSeasonsDownloaded = _cursor.getColumnIndexOrThrow("seasons_downloaded");
      final int _cursorIndexOfLatestSeasonReleased = _cursor.getColumnIndexOrThrow("latest_season_released");
      final int _cursorIndexOfNextSeasonReleasedOnDate = _cursor.getColumnIndexOrThrow("next_season_released_on_date");
      final int _cursorIndexOfDevelopersMessage = _cursor.getColumnIndexOrThrow("developers_message");
      final int _cursorIndexOfAdCoins = _cursor.getColumnIndexOrThrow("ad_coins");
      final int _cursorIndexOfAdBombCount = _cursor.getColumnIndexOrThrow("ad_bomb_count");
      final int _cursorIndexOfAdLighBulbCount = _cursor.getColumnIndexOrThrow("ad_ligh_bulb_count");
      final int _cursorIndexOfAdHammerCount = _cursor.getColumnIndexOrThrow("ad_hammer_count");
      final int _cursorIndexOfLastRefreshTime = _cursor.getColumnIndexOrThrow("lastRefreshTime");
      final int _cursorIndexOfFirebaseTotalPoints = _cursor.getColumnIndexOrThrow("firebaseTotalPoints");
      // Presized to the row count, so the list does not need to grow while rows are added.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // visited exactly once.
      while(_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpMode_basic_levels;
        // getString returns null for a NULL column, so String fields can come back null. User's
        // parsing methods need them non-null.
        _tmpMode_basic_levels = _cursor.getString(_cursorIndexOfModeBasicLevels);
        _item.setMode_basic_levels(_tmpMode_basic_levels);
        final String _tmpMode_grid_levels;
        _tmpMode_grid_levels = _cursor.getString(_cursorIndexOfModeGridLevels);
        _item.setMode_grid_levels(_tmpMode_grid_levels);
        final String _tmpMode_scratch_levels;
        _tmpMode_scratch_levels = _cursor.getString(_cursorIndexOfModeScratchLevels);
        _item.setMode_scratch_levels(_tmpMode_scratch_levels);
        final String _tmpMode_basic_points;
        _tmpMode_basic_points = _cursor.getString(_cursorIndexOfModeBasicPoints);
        _item.setMode_basic_points(_tmpMode_basic_points);
        final String _tmpMode_grid_points;
        _tmpMode_grid_points = _cursor.getString(_cursorIndexOfModeGridPoints);
        _item.setMode_grid_points(_tmpMode_grid_points);
        final String _tmpMode_scratch_points;
        _tmpMode_scratch_points = _cursor.getString(_cursorIndexOfModeScratchPoints);
        _item.setMode_scratch_points(_tmpMode_scratch_points);
        final int _tmpTotalPoints;
        _tmpTotalPoints = _cursor.getInt(_cursorIndexOfTotalPoints);
        _item.setTotalPoints(_tmpTotalPoints);
        final String _tmpSeasons_passed;
        _tmpSeasons_passed = _cursor.getString(_cursorIndexOfSeasonsPassed);
        _item.setSeasons_passed(_tmpSeasons_passed);
        final String _tmpSeasons_downloaded;
        _tmpSeasons_downloaded = _cursor.getString(_cursorIndexOfSeasonsDownloaded);
        _item.setSeasons_downloaded(_tmpSeasons_downloaded);
        final String _tmpLatest_season_released;
        _tmpLatest_season_released = _cursor.getString(_cursorIndexOfLatestSeasonReleased);
        _item.setLatest_season_released(_tmpLatest_season_released);
        final String _tmpNext_season_released_on_date;
        _tmpNext_season_released_on_date = _cursor.getString(_cursorIndexOfNextSeasonReleasedOnDate);
        _item.setNext_season_released_on_date(_tmpNext_season_released_on_date);
        final String _tmpDevelopers_message;
        _tmpDevelopers_message = _cursor.getString(_cursorIndexOfDevelopersMessage);
        _item.setDevelopers_message(_tmpDevelopers_message);
        final int _tmpAd_coins;
        _tmpAd_coins = _cursor.getInt(_cursorIndexOfAdCoins);
        _item.setAd_coins(_tmpAd_coins);
        final int _tmpAd_bomb_count;
        _tmpAd_bomb_count = _cursor.getInt(_cursorIndexOfAdBombCount);
        _item.setAd_bomb_count(_tmpAd_bomb_count);
        final int _tmpAd_ligh_bulb_count;
        _tmpAd_ligh_bulb_count = _cursor.getInt(_cursorIndexOfAdLighBulbCount);
        _item.setAd_ligh_bulb_count(_tmpAd_ligh_bulb_count);
        final int _tmpAd_hammer_count;
        _tmpAd_hammer_count = _cursor.getInt(_cursorIndexOfAdHammerCount);
        _item.setAd_hammer_count(_tmpAd_hammer_count);
        final String _tmpLastRefreshTime;
        _tmpLastRefreshTime = _cursor.getString(_cursorIndexOfLastRefreshTime);
        _item.setLastRefreshTime(_tmpLastRefreshTime);
        final int _tmpFirebaseTotalPoints;
        _tmpFirebaseTotalPoints = _cursor.getInt(_cursorIndexOfFirebaseTotalPoints);
        _item.setFirebaseTotalPoints(_tmpFirebaseTotalPoints);
        _result.add(_item);
      }
      // The finally block below still runs after this return, closing the cursor before the caller
      // gets the list.
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws, so neither
      // stays open.
      _cursor.close();
      _statement.release();
    }
  }
}
