/*
 * Reads the first row of the local user database on a background thread and delivers it as the
 * loader result.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.Loaders;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;

public class LoadUser extends AsyncTaskLoader<User> {

    public LoadUser(Context context){
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public User loadInBackground() {
        UserDataBase db = Room.databaseBuilder(this.getContext(), UserDataBase.class, "user").build();

        // Takes index 0, so an empty result makes get(0) throw instead of returning null, and any
        // further rows are ignored.
        User user = db.userDao().getAll().get(0);
        db.close();
        return user;
    }
}
