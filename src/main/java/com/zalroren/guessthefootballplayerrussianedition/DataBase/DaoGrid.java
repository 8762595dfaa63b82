/*
 * Declares for EntityGrid the same query set as DaoBasic: whole-table and id-range reads, lookups
 * by name or id that return at most one row, inserts, update and delete by entity, and deletes by
 * id range or of all rows.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DaoGrid {
    @Query("SELECT * FROM EntityGrid")
    List<EntityGrid> getAll();

    @Query("SELECT * FROM EntityGrid WHERE id BETWEEN :season_num_start AND :season_num_end;")
    List<EntityGrid> getEntitiesFromSeason(int season_num_start,int season_num_end);
    @Query("SELECT * FROM EntityGrid WHERE playerName LIKE :player_ah LIMIT 1")
    EntityGrid getEntity_With_name(String player_ah);

    /**
     * LIKE on an integer id compares both sides as text, so 5 matches id 5 but not 15.
     */
    @Query("SELECT * FROM EntityGrid WHERE id LIKE :id_ah LIMIT 1")
    EntityGrid getEntity_With_id(int id_ah);

    @Insert
    void insert(EntityGrid level);

    @Insert
    void insertAll(EntityGrid... levels);

    @Delete
    void delete(EntityGrid level);

    @Update
    public void update(EntityGrid level);

    @Query("DELETE FROM EntityGrid WHERE id BETWEEN :season_num_start AND :season_num_end;")
    public void deleteEntitiesFromSeason(int season_num_start,int season_num_end);

    @Query("DELETE FROM EntityGrid")
    public void deleteAll();
}
