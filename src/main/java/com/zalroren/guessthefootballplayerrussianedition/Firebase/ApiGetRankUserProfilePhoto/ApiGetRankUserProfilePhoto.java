/*
 * Declares a Retrofit GET that looks up a user entry by mail and maps the JSON reply to
 * RetrievedConfigDataModel.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiGetRankUserProfilePhoto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiGetRankUserProfilePhoto {
    final static String BASE_URL = "http://picasaweb.google.com/data/entry/api/";
    /**
     * The mail argument replaces the {mail} path segment.
     */
    @GET("user/{mail}?alt=json")
    Call<RetrievedConfigDataModel> getRankUserProfilePhotoModel(@Path("mail") String mail);
}
