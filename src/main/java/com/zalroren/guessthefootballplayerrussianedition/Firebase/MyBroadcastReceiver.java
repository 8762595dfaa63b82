/*
 * Routes broadcast intents to a HighScoreActivity. The action string selects one of three paths:
 * pass on the refresh permission with its last and next times, show Firebase data, or start the
 * user loader. The activity is stored as an AppCompatActivity and cast on each matching action, so
 * it must really be a HighScoreActivity or a ClassCastException follows.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class MyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor and kept for the receiver's lifetime.
     */
    AppCompatActivity activity;

    public MyBroadcastReceiver(AppCompatActivity activity){
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent){

        String action = intent.getAction();

        // Each action is tested by its own if rather than else-if, and a null action would throw
        // here.
        if (action.equals(HighScoreActivity.AM_ALLOWED_TO_REFRESH)){
            HighScoreActivity highScoreActivity = (HighScoreActivity)activity;
            String allowed = intent.getStringExtra(HighScoreActivity.AM_ALLOWED_TO_REFRESH);
            String last_refresh_time = intent.getStringExtra(HighScoreActivity.LAST_REFRESH_TIME);
            String next_refresh_time = intent.getStringExtra(HighScoreActivity.NEXT_REFRESH_TIME);

           // An extra that equals neither the yes value nor the no value leaves the activity
           // untouched, and a missing extra makes equals throw.
           if (allowed.equals(HighScoreActivity.ALLOWED_TO_REFRESH_YES)){
                highScoreActivity.MakingOrNotMakingRefreshRank(true, last_refresh_time, next_refresh_time);
           }
           else if (allowed.equals(HighScoreActivity.ALLOWED_TO_REFRESH_NO)){
                highScoreActivity.MakingOrNotMakingRefreshRank(false, last_refresh_time, next_refresh_time);
           }
        }

        if (action.equals(HighScoreActivity.SHOW_FIREBASE_DATA)){
            HighScoreActivity highScoreActivity = (HighScoreActivity)activity;
            highScoreActivity.ShowFirebaseData();
        }
        if (action.equals(HighScoreActivity.CALL_USER_LOADER_HIGH_SCORE_ACTIVITY)){
            HighScoreActivity highScoreActivity = (HighScoreActivity)activity;
            highScoreActivity.callUserLoader();
        }
    }

}
