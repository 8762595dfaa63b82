/*
 * Wipes a player's progress on a background thread. onStartCommand hands each start request to a
 * new thread, which takes a lock on the service, records the request id and runs mainFunk.
 * mainFunk opens four Room databases, empties the three level tables and blanks the level, point
 * and season fields of the single user row. It then closes every handle and stops the service with
 * that id. The reset flag it sets is read later by onDestroy to choose the toast, and only a table
 * holding exactly one user row is treated as resettable.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.util.List;

public class ResetUserDataService extends Service {
    int startId;
    DataBaseBasic dbBasic;
    DataBaseGrid dbGrid;
    DataBaseScratch dbScratch;
    UserDataBase db;
    /**
     * Written by the worker thread and read in onDestroy; it stays false unless the user table
     * held exactly one row on the last run.
     */
    boolean reset = false;



    public ResetUserDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Locking on the service makes concurrent start requests run one after another, so
                // two resets never interleave their use of the shared database fields or startId.
                synchronized (ResetUserDataService.this) {
                    // Each worker keeps its own id, so stopSelf(startId) stops the service only if
                    // no newer start request has arrived since.
                    ResetUserDataService.this.startId = startId;
                    mainFunk();
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

        // Not sticky: if the process dies mid-reset, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    private void mainFunk()
    {
        // Each run builds fresh handles, stores them in fields and closes all four before
        // stopSelf, so no handle outlives a request.
        dbBasic = Room.databaseBuilder(this, DataBaseBasic.class, "EntityBasic").allowMainThreadQueries().build();
        dbGrid = Room.databaseBuilder(this, DataBaseGrid.class, "EntityGrid").allowMainThreadQueries().build();
        dbScratch = Room.databaseBuilder(this, DataBaseScratch.class, "EntityScratch").allowMainThreadQueries().build();
        db = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().build();

        List<User> check = db.userDao().getAll();
        // Zero rows, or more than one, skip every write and leave reset false, which onDestroy
        // reports with the error toast.
        if(check.size()==1) {
            //****resets entityBasic table
            dbBasic.daoBasic().deleteAll();
            //****resets entityGrid table
            dbGrid.daoGrid().deleteAll();
            //****resets entityScratch table
            dbScratch.daoScratch().deleteAll();
            //****reset data in the user table
            User user = db.userDao().getAll().get(0);
            // These fields hold comma-terminated lists such as "1,2,", so the empty string means
            // nothing passed yet.
            user.setMode_basic_levels("");
            user.setMode_grid_levels("");
            user.setMode_scratch_levels("");

            user.setMode_basic_points("");
            user.setMode_grid_points("");
            user.setMode_scratch_points("");
            user.setTotalPoints(0);

            user.setSeasons_passed("");
            user.setSeasons_downloaded("");
            db.userDao().update(user);
            // Rereads the stored row after the update so the logged values are what the database
            // now holds.
            GlobalVariables.showUserValues(db.userDao().getAll().get(0));
            reset = true;
        }
        else {
            reset = false;
        }
        dbBasic.close();
        dbGrid.close();
        dbScratch.close();
        db.close();

        // Once the service stops, onDestroy shows the toast chosen by reset.
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(reset)
        {
            // Only "Eng" and "Mkd" get a success toast, and any other language shows nothing; the
            // failure toast below is the same English text for every language.
            if (GlobalVariables.getLanguage(ResetUserDataService.this).equals("Eng")) {
                Toast.makeText(ResetUserDataService.this, "Reset User Data DONE", Toast.LENGTH_SHORT).show();
            } else if (GlobalVariables.getLanguage(ResetUserDataService.this).equals("Mkd")) {
                Toast.makeText(ResetUserDataService.this, "Ресетирањето Податоци е Завршено", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(ResetUserDataService.this, "ResetUserDataService err.Db empty while trying to reset user data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
