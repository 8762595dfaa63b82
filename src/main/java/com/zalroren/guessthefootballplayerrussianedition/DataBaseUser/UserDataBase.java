/*
 * Room database holding the User table at schema version 2; userDao() returns its DAO.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBaseUser;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {User.class}, version = 2, exportSchema = false)
public abstract class UserDataBase extends RoomDatabase {
    public abstract UserDao userDao();
}
