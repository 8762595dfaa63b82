/*
 * Runs one guessing round. It reads the game mode, level and season from the launching Intent,
 * loads the User, then loads the FootballPlayerEntity for that level and mode. loaderDone then
 * adds a ReadyFragment carrying the entity and the user's light bulb, bomb and hammer counts. The
 * two loads are chained: the entity loader is started from the user loader's onLoadFinished, so
 * user is already set when the entity arrives. The entity result is announced by a
 * LOADER_RESULT_ENTITY_FINISHED broadcast, which the activity's own MyBroadcastReceiver is
 * registered for. onNewIntent repeats the chain for a new level, and onPause removes the ready,
 * guessing and typing fragments.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.zalroren.guessthefootballplayerrussianedition.BroadcastReceiver.MyBroadcastReceiver;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.Fragment.GuessingSceneFragment;
import com.zalroren.guessthefootballplayerrussianedition.Fragment.ReadyFragment;
import com.zalroren.guessthefootballplayerrussianedition.Fragment.TypingFragment;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderByIdFootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;

public class GameActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<FootballPlayerEntity>{

    private String calledByGameMode;
    FragmentManager fragmentManager;
    private int currLevel;
    FootballPlayerEntity entity;
    MyBroadcastReceiver br;
    User user;
    LoaderManager.LoaderCallbacks<User> userLoaderListener;
    /**
     * Parsed only in onCreate; onNewIntent does not read it again, so it keeps the season from the
     * first launch.
     */
    int clicked_season;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int resId = getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName());
        super.setTheme(resId);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);


        calledByGameMode = getIntent().getStringExtra(GlobalVariables.GAME_MODE);
        // The extras arrive as strings and must hold decimal integers; a missing or non-numeric
        // value makes parseInt throw NumberFormatException, and onCreate fails.
        currLevel = Integer.parseInt(getIntent().getStringExtra(GlobalVariables.CURR_LEVEL));
        clicked_season = Integer.parseInt(getIntent().getStringExtra(GlobalVariables.CLICKED_SEASON));


        br = new MyBroadcastReceiver(GameActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariables.LOADER_RESULT_ENTITY_FINISHED);
        registerReceiver(br, filter);

        callUserLoader();
        GlobalVariables.stop_music = true;


    }

    /**
     * Each call builds new callbacks and restarts the loader, so a second call, from onNewIntent,
     * reloads the User and then the entity.
     */
    public void callUserLoader(){
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int i, Bundle bundle){

                return new LoaderUser(GameActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User myuser) {
                user = myuser;
                callResultEntityLoader();
            }

            @Override
            public void onLoaderReset(Loader<User> loader) {

            }
        };
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        calledByGameMode = intent.getStringExtra(GlobalVariables.GAME_MODE);
        currLevel = Integer.parseInt(intent.getStringExtra(GlobalVariables.CURR_LEVEL));

        //Remove the old fragments before callResultEntityLoader() is called. The Intent can come
        // before loaderDone has run, or while only ReadyFragment is shown.
        fragmentManager = getSupportFragmentManager();
        for (String tag : new String[]{GlobalVariables.FRAG_TAG_READY, GlobalVariables.FRAG_TAG_GUESSING_SCENE, GlobalVariables.FRAG_TAG_TYPING}) {
            Fragment old = fragmentManager.findFragmentByTag(tag);
            if (old != null) fragmentManager.beginTransaction().remove(old).commit();
        }

        // Starts the same user-then-entity chain as onCreate, now with the new level and mode.
        callUserLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Reads both entity and user, so it must run only after both loads have delivered.
     * commitAllowingStateLoss lets the add go through even after onSaveInstanceState, and the
     * transaction is then left out of the saved state.
     */
    public void loaderDone(){
        fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().add(R.id.fragContainerReadyTyping, ReadyFragment.newInstance(
                calledByGameMode, entity ,currLevel, clicked_season, user.getAd_ligh_bulb_count(), user.getAd_bomb_count(), user.getAd_hammer_count()),
                GlobalVariables.FRAG_TAG_READY).commitAllowingStateLoss();
    }

    public void callResultEntityLoader(){
        // restartLoader, not initLoader, so that onCreateLoader runs again and reads the current
        // currLevel and calledByGameMode.
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_RESULT_ENTITY,null,this);
    }

    @Override
    public Loader<FootballPlayerEntity> onCreateLoader(int i, Bundle bundle) {
        return new LoaderByIdFootballPlayerEntity(getApplicationContext(), currLevel, calledByGameMode);
    }

    @Override
    public void onLoadFinished(Loader<FootballPlayerEntity> loader, FootballPlayerEntity e) {
        Intent intent = new Intent(GlobalVariables.LOADER_RESULT_ENTITY_FINISHED);
        // entity is set before sendBroadcast, so the code that handles the broadcast already sees
        // the new value.
        entity = e;
        sendBroadcast(intent);
    }

    @Override
    public void onLoaderReset(Loader<FootballPlayerEntity> loader) {

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs before this activity's onPause, so the music is not stopped on the way back.
        GlobalVariables.stop_music=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // play music
        SoundConfig.playBackgroundSound(this);
        GlobalVariables.stop_music=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (GlobalVariables.stop_music)
            SoundConfig.stopBackgroundSound();

        //remove the fragments
        ReadyFragment readyFragment = null;
        TypingFragment typingFragment = null;
        GuessingSceneFragment guessingSceneFragment = null;

        // fragmentManager is set only in loaderDone and onNewIntent, so a pause before either
        // leaves it null. The empty catch then absorbs the NullPointerException or a failed cast,
        // and the null check below skips the removal.
        try {
            readyFragment = (ReadyFragment) fragmentManager.findFragmentByTag(GlobalVariables.FRAG_TAG_READY);
        }catch (Exception e){}

        if (readyFragment != null)
            fragmentManager.beginTransaction().remove(readyFragment).commit();


        try {
            typingFragment = (TypingFragment) fragmentManager.findFragmentByTag(GlobalVariables.FRAG_TAG_TYPING);
        }catch (Exception e){}

        if (typingFragment != null)
            fragmentManager.beginTransaction().remove(typingFragment).commit();


        try {
            guessingSceneFragment = (GuessingSceneFragment) fragmentManager.findFragmentByTag(GlobalVariables.FRAG_TAG_GUESSING_SCENE);
        }catch (Exception e){}

        if (guessingSceneFragment != null)
            fragmentManager.beginTransaction().remove(guessingSceneFragment).commit();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(br);
    }
}
