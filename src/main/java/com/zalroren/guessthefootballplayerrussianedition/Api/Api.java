/*
 * Describes two Retrofit GET endpoints relative to BASE_URL: one season's player data file and the
 * shared config file, each turned into its model class.
 */
package com.zalroren.guessthefootballplayerrussianedition.Api;

import com.zalroren.guessthefootballplayerrussianedition.Api.Config_Data_Model.RetrievedConfigDataModel;
import com.zalroren.guessthefootballplayerrussianedition.Api.Football_Player_Data_Model.RetrievedDataModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Api {
    String BASE_URL = "https://football-quiz.example/API/";
    /**
     * The season number is put into the file name, so season 3 requests api_season_3.json.
     */
    @GET("api_season_{seasonNum}.json")
    Call <RetrievedDataModel> getRetrievedData(@Path("seasonNum") int seasonNumber);
    @GET("api_config.json")
    Call <RetrievedConfigDataModel> getRetrievedConfigData();

}
