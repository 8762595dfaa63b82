/*
 * Declares a Retrofit GET that fetches the current time for one fixed zone as JSON.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiCurrTime;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiCurrTime {
    final static String BASE_URL = "http://api.timezonedb.com/v2/";
    /**
     * Every query parameter is fixed in the path, so each call asks for the same zone and the same
     * formatted field.
     */
    @GET("get-time-zone?key=YOUR_TIMEZONEDB_API_KEY&format=json&by=zone&zone=Europe/Skopje&fields=formatted")
    Call<CurrTimeModel> getCurrTimeModelData();
}
