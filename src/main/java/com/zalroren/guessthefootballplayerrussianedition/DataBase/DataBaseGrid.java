package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * Schema version 1. Changing EntityGrid fields without bumping this and adding a migration makes the
 * schema check fail when the database opens.
 */
@Database(entities = {EntityGrid.class}, version = 1, exportSchema = false)
public abstract class DataBaseGrid extends RoomDatabase {
    public abstract DaoGrid daoGrid();
}
