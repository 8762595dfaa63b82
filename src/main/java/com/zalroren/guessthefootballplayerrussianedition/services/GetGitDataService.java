/*
 * Fetches one season's player names and image URLs from a web API with Retrofit and inserts them
 * into the basic, grid and scratch Room tables, then starts DownloadAndStoreImageService to fetch
 * the images. onStartCommand records the start id and runs mainFunk on a worker thread, which
 * opens the databases and enqueues the request in getData. The response callback passes the three
 * lists to storeRetrievedData. That method broadcasts zero progress, inserts missing rows with ids
 * in the season's range, starts the image service for the same season and stops this service. A
 * failed call shows a toast and stops the service.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Api.Api;
import com.zalroren.guessthefootballplayerrussianedition.Api.Football_Player_Data_Model.FootballPlayerModel;
import com.zalroren.guessthefootballplayerrussianedition.Api.Football_Player_Data_Model.RetrievedDataModel;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.config.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetGitDataService extends Service {

    Api api;
    Retrofit retrofit;

    /**
     * Start id of the latest request, passed to stopSelf on both the success and the failure path.
     */
    int startId;
    int download_season;


    DataBaseBasic dbBasic;
    DataBaseGrid dbGrid ;
    DataBaseScratch dbScratch;

    UserDataBase dbUser ;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Stored on the main thread before the worker starts, so a later start request overwrites
        // it.
        this.startId = startId;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized(this){
                        // The season arrives as a decimal string extra; parseInt throws on a
                        // missing or non-numeric value.
                        download_season = Integer.parseInt( intent.getStringExtra(GlobalVariables.DOWNLOAD_SEASON) );
                        mainFunk();
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

            /*
            START_NOT_STICKY - if the service is terminated then it won't start again
            */
        return START_NOT_STICKY;
    }


    /**
     * The databases allow main-thread queries because storeRetrievedData runs inside a Retrofit
     * callback, which Retrofit delivers on the Android main thread.
     */
    private void mainFunk(){
        dbBasic= Room.databaseBuilder(this,DataBaseBasic.class,"EntityBasic")
                .allowMainThreadQueries().build();
        dbGrid= Room.databaseBuilder(this,DataBaseGrid.class,"EntityGrid")
                .allowMainThreadQueries().build();
        dbScratch= Room.databaseBuilder(this,DataBaseScratch.class,"EntityScratch")
                .allowMainThreadQueries().build();
        dbUser= Room.databaseBuilder(this,UserDataBase.class,"user")
                .allowMainThreadQueries().build();

        getData();
    }

    public void getData() {

       /*
       Client using the custom TLS socket factory
        */
        OkHttpClient client = new OkHttpClient();
        // If TLSSocketFactory cannot be built, the exception is printed and the default client
        // created just above is used instead.
        try {
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new TLSSocketFactory())
                    .build();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The base URL comes from GlobalVariables.getBaseUrl, with the literal as its second
        // argument; Gson turns the JSON body into RetrievedDataModel.
        retrofit = new Retrofit.Builder()
                .baseUrl(GlobalVariables.getBaseUrl(this, "https://players-api.example/API/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        /*
        Here we build the request
        */
        api = retrofit.create(Api.class);
        // The season number is the only request argument. enqueue below runs the call
        // asynchronously, so getData returns at once and the worker thread ends; the rest happens
        // in the callbacks.
        Call<RetrievedDataModel> call = api.getRetrievedData(download_season);


        /*
         Executing the call
         */
        call.enqueue(new Callback<RetrievedDataModel>() {

            @Override
            public void onResponse(Call<RetrievedDataModel> call, Response<RetrievedDataModel> response) {

                RetrievedDataModel retrievedDataModel = response.body();
                // A non-success status has no body, and ends as a failed call does.
                if (retrievedDataModel == null) {
                    onFailure(call, null);
                    return;
                }

                List<FootballPlayerModel> basicList = retrievedDataModel.getBasic();
                List<FootballPlayerModel> gridList = retrievedDataModel.getGrid();
                List<FootballPlayerModel> scratchList = retrievedDataModel.getScratch();

                storeRetrievedData(basicList,gridList,scratchList);
            }

            @Override
            public void onFailure(Call<RetrievedDataModel> call, Throwable t) {
                // t may be null here when onResponse calls this method; it is never read.
                if(GlobalVariables.getLanguage(GetGitDataService.this).equals("Eng")) {
                    Toast.makeText(getApplicationContext(), "Downloading players data failed. Turn on internet!", Toast.LENGTH_LONG).show();
                }else if(GlobalVariables.getLanguage(GetGitDataService.this).equals("Mkd")){
                    Toast.makeText(getApplicationContext(), "Симнуваето на играчи е неуспешно. Вклучи интернет!", Toast.LENGTH_LONG).show();
                }
                // Stops without starting the image service, so no rows are written for this
                // season.
                stopSelf(startId);
            }
        });
    }


    /**
     * Each list gets ids i + 1 + NUM_OF_LEVELS_PER_SEASON*(download_season-1); with 10 levels per
     * season, season 3's first player gets id 21, which matches the range
     * DownloadAndStoreImageService selects. The list order in the response therefore fixes each
     * player's level.
     */
    public void storeRetrievedData(List<FootballPlayerModel> basicList, List<FootballPlayerModel> gridList, List<FootballPlayerModel> scratchList) {

         //broadcast the start of the season download
        Intent  intent = new Intent(GlobalVariables.PROGRESS_SEASON_DOWNLOADED_FOR_ALERT);
        // Zero-progress broadcast on the same action the image service uses, sent before any row
        // is written.
        intent.putExtra(GlobalVariables.PROGRESS_PERCENTAGE_DOWNLOADED, "0");
        intent.putExtra(GlobalVariables.PROGRESS_TOTAL_LEVELS_DOWNLOADED, "0");
        intent.putExtra(GlobalVariables.SEASON_DOWNLOADED, ""+download_season);
        intent.putExtra(GlobalVariables.GAME_MODE, "INVALID14554453");
        sendBroadcast(intent);


        //instance of basic_Entity object
        EntityBasic entityBasic;
        int id;

        for (int i = 0; i < basicList.size(); i++) {
            entityBasic = new EntityBasic();

            id = i + 1 + (GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (download_season - 1));
            entityBasic.setId(id);
            entityBasic.setPlayerName(basicList.get(i).getPlayerName());
            entityBasic.setImageUrl(basicList.get(i).getImageUrl());


            // Inserts only when the id is free, so an existing row, possibly already holding image
            // data, is kept unchanged.
            EntityBasic testToSeeIfAlreadyExists = dbBasic.daoBasic().getEntity_With_id(id);

            if (testToSeeIfAlreadyExists == null) {
                dbBasic.daoBasic().insert(entityBasic);
            }
        }

        showStoredData("basic");


        EntityGrid entityGrid;
        // Same insert-if-absent steps for the grid table.
        for (int i = 0; i < gridList.size(); i++) {
            entityGrid = new EntityGrid();
            id = i + 1 + (GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (download_season - 1));
            entityGrid.setId(id);
            entityGrid.setPlayerName(gridList.get(i).getPlayerName());
            entityGrid.setImageUrl(gridList.get(i).getImageUrl());


            EntityGrid testToSeeIfAlreadyExists = dbGrid.daoGrid().getEntity_With_id(id);

            if (testToSeeIfAlreadyExists == null) {
                dbGrid.daoGrid().insert(entityGrid);
            }
        }

        showStoredData("grid");

        EntityScratch entityScratch;
        // Same insert-if-absent steps for the scratch table.
        for (int i = 0; i < scratchList.size(); i++) {
            entityScratch = new EntityScratch();
            id = i + 1 + (GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (download_season - 1));
            entityScratch.setId(id);
            entityScratch.setPlayerName(scratchList.get(i).getPlayerName());
            entityScratch.setImageUrl(scratchList.get(i).getImageUrl());


            EntityScratch testToSeeIfAlreadyExists = dbScratch.daoScratch().getEntity_With_id(id);
            if (testToSeeIfAlreadyExists == null) {

                dbScratch.daoScratch().insert(entityScratch);
            }
        }
        showStoredData("scratch");


        //starting the service for downloading the images
        Intent in = new Intent(this, DownloadAndStoreImageService.class);
        // The image service selects rows by this season's id range, so it starts only after all
        // three tables are filled; the season goes as a string to match its parseInt.
        in.putExtra(GlobalVariables.DOWNLOAD_SEASON, "" + download_season);
        startService(in);

        //Stopping the service
        stopSelf(startId);
    }


    /**
     * Reads all rows of the table named by mode, one of the three strings storeRetrievedData
     * passes; any other value reads nothing.
     */
    public void showStoredData(String mode) {


        if (mode.equals("basic")) {

            List<EntityBasic> tableBasic = dbBasic.daoBasic().getAll();
            EntityBasic basic;
            for (int i = 0; i < tableBasic.size(); i++) {
                basic = tableBasic.get(i);
            }

        }

        if (mode.equals("grid")) {

            List<EntityGrid> entityGrid = dbGrid.daoGrid().getAll();

            EntityGrid grid;

            for (int i = 0; i < entityGrid.size(); i++) {
                grid = entityGrid.get(i);
            }

        }

        if (mode.equals("scratch")) {

            List<EntityScratch> entityScratches = dbScratch.daoScratch().getAll();
            EntityScratch scratch;
            for (int i = 0; i < entityScratches.size(); i++) {
                scratch = entityScratches.get(i);

            }
        }
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Start-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
