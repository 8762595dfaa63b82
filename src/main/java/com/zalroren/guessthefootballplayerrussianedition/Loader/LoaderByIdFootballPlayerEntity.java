/*
 * Loads one football player entity by id on a background thread, from the Room database that
 * matches the calling game mode, and returns it as a FootballPlayerEntity. The constructor fixes
 * the id and the mode. onStartLoading forces a fresh query on every start, and loadInBackground
 * opens, queries and closes a database for each load.
 */
package com.zalroren.guessthefootballplayerrussianedition.Loader;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

/**
 * // GET ENTITY BY ID
 */

public class LoaderByIdFootballPlayerEntity extends AsyncTaskLoader<FootballPlayerEntity> {

    int id;
    /**
     * Compared with the three GAME_MODE constants; any other value makes loadInBackground return
     * null.
     */
    String calledByGameMode;

    public LoaderByIdFootballPlayerEntity(Context context, int id, String calledByGameMode) {
        super(context);
        this.id = id;
        this.calledByGameMode = calledByGameMode;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public FootballPlayerEntity loadInBackground() {
        // Stays null if the mode matches none of the three branches.
        FootballPlayerEntity entity_with_id = null;
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
            // Each branch builds its own Room instance on the named database file and closes it
            // after the single query, so no connection is held between loads.
            final DataBaseBasic dataBase = Room.databaseBuilder(getContext(), DataBaseBasic.class, "EntityBasic").build();
            entity_with_id = dataBase.daoBasic().getEntity_With_id(id);
            dataBase.close();

        } else if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
            final DataBaseGrid dataBase = Room.databaseBuilder(getContext(), DataBaseGrid.class, "EntityGrid").build();
            entity_with_id = dataBase.daoGrid().getEntity_With_id(id);
            dataBase.close();

        } else if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
            final DataBaseScratch dataBase = Room.databaseBuilder(getContext(), DataBaseScratch.class, "EntityScratch").build();
            entity_with_id = dataBase.daoScratch().getEntity_With_id(id);
            dataBase.close();
        }

        return entity_with_id;
    }
}
