package com.zalroren.guessthefootballplayerrussianedition.DataBaseUser;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface UserDao {
    /**
     * The app keeps a single row, so callers read the first element.
     */
    @Query("SELECT * FROM user")
    List<User> getAll();

    @Insert
    void insert(User user);

    /**
     * Rows are matched on id, so pass a User read back from getAll.
     */
    @Update
    void update(User user);
}
