/*
 * Makes sure the user database holds a User row. A new thread opens the database with
 * MIGRATION_1_2 and inserts a default row if the table is empty; otherwise it logs the existing
 * first row. It then closes the database and stops the service.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.util.List;

public class CreateEmptyUserService extends Service {

    // GLOBALS
    int startId;
    UserDataBase db;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        Runnable r  = new Runnable() {
            @Override
            public void run() {
                // The final startId parameter is copied to the field inside the lock on the
                // service, so concurrent start commands run mainFunk one at a time.
                synchronized (CreateEmptyUserService.this){
                    CreateEmptyUserService.this.startId = startId;
                    mainFunk();
                }
            }
        };

        Thread t = new Thread(r);
        t.start();

        return Service.START_NOT_STICKY;
    }

    private void mainFunk() {

        User user;
        db = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().addMigrations(GlobalVariables.MIGRATION_1_2).build();

        List<User> check = db.userDao().getAll();

        // Because runs are serialized, a second start sees the row inserted by the first and takes
        // the else branch instead of inserting a duplicate.
        if (check.size() == 0){
            user = new User();
            user.setTotalPoints(0);
            user.setMode_basic_levels("");
            user.setMode_grid_levels("");
            user.setMode_scratch_levels("");
            user.setMode_basic_points("");
            user.setMode_grid_points("");
            user.setMode_scratch_points("");
            user.setSeasons_passed("");
            user.setSeasons_downloaded("");
            // New users start with season 1 as the latest released; the other strings start empty
            // and the counters start at zero.
            user.setLatest_season_released("1");
            user.setNext_season_released_on_date("");
            user.setDevelopers_message("");
            user.setAd_coins(0);
            user.setAd_bomb_count(0);
            user.setAd_ligh_bulb_count(0);
            user.setAd_hammer_count(0);
            db.userDao().insert(user);
        }else {

            user = db.userDao().getAll().get(0);
            GlobalVariables.showUserValues(user);
        }
        db.close();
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
