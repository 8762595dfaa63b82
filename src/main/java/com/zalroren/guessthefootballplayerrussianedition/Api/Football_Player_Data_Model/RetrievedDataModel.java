/*
 * Carries one season's players split into three lists, which Gson fills from the JSON keys basic,
 * grid and scratch and which callers read through the getters.
 */
package com.zalroren.guessthefootballplayerrussianedition.Api.Football_Player_Data_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetrievedDataModel {
        /**
         * Each list starts null and stays null when its key is absent from the JSON, so check for
         * null before iterating.
         */
        @SerializedName("basic")
        @Expose
        private List<FootballPlayerModel> basic = null;
        @SerializedName("grid")
        @Expose
        private List<FootballPlayerModel> grid = null;
        @SerializedName("scratch")
        @Expose
        private List<FootballPlayerModel> scratch = null;

        public List<FootballPlayerModel> getBasic() {
            return basic;
        }

        public void setBasic(List<FootballPlayerModel> basic) {
            this.basic = basic;
        }

        public List<FootballPlayerModel> getGrid() {
            return grid;
        }

        public void setGrid(List<FootballPlayerModel> grid) {
            this.grid = grid;
        }

        public List<FootballPlayerModel> getScratch() {
            return scratch;
        }

        public void setScratch(List<FootballPlayerModel> scratch) {
            this.scratch = scratch;
        }

}
