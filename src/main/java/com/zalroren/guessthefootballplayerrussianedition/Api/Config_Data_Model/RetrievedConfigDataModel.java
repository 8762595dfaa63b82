/*
 * Carries the config response as three strings that Gson fills from the JSON keys named in
 * @SerializedName; the season number and release date stay text, so any numeric or date use needs
 * parsing by the caller.
 */
package com.zalroren.guessthefootballplayerrussianedition.Api.Config_Data_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetrievedConfigDataModel {
    @SerializedName("latest_season_released")
    @Expose
    private String latestSeasonReleased;
    @SerializedName("next_season_released_on_date")
    @Expose
    private String nextSeasonReleasedOnDate;
    @SerializedName("developers_message")
    @Expose
    private String developersMessage;

    public String getLatestSeasonReleased() {
        return latestSeasonReleased;
    }

    public void setLatestSeasonReleased(String latestSeasonReleased) {
        this.latestSeasonReleased = latestSeasonReleased;
    }

    public String getNextSeasonReleasedOnDate() {
        return nextSeasonReleasedOnDate;
    }

    public void setNextSeasonReleasedOnDate(String nextSeasonReleasedOnDate) {
        this.nextSeasonReleasedOnDate = nextSeasonReleasedOnDate;
    }

    public String getDevelopersMessage() {
        return developersMessage;
    }

    public void setDevelopersMessage(String developersMessage) {
        this.developersMessage = developersMessage;
    }
}
