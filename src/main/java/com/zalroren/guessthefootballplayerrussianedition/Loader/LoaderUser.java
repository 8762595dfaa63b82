/*
 * Loads the stored User on a background thread: it opens the user Room database, reads the first
 * row and closes the database. onStartLoading forces a new read on every start.
 */
package com.zalroren.guessthefootballplayerrussianedition.Loader;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;

/**
 * // GET USER ENTITY
 */

public class LoaderUser extends AsyncTaskLoader<User> {

    public LoaderUser(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public User loadInBackground() {

        final UserDataBase dataBase = Room.databaseBuilder(getContext(), UserDataBase.class, "user").build();
        // Expects at least one user row; on an empty table get(0) throws
        // IndexOutOfBoundsException.
        User user = dataBase.userDao().getAll().get(0);
        dataBase.close();
        return user;

    }
}
