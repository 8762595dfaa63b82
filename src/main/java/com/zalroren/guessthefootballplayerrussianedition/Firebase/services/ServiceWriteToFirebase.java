/*
 * Saves a player's score to the online "Users" node in Firebase as a background service. Each
 * start copies the email, id, points and name from the starting intent into fields, and a new
 * thread then issues the write. When the write completes successfully, the points are also copied
 * into the first local Room user row. A localized toast is then shown, a broadcast asks the high
 * score screen to reload, and the service stops itself for that start id.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.UserFirebase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class ServiceWriteToFirebase extends Service {

    /**
     * These fields are shared by every start of the service, so a second start before the first
     * write finishes overwrites them, and the pending callback then reads the newer values.
     */
    String id,email,userName;
    int totalPoints;
    DatabaseReference myRef;
    /**
     * This is the id passed to stopSelf(startId). Android stops the service only if no later start
     * has arrived since this id was issued.
     */
    int startId;
    UserDataBase db;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every write goes under this "Users" reference, one child per user.
        myRef = FirebaseDatabase.getInstance().getReference("Users");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        this.startId = startId;

        // The intent reading and the write request run off the main thread. The Firebase listeners
        // registered in write() are called back later on their own.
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
        // The service is not recreated with a null intent if the system kills it, so mainFunk
        // never receives a missing intent from a restart.
        return START_NOT_STICKY;
    }

    private void mainFunk(Intent intent) {
        // allowMainThreadQueries is needed because the completion listener that queries and
        // updates this database runs on the main thread.
        db = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().build();

        email = intent.getStringExtra(HighScoreActivity.WRITE_FIREBASE_EMAIL);
        id = intent.getStringExtra(HighScoreActivity.WRITE_FIREBASE_ID);
        // A missing points extra is written as 0.
        totalPoints = intent.getIntExtra(HighScoreActivity.WRITE_FIREBASE_TOTAL_POINTS,0);
        userName = intent.getStringExtra(HighScoreActivity.WRITE_FIREBASE_USER_NAME);

        write();
    }

    public void write() {
        // The child key joins "User_" with the id, so id "abc" writes to Users/User_abc and
        // replaces any value already stored there.
        myRef.child("User_"+id).setValue(new UserFirebase(userName,email,totalPoints,id))
        .addOnCompleteListener(new OnCompleteListener<Void>() {
            // This runs for every outcome, including failure and cancel, in addition to the
            // matching listener below. Only a successful write is copied locally and shown.
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    stopSelf(startId);
                    return;
                }
                // Only the first row returned by getAll is updated. With an empty table, only the
                // remote copy changes.
                List<User> check = db.userDao().getAll();
                if(check.size() !=0){
                    User u = check.get(0);
                    u.setFirebaseTotalPoints(totalPoints);
                    db.userDao().update(u);
                }

                // Toasts are shown only for the "Eng" and "Mkd" language values, and other values
                // show nothing.
                if(GlobalVariables.getLanguage(ServiceWriteToFirebase.this).equals("Eng")){
                    Toast.makeText(getApplicationContext(), "Successfully updated points to online database !", Toast.LENGTH_SHORT).show();
                }else if(GlobalVariables.getLanguage(ServiceWriteToFirebase.this).equals("Mkd")){
                    Toast.makeText(getApplicationContext(), "Вашите поени се успешно зачувани !", Toast.LENGTH_SHORT).show();
                }


                // Tells the high score screen to reload its users now that the new points are
                // stored.
                Intent intent = new Intent(HighScoreActivity.CALL_USER_LOADER_HIGH_SCORE_ACTIVITY);
                sendBroadcast(intent);
                stopSelf(startId);
            }
        })
        .addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // This message is shown in English whatever the language setting.
                Toast.makeText(getApplicationContext(), "Canceled to update online database !", Toast.LENGTH_SHORT).show();
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(GlobalVariables.getLanguage(ServiceWriteToFirebase.this).equals("Eng")) {
                    Toast.makeText(getApplicationContext(), "Failed to update online database !", Toast.LENGTH_SHORT).show();
                }else if(GlobalVariables.getLanguage(ServiceWriteToFirebase.this).equals("Mkd")){
                    Toast.makeText(getApplicationContext(), "Вашите поени НЕ се зачувани !", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
