/*
 * Room entity for one row of player progress: per-mode level and point lists, season lists,
 * release info, ad-related counters and the values last taken from Firebase. The plain getters and
 * setters let the Room DAO copy every column in and out. getLatestSeasonPassed and
 * getTotalPointsFromSeason parse the stored comma-separated strings each time they are called
 * rather than keeping parsed copies. The levels and points strings of each mode are read as
 * parallel lists matched by position, so they have to be written together.
 */
package com.zalroren.guessthefootballplayerrussianedition.DataBaseUser;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "user")
public class User {
    /**
     * Zero means not yet stored: the DAO inserts it through nullif(?, 0), so SQLite assigns the
     * key. insert returns nothing, so the assigned key is only seen by reading rows back.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Comma-separated level numbers for basic mode, paired by position with mode_basic_points, and
     * empty when there are none. Entries must be bare integers without spaces, because
     * getTotalPointsFromSeason parses each one with Integer.parseInt. The grid and scratch pairs
     * follow the same format.
     */
    @ColumnInfo(name = "mode_basic_levels")
    private String mode_basic_levels;

    @ColumnInfo(name = "mode_grid_levels")
    private String mode_grid_levels;

    @ColumnInfo(name = "mode_scratch_levels")
    private String mode_scratch_levels;

    /**
     * Points for each entry of mode_basic_levels at the same position; it needs at least as many
     * entries as the levels string.
     */
    @ColumnInfo(name = "mode_basic_points")
    private String mode_basic_points;

    @ColumnInfo(name = "mode_grid_points")
    private String mode_grid_points;

    @ColumnInfo(name = "mode_scratch_points")
    private String mode_scratch_points;

    @ColumnInfo(name = "totalPoints")
    private int totalPoints;

    @ColumnInfo(name = "seasons_passed") //comma-separated season numbers, empty if none passed
    private String seasons_passed;

    @ColumnInfo(name = "seasons_downloaded")
    private String seasons_downloaded;

    @ColumnInfo(name = "latest_season_released")
    private String latest_season_released;

    @ColumnInfo(name = "next_season_released_on_date")
    private String next_season_released_on_date;

    @ColumnInfo(name = "developers_message")
    private String developers_message;

    @ColumnInfo(name = "ad_coins")
    private int ad_coins;

    @ColumnInfo(name ="ad_bomb_count")
    private int ad_bomb_count;

    @ColumnInfo(name = "ad_ligh_bulb_count")
    private int ad_ligh_bulb_count;

    @ColumnInfo(name = "ad_hammer_count")
    private int ad_hammer_count;

    @ColumnInfo(name = "lastRefreshTime")
    String lastRefreshTime;      //=date string of the last refresh of data from Firebase

    @ColumnInfo(name = "firebaseTotalPoints")
    int firebaseTotalPoints;    //=the last total points known from Firebase

    public int getFirebaseTotalPoints() {
        return firebaseTotalPoints;
    }

    public void setFirebaseTotalPoints(int firebaseTotalPoints) {
        this.firebaseTotalPoints = firebaseTotalPoints;
    }

    public String getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(String lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }



    public int getId() {
        return id;
    }

    public String getMode_basic_levels() {
        return mode_basic_levels;
    }

    public String getMode_grid_levels() {
        return mode_grid_levels;
    }

    public String getMode_scratch_levels() {
        return mode_scratch_levels;
    }

    public String getMode_basic_points() {
        return mode_basic_points;
    }

    public String getMode_grid_points() {
        return mode_grid_points;
    }

