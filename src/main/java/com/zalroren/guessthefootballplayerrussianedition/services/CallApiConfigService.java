/*
 * Runs as a started service that fetches season configuration from a remote API and saves it into
 * the stored User row. onCreate shows a localized toast, and onStartCommand hands the work to a
 * new thread that opens the user database and enqueues a Retrofit call. On success the callback
 * writes the latest season, the next release date and the message into the User, broadcasts that
 * the check finished and stops the service. A null body or a network failure also stops it.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Api.Api;
import com.zalroren.guessthefootballplayerrussianedition.Api.Config_Data_Model.RetrievedConfigDataModel;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.config.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CallApiConfigService extends Service {

    Retrofit retrofit;
    Api api;

    // GLOBALS
    UserDataBase dbUser;
    /**
     * Set by each onStartCommand and read later by the asynchronous callbacks when they call
     * stopSelf.
     */
    int startId;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the "Eng" and "Mkd" language values show a toast; any other value shows nothing.
        if (GlobalVariables.getLanguage(this).equals("Eng")){
            Toast.makeText(getApplicationContext(), "Checking for new seasons...", Toast.LENGTH_SHORT).show();
        }else if (GlobalVariables.getLanguage(this).equals("Mkd")){
            Toast.makeText(getApplicationContext(), "Проверка за нови сезони...", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.startId = startId;

        Runnable r  = new Runnable() {
            @Override
            public void run() {
                synchronized (this){
                    mainFunk();
                }
            }
        };

        Thread t = new Thread(r);
        t.start();

        // With START_NOT_STICKY, a killed process does not get the service recreated until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Opens the user database with main-thread queries allowed, because storeRetrievedData later
     * runs from the Retrofit callback, which Android delivers on the main thread. It then starts
     * the API call.
     */
    private void mainFunk() {

        // DATA BASES
        dbUser = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().build();

        // CALL API
        getApiData();

    }

    // RETROFIT CALL
    public void getApiData(){


        // The default client stays in use if building the TLS socket factory throws either checked
        // exception; the error is only printed.
        OkHttpClient client = new OkHttpClient();
        try {
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new TLSSocketFactory())
                    .build();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The base URL comes from GlobalVariables.getBaseUrl, and Gson converts the JSON response
        // body into RetrievedConfigDataModel.
        retrofit = new Retrofit.Builder()
                .baseUrl(GlobalVariables.getBaseUrl(this, "https://config.example/API/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(Api.class);
        Call<RetrievedConfigDataModel> call = api.getRetrievedConfigData();


        // enqueue returns at once, so the worker thread ends while the request runs. The service
        // stays alive until one of the callbacks calls stopSelf.
        call.enqueue(new Callback<RetrievedConfigDataModel>() {
            @Override
            public void onResponse(Call<RetrievedConfigDataModel> call, Response<RetrievedConfigDataModel> response) {

                RetrievedConfigDataModel retrievedConfigDataModel = response.body();
                // NO BODY ON AN UNSUCCESSFUL RESPONSE
                if (retrievedConfigDataModel == null){
                    stopSelf(startId);
                    return;
                }

                // RETRIEVED DATA
                String latestSeasonReleased = retrievedConfigDataModel.getLatestSeasonReleased();
                String nextSeasonReleasedOnDate = retrievedConfigDataModel.getNextSeasonReleasedOnDate();
                String developersMessage = retrievedConfigDataModel.getDevelopersMessage();

                // STORE RETRIEVED DATA IN USER TABLE
                storeRetrievedData(latestSeasonReleased, nextSeasonReleasedOnDate, developersMessage);

            }

            @Override
            public void onFailure(Call<RetrievedConfigDataModel> call, Throwable t) {
                if (GlobalVariables.getLanguage(CallApiConfigService.this).equals("Eng")){
                    Toast.makeText(getApplicationContext(), "Checking for new season failed. Turn on internet!", Toast.LENGTH_LONG).show();
                }else if (GlobalVariables.getLanguage(CallApiConfigService.this).equals("Mkd")){
                    Toast.makeText(getApplicationContext(), "Проверката за нови сезони е неуспешна. Вклучи интернет!", Toast.LENGTH_LONG).show();
                }
                // Stopping here, as on a null body, keeps the service from running on after a
                // check that stored nothing.
                stopSelf(startId);
            }
        });


    }

    /**
     * Overwrites the three config fields on the first User row and saves it. This needs an
     * existing user row, such as the one CreateEmptyUserService inserts; an empty table makes
     * get(0) throw.
     */
    public void storeRetrievedData(String latestSeasonReleased, String nextSeasonReleasedOnDate, String developersMessage){

        // USER ENTITY FROM DATA BASE
        User user = dbUser.userDao().getAll().get(0);

        // UPDATE VALUES
        user.setLatest_season_released(latestSeasonReleased);
        user.setNext_season_released_on_date(nextSeasonReleasedOnDate);
        user.setDevelopers_message(developersMessage);

        // UPDATE DB TABLE
        dbUser.userDao().update(user);
        GlobalVariables.showUserValues(user);

        // NOTIFY THAT THE CHECK FINISHED
        Intent intent = new Intent(GlobalVariables.CallApiConfigService_FINISHED_IN_SEASON_ACTIVITY);
        // Sent only after the update, so a receiver that reads the user row sees the new values.
        sendBroadcast(intent);

        // STOP SERVICE
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
