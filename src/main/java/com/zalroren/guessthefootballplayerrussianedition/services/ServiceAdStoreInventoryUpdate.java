/*
 * Copies the ad store's coin, bomb, light bulb and hammer counts from the starting intent into the
 * single user row on a background thread. It then broadcasts a done action for the store screen.
 * Each start request runs mainFunk under a lock on the service and ends with stopSelf using its
 * own id, so a newer request keeps the service alive. The intent values replace the stored counts
 * rather than being added to them.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;

import com.zalroren.guessthefootballplayerrussianedition.Activities.AdStoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.util.List;

public class ServiceAdStoreInventoryUpdate extends Service {

    int startId;
    UserDataBase db;

    public ServiceAdStoreInventoryUpdate() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (ServiceAdStoreInventoryUpdate.this) {
                    ServiceAdStoreInventoryUpdate.this.startId = startId;
                    // The intent is captured as final so the worker thread reads the extras of its
                    // own request.
                    mainFunk(intent);
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

        return START_NOT_STICKY;
    }

    private void mainFunk(Intent intent)
    {
        // A missing extra defaults to 0, so an intent without it zeroes that count in the stored
        // row.
        int currAdCoins = intent.getIntExtra(AdStoreActivity.UPDATE_AD_COINS, 0);
        int currAdBombs = intent.getIntExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, 0);
        int currAdLightBulbs = intent.getIntExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, 0);
        int currAdHammers = intent.getIntExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT, 0);

        db = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().build();

        //****get all data from Entity
        List<User> check = db.userDao().getAll();

        // Writes only when exactly one user row exists; otherwise nothing is saved, but the
        // broadcast below is still sent.
        if (check.size()==1) //****that means that the db isn't empty
        {
            User user = db.userDao().getAll().get(0);

            user.setAd_coins(currAdCoins);
            user.setAd_bomb_count(currAdBombs);
            user.setAd_ligh_bulb_count(currAdLightBulbs);
            user.setAd_hammer_count(currAdHammers);
            db.userDao().update(user);
            GlobalVariables.showUserValues(db.userDao().getAll().get(0));
        }
        db.close();

        // Sent after the synchronous update and close, so a receiver that reloads the user row
        // reads the new counts.
        Intent br = new Intent(AdStoreActivity.SERVICE_AD_STORE_INVENTORY_UPDATE_DONE);
        sendBroadcast(br);

        // Has no effect if a later start request has arrived, leaving the service running for that
        // request.
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Used to bind this android service to an activity
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
