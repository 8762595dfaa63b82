/*
 * Loads every stored ranked user from the local Room database on a background thread and hands the
 * list to the loader's callbacks.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.Loaders;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDataBase;

import java.util.List;

public class LoadRankUsers extends AsyncTaskLoader<List<RankUserDB>> {

    public LoadRankUsers(Context context){
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load each time loading starts, because no earlier result is kept and
        // returned here.
        forceLoad();
    }

    @Override
    public List<RankUserDB> loadInBackground() {
        RankUserDataBase db = Room.databaseBuilder(this.getContext(), RankUserDataBase.class, "RankUserDB").build();

        List<RankUserDB> rankUserDBList = db.rankUserDao().getAll();
        // The database is built for each load and closed once the list is read, so each run opens
        // its own connection.
        db.close();

        return rankUserDBList;
    }
}
