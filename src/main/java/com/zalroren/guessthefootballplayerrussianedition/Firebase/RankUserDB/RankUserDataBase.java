/*
 * Declares the Room database that holds only the RankUserDB table at schema version 1 and exposes
 * its DAO.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {RankUserDB.class}, version = 1, exportSchema = false)
public abstract class RankUserDataBase extends RoomDatabase {
    public abstract RankUserDao rankUserDao();
}
