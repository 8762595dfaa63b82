/*
 * Declares Room's query set for EntityBasic rows: reads of all rows, of an id range, or of one row
 * by name or id, plus single and batch insert, update and delete by entity, and deletes by id
 * range or of all rows.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DaoBasic {
    @Query("SELECT * FROM EntityBasic")
    List<EntityBasic> getAll();

    /**
     * BETWEEN is inclusive on id: start 1 and end 50 returns ids 1 to 50.
     */
    @Query("SELECT * FROM EntityBasic WHERE id BETWEEN :season_num_start AND :season_num_end;")
    List<EntityBasic> getEntitiesFromSeason(int season_num_start,int season_num_end);

    @Query("SELECT * FROM EntityBasic WHERE playerName LIKE :player_ah LIMIT 1")
    EntityBasic getEntity_With_name(String player_ah);

    @Query("SELECT * FROM EntityBasic WHERE id LIKE :id_ah LIMIT 1")
    EntityBasic getEntity_With_id(int id_ah);

    @Insert
    void insert(EntityBasic level);

    @Insert
    void insertAll(EntityBasic... levels);

    @Delete
    void delete(EntityBasic level);

    @Update
    public void update(EntityBasic level);

    @Query("DELETE FROM EntityBasic WHERE id BETWEEN :season_num_start AND :season_num_end;")
    public void deleteEntitiesFromSeason(int season_num_start,int season_num_end);

    @Query("DELETE FROM EntityBasic")
    public void deleteAll();
}
