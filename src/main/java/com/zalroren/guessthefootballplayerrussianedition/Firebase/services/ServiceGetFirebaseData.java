/*
 * Decides whether the top-ten leaderboard may be refreshed from the Firebase "Users" node by
 * checking the current time it receives against the last refresh time kept in the single local
 * User row. When a refresh is allowed, it records the new time and registers a one-shot listener.
 * That listener replaces the local RankUserDB table with the ten highest-points users, then
 * broadcasts SHOW_FIREBASE_DATA. Every path also broadcasts AM_ALLOWED_TO_REFRESH with last and
 * next refresh times for the high-score screen. Whenever the service is destroyed it starts
 * ServiceGetRankUserProfilePhotoLinks, continuing the chain to photo links and images.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.UserFirebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

public class ServiceGetFirebaseData extends Service {

    DatabaseReference myRef;
    RankUserDataBase rankUserDataBase;
    String current_time;
    UserDataBase userDataBase;
    User user;
    int startId;
    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, before any start command uses it.
        myRef = FirebaseDatabase.getInstance().getReference("Users");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mainFunk(intent);
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
        return Service.START_NOT_STICKY;
    }

    private void mainFunk(Intent intent) {
        current_time = intent.getStringExtra(HighScoreActivity.CURRENT_TIME);
        // Main-thread queries are allowed because the Firebase listener below writes to this
        // database from its callback, which runs on the main thread.
        rankUserDataBase = Room.databaseBuilder(this,RankUserDataBase.class, "RankUserDB").allowMainThreadQueries().build();
        userDataBase = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().build();
        // Guarantees one User row exists; the first row is always treated as the player.
        if (userDataBase.userDao().getAll().size()==0){
            userDataBase.userDao().insert(new User());
        }
        user = userDataBase.userDao().getAll().get(0);
        Intent intentB = new Intent(HighScoreActivity.AM_ALLOWED_TO_REFRESH);
        // No stored time means no refresh has happened yet, so the refresh is allowed without a
        // check.
        if (user.getLastRefreshTime()==null) {
            // The time is saved before the fetch, so the refresh counts as used even if Firebase
            // never answers.
            user.setLastRefreshTime(current_time);
            userDataBase.userDao().update(user);
            // Only registers the listener and returns, so the broadcast below goes out before the
            // ranking data arrives; last and next times are computed from the just-saved time,
            // which equals current_time.
            getFirebaseData();
            intentB.putExtra(HighScoreActivity.AM_ALLOWED_TO_REFRESH,HighScoreActivity.ALLOWED_TO_REFRESH_YES);
            intentB.putExtra(HighScoreActivity.LAST_REFRESH_TIME, HighScoreActivity.calculateLastRefreshTime(user.getLastRefreshTime(),current_time));
            intentB.putExtra(HighScoreActivity.NEXT_REFRESH_TIME, HighScoreActivity.calculateNextRefreshTime(user.getLastRefreshTime(),current_time));
            sendBroadcast(intentB);
        } else if (HighScoreActivity.checkIfRefreshIsAllowed(user.getLastRefreshTime(), current_time)) {
            user.setLastRefreshTime(current_time);
            userDataBase.userDao().update(user);
            getFirebaseData();
            intentB.putExtra(HighScoreActivity.AM_ALLOWED_TO_REFRESH,HighScoreActivity.ALLOWED_TO_REFRESH_YES);
            intentB.putExtra(HighScoreActivity.LAST_REFRESH_TIME, HighScoreActivity.calculateLastRefreshTime(user.getLastRefreshTime(),current_time));
            intentB.putExtra(HighScoreActivity.NEXT_REFRESH_TIME, HighScoreActivity.calculateNextRefreshTime(user.getLastRefreshTime(),current_time));
            sendBroadcast(intentB);
        } else { //refresh not allowed
            intentB.putExtra(HighScoreActivity.AM_ALLOWED_TO_REFRESH,HighScoreActivity.ALLOWED_TO_REFRESH_NO);
            intentB.putExtra(HighScoreActivity.LAST_REFRESH_TIME, HighScoreActivity.calculateLastRefreshTime(user.getLastRefreshTime(),current_time));
            intentB.putExtra(HighScoreActivity.NEXT_REFRESH_TIME, HighScoreActivity.calculateNextRefreshTime(user.getLastRefreshTime(),current_time));
            sendBroadcast(intentB);
            Intent intentSend = new Intent(HighScoreActivity.SHOW_FIREBASE_DATA);
            sendBroadcast(intentSend);
            stopSelf(startId);
            //show last received data
        }
    }

    public void getFirebaseData() {
        // Ordering by points and keeping the last ten gives the ten highest scores, iterated in
        // ascending points order.
        myRef.orderByChild("points").limitToLast(10).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterator<DataSnapshot> dataSnapshots = dataSnapshot.getChildren().iterator();
                // The old ranking is cleared first; an empty result leaves the table empty.
                rankUserDataBase.rankUserDao().deleteAll();
                while (dataSnapshots.hasNext()) {
                    DataSnapshot dataSnapshotChild = dataSnapshots.next();
                    UserFirebase userFirebase = dataSnapshotChild.getValue(UserFirebase.class);
                    Log.d("MAIN","UserFirebase saved in db " + userFirebase);
                    // Only name, e-mail, points and id are copied; the photo link and image data
                    // stay unset until the later services fill them.
                    RankUserDB rankUserDB = new RankUserDB();
                    rankUserDB.setUserName(userFirebase.getUserName());
                    rankUserDB.seteMail(userFirebase.geteMail());
                    rankUserDB.setPoints(userFirebase.getPoints());
                    rankUserDB.setId(userFirebase.getId());
                    rankUserDataBase.rankUserDao().insert(rankUserDB);
                }


                Intent intent = new Intent(HighScoreActivity.SHOW_FIREBASE_DATA);
                sendBroadcast(intent);
                // Removing the listener makes this a single read; otherwise each change under
                // Users would rewrite the table and stop the service again.
                myRef.removeEventListener(this);
                stopSelf(startId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still stops the service, so onDestroy continues the chain with
                // the existing table.
                stopSelf(startId);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every stop, including the not-allowed path and a cancelled read.
        startService(new Intent(ServiceGetFirebaseData.this, ServiceGetRankUserProfilePhotoLinks.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
