/*
 * Loads every player entity of one season for the chosen game mode on a background thread, reading
 * from that mode's Room database. Each branch works out the season's id range from
 * NUM_OF_LEVELS_PER_SEASON and fetches the mode-specific entities through its DAO. It then copies
 * them into a List<FootballPlayerEntity>, so all three entity types share one result type.
 * onStartLoading forces a new load on every start, and each load opens and closes its own
 * database.
 */
package com.zalroren.guessthefootballplayerrussianedition.Loader;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * // GET ENTITES BY SEASON - *** INTERFACE LIST ***
 */

public class LoaderFootballPlayerEntity extends AsyncTaskLoader<List<FootballPlayerEntity>> {
    String calledByGameMode;
    /**
     * One-based season number; it decides which block of level ids is read.
     */
    int clicked_season;

    public LoaderFootballPlayerEntity(Context context, String calledByGameMode, int clicked_season) {
        super(context);
        this.calledByGameMode = calledByGameMode;
        this.clicked_season = clicked_season;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<FootballPlayerEntity> loadInBackground() {

        // Remains null, not an empty list, when calledByGameMode matches none of the three modes.
        List<FootballPlayerEntity> list = null;

        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){

            final DataBaseBasic dataBase = Room.databaseBuilder(getContext(), DataBaseBasic.class, "EntityBasic").build();
            List<EntityBasic> tmp = null;
            list = new ArrayList<>();
            // Both branches give the same range for season 1, since (1-1)*N+1 is 1. For a later
            // season s the bounds are (s-1)*N+1 and s*N, so with N = 10 season 3 asks for ids 21
            // to 30.
            if (clicked_season == 1){
                tmp = dataBase.daoBasic().getEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
            }else {
                tmp = dataBase.daoBasic().getEntitiesFromSeason( ((clicked_season-1) * GlobalVariables.NUM_OF_LEVELS_PER_SEASON) + 1, (clicked_season * GlobalVariables.NUM_OF_LEVELS_PER_SEASON));
            }
            // Copied one element at a time because a List<EntityBasic> cannot be assigned to a
            // List<FootballPlayerEntity>, even though each element can be added to it.
            for (int i=0; i<tmp.size(); i++){
                 list.add(tmp.get(i));
            }
            dataBase.close();

        } else if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){

            final DataBaseGrid dataBase = Room.databaseBuilder(getContext(), DataBaseGrid.class, "EntityGrid").build();
            List<EntityGrid> tmp = null;
            list = new ArrayList<>();

            // Same season range arithmetic as the basic branch, applied to the grid DAO.
            if (clicked_season == 1){
                tmp = dataBase.daoGrid().getEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
            }else {
                tmp = dataBase.daoGrid().getEntitiesFromSeason( ((clicked_season-1) * GlobalVariables.NUM_OF_LEVELS_PER_SEASON) + 1, (clicked_season * GlobalVariables.NUM_OF_LEVELS_PER_SEASON));
            }

            for (int i=0; i<tmp.size(); i++){
                list.add(tmp.get(i));
            }
            dataBase.close();

        } else if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){

            final DataBaseScratch dataBase = Room.databaseBuilder(getContext(), DataBaseScratch.class, "EntityScratch").build();
            List<EntityScratch> tmp = null;
            list = new ArrayList<>();

            // Same season range arithmetic again, for the scratch DAO.
            if (clicked_season == 1){
                tmp = dataBase.daoScratch().getEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
            }else {
                tmp = dataBase.daoScratch().getEntitiesFromSeason( ((clicked_season-1) * GlobalVariables.NUM_OF_LEVELS_PER_SEASON) + 1, (clicked_season * GlobalVariables.NUM_OF_LEVELS_PER_SEASON));
            }

            for (int i=0; i<tmp.size(); i++){
                list.add(tmp.get(i));
            }
            dataBase.close();

        }

        return list;
    }
}
