package com.zalroren.guessthefootballplayerrussianedition.DataBase;

/**
 * What the three mode entities share, so loaders and fragments can handle one player whatever the
 * game mode.
 */
public interface FootballPlayerEntity {
    int getId();

    void setId(int id);

    String getPlayerName();

    void setPlayerName(String playerName);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    byte[] getImageData();

    void setImageData(byte[] imageData);
}