    public String getMode_scratch_points() {
        return mode_scratch_points;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public String getSeasons_passed() {
        return seasons_passed;
    }

    public String getSeasons_downloaded() {
        return seasons_downloaded;
    }

    public String getLatest_season_released() {
        return latest_season_released;
    }

    public String getNext_season_released_on_date() {
        return next_season_released_on_date;
    }

    public String getDevelopers_message() {
        return developers_message;
    }

    public int getAd_coins() {
        return ad_coins;
    }

    public int getAd_bomb_count() {
        return ad_bomb_count;
    }

    public int getAd_ligh_bulb_count() {
        return ad_ligh_bulb_count;
    }

    public int getAd_hammer_count() {
        return ad_hammer_count;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setMode_basic_levels(String mode_basic_levels) {
        this.mode_basic_levels = mode_basic_levels;
    }

    public void setMode_grid_levels(String mode_grid_levels) {
        this.mode_grid_levels = mode_grid_levels;
    }

    public void setMode_scratch_levels(String mode_scratch_levels) {
        this.mode_scratch_levels = mode_scratch_levels;
    }

    public void setMode_basic_points(String mode_basic_points) {
        this.mode_basic_points = mode_basic_points;
    }

    public void setMode_grid_points(String mode_grid_points) {
        this.mode_grid_points = mode_grid_points;
    }

    public void setMode_scratch_points(String mode_scratch_points) {
        this.mode_scratch_points = mode_scratch_points;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setSeasons_passed(String seasons_passed) {
        this.seasons_passed = seasons_passed;
    }

    public void setSeasons_downloaded(String seasons_downloaded) {
        this.seasons_downloaded = seasons_downloaded;
    }

    public void setLatest_season_released(String latest_season_released) {
        this.latest_season_released = latest_season_released;
    }

    public void setNext_season_released_on_date(String next_season_released_on_date) {
        this.next_season_released_on_date = next_season_released_on_date;
    }

    public void setDevelopers_message(String developers_message) {
        this.developers_message = developers_message;
    }

    public void setAd_coins(int ad_coins) {
        this.ad_coins = ad_coins;
    }

    public void setAd_bomb_count(int ad_bomb_count) {
        this.ad_bomb_count = ad_bomb_count;
    }

    public void setAd_ligh_bulb_count(int ad_ligh_bulb_count) {
        this.ad_ligh_bulb_count = ad_ligh_bulb_count;
    }

    public void setAd_hammer_count(int ad_hammer_count) {
        this.ad_hammer_count = ad_hammer_count;
    }

    //returns the last season in seasons_passed, or -1 if none
    public int getLatestSeasonPassed(){
        int latest;
        List<Integer> result = new ArrayList<>();
        // split runs before the empty check, so seasons_passed must be non-null even when no
        // season is passed; a null value throws NullPointerException here.
        String[] tmp = seasons_passed.split(",");

        // An empty string splits into one empty element, which parseInt would reject, so it is
        // treated as the no-season case before any parsing.
        if(seasons_passed.equals("")){
            latest = -1;
        }else{
            for(int index=0; index<tmp.length; index++){
                result.add(Integer.parseInt("" + tmp[index]));
            }
            // Takes the last entry by position, not the largest: "1,3,2" yields 2. The result is
            // the highest season only if entries are appended in ascending order.
            latest = result.get(result.size()-1);
        }
        return latest;
    }

    //sums the points of all modes for levels that belong to the given season
    public int getTotalPointsFromSeason(int season){
        int res = 0;
        String[] tmpBasicLevels, tmpBasicPoints,
                tmpGridLevels, tmpGridPoints,
                tmpScratchLevels, tmpScratchPoints;

        // All six strings are split without a null check, so every level and points field must be
        // non-null before this is called.
        tmpBasicLevels = getMode_basic_levels().split(",");
        tmpBasicPoints = getMode_basic_points().split(",");

        tmpGridLevels = getMode_grid_levels().split(",");
        tmpGridPoints = getMode_grid_points().split(",");

        tmpScratchLevels = getMode_scratch_levels().split(",");
        tmpScratchPoints = getMode_scratch_points().split(",");

        int lev, pointsForLev;
        // Season s covers levels N*(s-1)+1 through N*s inclusive, with N =
        // GlobalVariables.NUM_OF_LEVELS_PER_SEASON. With N = 20, season 2 gives start 21 and end
        // 40.
        int season_start = GlobalVariables.NUM_OF_LEVELS_PER_SEASON*(season-1)+1;
        int season_end = GlobalVariables.NUM_OF_LEVELS_PER_SEASON*season;

        // Only the levels string is tested for empty, since "" would split into one unparsable
        // element. When it is non-empty, the points string must have at least as many entries, or
        // tmpBasicPoints[i] throws ArrayIndexOutOfBoundsException.
        if(!mode_basic_levels.equals("")){
            for(int i = 0; i<tmpBasicLevels.length; i++){
                lev = Integer.parseInt("" + tmpBasicLevels[i]);
                pointsForLev = Integer.parseInt("" + tmpBasicPoints[i]);

                // Example with N = 20 and season 2: basic levels "5,22,40" with points "3,4,6" add
                // 4 + 6 = 10; level 5 falls outside 21..40.
                if(lev >= season_start && lev <= season_end){
                    res = res + pointsForLev;
                }
            }
        }
        // Grid and scratch repeat the same position-matched scan into the same total, so a level
        // present in several modes adds its points once per mode.
        if(!mode_grid_levels.equals("")){
            for(int i = 0; i<tmpGridLevels.length; i++){
                lev = Integer.parseInt("" + tmpGridLevels[i]);
                pointsForLev = Integer.parseInt("" + tmpGridPoints[i]);

                if(lev >= season_start && lev <= season_end){
                    res = res + pointsForLev;
                }
            }
        }
        if(!mode_scratch_levels.equals("")){
            for(int i = 0; i<tmpScratchLevels.length; i++){
                lev = Integer.parseInt("" + tmpScratchLevels[i]);
                pointsForLev = Integer.parseInt("" + tmpScratchPoints[i]);

                if(lev >= season_start && lev <= season_end){
                    res = res + pointsForLev;
                }
            }
        }

        return res;
    }
}
