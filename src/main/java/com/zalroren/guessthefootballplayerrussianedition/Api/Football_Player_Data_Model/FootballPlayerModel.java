package com.zalroren.guessthefootballplayerrussianedition.Api.Football_Player_Data_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one player entry of a season file. A missing key leaves its field null.
 */
public class FootballPlayerModel {
    @SerializedName("player_name")
    @Expose
    private String playerName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getPlayerName() {
        return playerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
