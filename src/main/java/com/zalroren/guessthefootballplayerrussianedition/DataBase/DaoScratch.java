/*
 * Declares the Room queries and writes for the EntityScratch table: lookup by name, by id and by
 * an inclusive id range, plus single and bulk insert, update, delete, and range or full delete.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DaoScratch {
    @Query("SELECT * FROM EntityScratch")
    List<EntityScratch> getAll();

    @Query("SELECT * FROM EntityScratch WHERE playerName LIKE :player_ah LIMIT 1")
    EntityScratch getEntity_With_name(String player_ah);

    @Query("SELECT * FROM EntityScratch WHERE id LIKE :id_ah LIMIT 1")
    EntityScratch getEntity_With_id(int id_ah);

    /**
     * BETWEEN includes both bounds, so 1 and 10 return ids 1 through 10. The range delete below
     * uses the same rule.
     */
    @Query("SELECT * FROM EntityScratch WHERE id BETWEEN :season_num_start AND :season_num_end;")
    List<EntityScratch> getEntitiesFromSeason(int season_num_start,int season_num_end);

    @Insert
    void insert(EntityScratch entityScratch);

    @Insert
    void insertAll(EntityScratch... resultEntities);

    @Delete
    void delete(EntityScratch entityScratch);

    @Update
    void update(EntityScratch entityScratch);

    @Query("DELETE FROM EntityScratch WHERE id BETWEEN :season_num_start AND :season_num_end;")
    void deleteEntitiesFromSeason(int season_num_start,int season_num_end);

    @Query("DELETE FROM EntityScratch")
    void deleteAll();
}
