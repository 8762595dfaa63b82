package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * Schema version 1. Changing EntityScratch fields without bumping this and adding a migration makes the
 * schema check fail when the database opens.
 */
@Database(entities = {EntityScratch.class}, version = 1, exportSchema = false)
public abstract class DataBaseScratch extends RoomDatabase {
    public abstract DaoScratch daoScratch();
}
