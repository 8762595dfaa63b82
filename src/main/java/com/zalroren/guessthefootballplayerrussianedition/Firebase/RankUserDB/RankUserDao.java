/*
 * Room DAO for the cached rank table: read all rows, insert or update one entity, or clear the
 * table.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface RankUserDao {
    @Query("SELECT * FROM RankUserDB")
    List<RankUserDB> getAll();

    /**
     * The insert aborts on a key clash, and an entity with idFAKE 0 gets a new key.
     */
    @Insert
    void insert(RankUserDB rankUserDB);

    @Update
    void update(RankUserDB rankUserDB);

    @Query("DELETE FROM RankUserDB")
    void deleteAll();
}
