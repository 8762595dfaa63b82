/*
 * Downloads the player images for one season and stores them as PNG bytes in the three Room tables
 * for the basic, grid and scratch modes. onStartCommand hands the season number from the intent to
 * a worker thread. That thread builds the databases in mainFunk and runs downloadImages over the
 * rows whose ids fall in that season's range, broadcasting progress after each stored image. A
 * failed download or encoding clears the shared successfulDownloadOfSeason flag, so the season's
 * rows are deleted before the worker stops the service. onDestroy reads that flag to show either
 * an error toast or record the season for the user, and onTaskRemoved deletes the season if
 * progress has not reached 100.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadAndStoreImageService extends Service {

    DataBaseBasic dbBasic;
    DataBaseGrid dbGrid;
    DataBaseScratch dbScratch;
    /**
     * Season number parsed from the start intent; season s covers level ids
     * NUM_OF_LEVELS_PER_SEASON*(s-1)+1 through NUM_OF_LEVELS_PER_SEASON*s in every table.
     */
    int download_season;
    /**
     * Distinct level ids already reported per mode; their combined size drives the percentage in
     * sendBroadcastForProgress, and they are recreated empty at the start of each downloadImages
     * run.
     */
    List<Integer> list_progress_levels_downloaded_basic,list_progress_levels_downloaded_grid,list_progress_levels_downloaded_scratch;
    UserDataBase dbUser;
    /**
     * Start id of the request whose worker currently holds the lock, passed to stopSelf at the end
     * of downloadImages.
     */
    int startId;


    /*
  This boolean is set to false when an image download fails, or in onTaskRemoved if
  You close the application while downloading
   */
    boolean successfulDownloadOfSeason = true;
    /**
     * Last percentage broadcast; onTaskRemoved treats any value below 100 as an unfinished
     * download.
     */
    int progressPercentageDownloading=0;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // One download at a time. Each worker sets its own start id, so stopSelf at its end
                // stops the service only when no newer start request waits.
                synchronized(DownloadAndStoreImageService.this){
                    DownloadAndStoreImageService.this.startId = startId;
                    // The extra is a decimal string, as GetGitDataService sends it; a missing or
                    // non-numeric value makes parseInt throw and ends this worker before any
                    // download starts.
                    download_season = Integer.parseInt(intent.getStringExtra(GlobalVariables.DOWNLOAD_SEASON));
                    mainFunk();
                }
            }
        };
        // Network and database work run on this thread, so onStartCommand returns at once.
        Thread t = new Thread(r);
        t.start();

        /*
        START_NOT_STICKY - if the service is terminated then it won't start again
        */
        return START_NOT_STICKY;
    }

    /**
     * Opens the four Room databases by name. allowMainThreadQueries is needed because onDestroy
     * and onTaskRemoved query them from the main thread, and those callbacks also rely on the
     * fields set here.
     */
    private void mainFunk(){
        dbBasic = Room.databaseBuilder(this, DataBaseBasic.class, "EntityBasic")
                .allowMainThreadQueries()
                .build();
        dbGrid = Room.databaseBuilder(this, DataBaseGrid.class, "EntityGrid")
                .allowMainThreadQueries()
                .build();
        dbScratch = Room.databaseBuilder(this, DataBaseScratch.class, "EntityScratch")
                .allowMainThreadQueries()
                .build();

        dbUser= Room.databaseBuilder(this,UserDataBase.class,"user")
                .allowMainThreadQueries().build();

        downloadImages();
    }


    public void downloadImages(){

        // New lists per run, so the progress count starts at zero for each season.
        list_progress_levels_downloaded_basic = new ArrayList<>();
        list_progress_levels_downloaded_grid = new ArrayList<>();
        list_progress_levels_downloaded_scratch = new ArrayList<>();


        List<EntityBasic> resultsBasic;
        List<EntityGrid> resultsGrid ;
        List<EntityScratch> resultsScratch ;

        // Both branches give the same bounds for season 1; with 10 levels per season, season 3
        // selects ids 21 to 30.
        if(download_season==1) {
            resultsBasic = dbBasic.daoBasic().getEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
            resultsGrid = dbGrid.daoGrid().getEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
            resultsScratch = dbScratch.daoScratch().getEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        }else {
            resultsBasic = dbBasic.daoBasic().getEntitiesFromSeason((GlobalVariables.NUM_OF_LEVELS_PER_SEASON *(download_season-1))+1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON *download_season);
            resultsGrid = dbGrid.daoGrid().getEntitiesFromSeason((GlobalVariables.NUM_OF_LEVELS_PER_SEASON *(download_season-1))+1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON *download_season);
            resultsScratch = dbScratch.daoScratch().getEntitiesFromSeason((GlobalVariables.NUM_OF_LEVELS_PER_SEASON *(download_season-1))+1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON *download_season);
        }

        // For each row: fetch the URL, decode it, re-encode it as PNG, broadcast progress, then
        // write the bytes back. A fetch failure breaks out of this loop only; the grid and scratch
        // loops still run afterwards.
        for (int i = 0; i < resultsBasic.size(); i++) {
            EntityBasic entityBasic = resultsBasic.get(i);

            Bitmap bitmap;

            try {
                InputStream in = new java.net.URL(resultsBasic.get(i).getImageUrl()).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {

                e.printStackTrace();
                // The flag stays false for the rest of the run, which later triggers the season
                // delete and the failure toast.
                successfulDownloadOfSeason = false;
                break;
            }

            byte[] imageInByte = null;
            // This block is skipped only when an earlier mode's loop already failed; the row is
            // then updated with null image data, and the whole season is deleted at the end
            // anyway.
            if(successfulDownloadOfSeason){
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect on the stored bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    imageInByte = baos.toByteArray();

                }catch (Exception e){
                    // Data that does not decode gives no bitmap, which fails the season like a
                    // failed download.
                    successfulDownloadOfSeason = false;
                    break;
                }
            }
            /*
                   This is used as broadcast for showing notification
                   for downloading season progress info
                   */
            sendBroadcastForProgress(entityBasic.getId(),GlobalVariables.GAME_MODE_BASIC);
            entityBasic.setImageData(imageInByte);
            dbBasic.daoBasic().update(entityBasic);
        }

        // Same steps as the basic loop, for the grid table and GAME_MODE_GRID progress.
        for (int i = 0; i < resultsGrid.size(); i++) {
            EntityGrid entityGrid = resultsGrid.get(i);

            Bitmap bitmap;
            try {
                InputStream in = new java.net.URL(resultsGrid.get(i).getImageUrl()).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {

                e.printStackTrace();
                successfulDownloadOfSeason = false;
                break;
            }

            byte[] imageInByte = null;
            if(successfulDownloadOfSeason){
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    imageInByte = baos.toByteArray();

                }catch (Exception e){
                    successfulDownloadOfSeason = false;
                    break;
                }
            }
                  /*
                   This is used as broadcast for showing notification
                   for downloading season progress info
                   */
            sendBroadcastForProgress(entityGrid.getId(),GlobalVariables.GAME_MODE_GRID);

            entityGrid.setImageData(imageInByte);
            dbGrid.daoGrid().update(entityGrid);
        }

        // Same steps again, for the scratch table and GAME_MODE_SCRATCH progress.
        for (int i = 0; i < resultsScratch.size(); i++) {
            EntityScratch entityScratch = resultsScratch.get(i);
            Bitmap bitmap;

            try {
                InputStream in = new java.net.URL(resultsScratch.get(i).getImageUrl()).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {

                e.printStackTrace();
                successfulDownloadOfSeason = false;
                break;
            }

            byte[] imageInByte = null;
            if(successfulDownloadOfSeason){
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    imageInByte = baos.toByteArray();

                }catch (Exception e){
                    successfulDownloadOfSeason = false;
                    break;
                }
            }
                   /*
                   This is used as broadcast for showing notification
                   for downloading season progress info
                   */
            sendBroadcastForProgress(entityScratch.getId(),GlobalVariables.GAME_MODE_SCRATCH);
            entityScratch.setImageData(imageInByte);
            dbScratch.daoScratch().update(entityScratch);
        }

        // Runs after all three loops, so a failure in any mode deletes the season's rows from all
        // three tables.
        removeUnsuccessfullDownloadOfSeason();

        // Stopping leads to onDestroy, which reports the result and records the season on success.
        stopSelf(startId);
    }

    /**
     * Counts each level id once per mode, so a repeated id does not raise progress. The percentage
     * uses integer division over all three modes: with 10 levels per season, 7 stored levels give
     * 7*100/30 = 23, and only all 30 give 100.
     */
    private void sendBroadcastForProgress(int level_downloaded,String game_mode){
        if (successfulDownloadOfSeason) {
             /*
                   This is used as broadcast for showing notification
                   for downloading season progress info
                   */
            Intent intent = new Intent(GlobalVariables.PROGRESS_SEASON_DOWNLOADED_FOR_ALERT);
            int progress_percentage_downloaded;


            if(game_mode.equals(GlobalVariables.GAME_MODE_BASIC) && !list_progress_levels_downloaded_basic.contains(level_downloaded)){
                list_progress_levels_downloaded_basic.add(level_downloaded);
            }

            if(game_mode.equals(GlobalVariables.GAME_MODE_GRID) && !list_progress_levels_downloaded_grid.contains(level_downloaded)){
                list_progress_levels_downloaded_grid.add(level_downloaded);
            }

            if(game_mode.equals(GlobalVariables.GAME_MODE_SCRATCH) && !list_progress_levels_downloaded_scratch.contains(level_downloaded)){
                list_progress_levels_downloaded_scratch.add(level_downloaded);
            }

            int total_levels_downloaded = list_progress_levels_downloaded_basic.size() + list_progress_levels_downloaded_grid.size() + list_progress_levels_downloaded_scratch.size();
            int allLevels = GlobalVariables.NUM_OF_LEVELS_PER_SEASON * 3;
            progress_percentage_downloaded = (total_levels_downloaded*100)/allLevels;
            progressPercentageDownloading = progress_percentage_downloaded;

            // All values travel as strings, so receivers have to parse them.
            intent.putExtra(GlobalVariables.PROGRESS_PERCENTAGE_DOWNLOADED, ""+progress_percentage_downloaded);
            intent.putExtra(GlobalVariables.PROGRESS_TOTAL_LEVELS_DOWNLOADED, ""+total_levels_downloaded);
            intent.putExtra(GlobalVariables.SEASON_DOWNLOADED, ""+download_season);
            intent.putExtra(GlobalVariables.GAME_MODE, game_mode);
            sendBroadcast(intent);
        }
    }


    /**
     * Deletes the whole id range of download_season from the three tables, and only when the flag
     * is false, so a half-downloaded season leaves no rows behind. Every row of the three tables
     * is passed to GlobalVariables.showFootBallEntityValues before and after the delete.
     */
    private void removeUnsuccessfullDownloadOfSeason(){
        if(!successfulDownloadOfSeason){

            List<EntityBasic> resultsBasicTest = dbBasic.daoBasic().getAll();
            List<EntityGrid> resultsGridTest = dbGrid.daoGrid().getAll();
            List<EntityScratch> resultsScratchTest = dbScratch.daoScratch().getAll();

            GlobalVariables.showFootBallEntityValues(resultsBasicTest,resultsGridTest,resultsScratchTest);

            // Same bounds that downloadImages uses to select the rows.
            if(download_season==1) {

                dbBasic.daoBasic().deleteEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
                dbGrid.daoGrid().deleteEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
                dbScratch.daoScratch().deleteEntitiesFromSeason(1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
            }else {
                dbBasic.daoBasic().deleteEntitiesFromSeason(GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (download_season - 1) + 1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON * download_season);
                dbGrid.daoGrid().deleteEntitiesFromSeason(GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (download_season - 1) + 1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON * download_season);
                dbScratch.daoScratch().deleteEntitiesFromSeason(GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (download_season - 1) + 1, GlobalVariables.NUM_OF_LEVELS_PER_SEASON * download_season);
            }


            resultsBasicTest = dbBasic.daoBasic().getAll();
            resultsGridTest = dbGrid.daoGrid().getAll();
            resultsScratchTest = dbScratch.daoScratch().getAll();
            GlobalVariables.showFootBallEntityValues(resultsBasicTest,resultsGridTest,resultsScratchTest);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // On failure only a toast is shown and the user record is left as it is; a language other
        // than the two checked gets no toast.
        if (!successfulDownloadOfSeason) {
            if(GlobalVariables.getLanguage(this).equals("Eng")) {
                Toast.makeText(this, "Bad internet connection. Try again !", Toast.LENGTH_SHORT).show();
            }else if(GlobalVariables.getLanguage(this).equals("Mkd")){
                Toast.makeText(this, "Лоша интернет врска. Обиди се повторно !", Toast.LENGTH_SHORT).show();
            }
        }else{

            // Expects the user table to hold at least one row; the first row is the one read and
            // updated.
            User user = dbUser.userDao().getAll().get(0);
            /*
            Check if the seasons_downloaded property contains the season
            */
            List<Integer> downloadedSeasons = new ArrayList<>();
            // seasons_downloaded is a comma-separated list with a trailing comma, such as "1,2,";
            // split drops the trailing empty piece and gives 1 and 2. An empty string splits into
            // one empty piece, which the check below keeps away from parseInt.
            String[] tmp = user.getSeasons_downloaded().split(",");
            if(!user.getSeasons_downloaded().equals("")) {
                for (int i = 0; i < tmp.length; i++) {
                    downloadedSeasons.add(Integer.parseInt(tmp[i]));
                }
            }

            /* add to seasons downloaded property */
            if(!downloadedSeasons.contains(download_season)) {
                // Appending only when the season is absent avoids duplicates: "1," with season 2
                // becomes "1,2,". The toast is shown only when the season is newly recorded.
                user.setSeasons_downloaded(user.getSeasons_downloaded() + download_season + ",");
                dbUser.userDao().update(user);
                if(GlobalVariables.getLanguage(this).equals("Eng")) {
                    Toast.makeText(this, "Season " + download_season + " is downloaded", Toast.LENGTH_SHORT).show();
                }else if(GlobalVariables.getLanguage(this).equals("Mkd")){
                    Toast.makeText(this, "Сезоната " + download_season + " е симната", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Closed last, after dbUser has served the update above.
        dbBasic.close();
        dbGrid.close();
        dbScratch.close();
        dbUser.close();
    }


       /*
    onTaskRemoved is called when application is removed from recents
    not when it is closed
    this function is used here to see if and when the user forcefully closes the app
    */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Runs on the main thread while the worker may still be downloading; below 100 percent the
        // season's rows are deleted at once. Clearing the flag also stops any further progress
        // broadcasts from the worker.
        if(progressPercentageDownloading<100) {
            successfulDownloadOfSeason = false;
            removeUnsuccessfullDownloadOfSeason();
            if (GlobalVariables.getLanguage(this).equals("Eng")) {
                Toast.makeText(this, "Downloading season " + download_season + " is canceled", Toast.LENGTH_SHORT).show();
            } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
                Toast.makeText(this, "Симнуваето на сезоната " + download_season + " е откажано", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
