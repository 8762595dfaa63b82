package com.zalroren.guessthefootballplayerrussianedition.DataBase;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One level of the basic mode. The fields are public because DaoBasic_Impl reads and writes them
 * directly; the id is the level id, i + 1 + NUM_OF_LEVELS_PER_SEASON * (season - 1).
 */
@Entity
public class EntityBasic implements FootballPlayerEntity {

    /**
     * An id of 0 lets SQLite assign one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String playerName;

    public String imageUrl;

    /**
     * PNG bytes of the photo; null until DownloadAndStoreImageService has stored them.
     */
    public byte[] imageData;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public byte[] getImageData() {
        return imageData;
    }

    @Override
    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
