/*
 * Shows the level list for one game mode and season by loading the level rows first and then the
 * user's progress before filling the list. onCreate reads the mode and season from the launching
 * intent, registers br for the two loaded-data broadcasts, and starts the entity loader. When that
 * loader returns rows it stores them and broadcasts LEVELS_LOADED_RESULT_ENTITY.
 * resultEntityLoaded starts the user loader, whose result is stored and announced with
 * LEVELS_LOADED_USER, and userLoaded builds the adapter through setViewData. The shared
 * GlobalVariables.stop_music flag decides in onPause whether background music stops, and the
 * particle background runs only between onStart and onStop.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Adapter.AdapterLevels;
import com.zalroren.guessthefootballplayerrussianedition.BroadcastReceiver.MyBroadcastReceiver;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderFootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.doctoror.particlesdrawable.ParticlesDrawable;

import java.util.ArrayList;
import java.util.List;

public class LevelActivity extends AppCompatActivity{

    AdapterLevels adapterLevels;
    List<String> list_levels;
    RecyclerView recyclerView;
    String calledByGameMode;
    /**
     * Season chosen on the previous screen, parsed from a string extra and passed to both the
     * entity loader and the adapter.
     */
    int clicked_season;
    /**
     * Level rows, set only by a non-empty entity load; setViewData and getUserLevelsAndPoints read
     * them, so both must run after that load.
     */
    List<FootballPlayerEntity> footballPlayerEntities;
    List<byte[]> list_football_players_images;
    List<String> list_football_players;
    LoaderManager.LoaderCallbacks<List<FootballPlayerEntity>> resultEntityLoaderListener;
    LoaderManager.LoaderCallbacks<User> userLoaderListener;
    /**
     * Set when the user loader finishes; getUserLevelsAndPoints reads its per-mode level and point
     * strings.
     */
    User user;
    /**
     * Filled by getUserLevelsAndPoints with the ids of passed levels; the points list beside it
     * starts as one zero per level.
     */
    List<Integer> list_user_passed_levels;
    List<Integer> list_user_points;
    MyBroadcastReceiver br;
    /**
     * Animated particle background attached in onCreate and run only while the activity is
     * visible.
     */
    private final ParticlesDrawable mDrawable = new ParticlesDrawable();

    /**
     * The theme is found as a style resource by the name GlobalVariables stores and is set before
     * super.onCreate and setContentView, so the inflated views use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Theme
        super.setTheme(getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        findViewById(R.id.graphParticle).setBackground(mDrawable);

        // Sky and day themes share vec_levels, and grass and night share vec_levels_grass; any
        // other theme name keeps the layout's own background.
        if(GlobalVariables.getTheme(this).equals("sky_theme")){
            LinearLayout bg_levels = (LinearLayout) findViewById(R.id.bg_levels);
            Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.vec_levels,getTheme());
            bg_levels.setBackground(d);
        }
        if(GlobalVariables.getTheme(this).equals("grass_theme")){
            LinearLayout bg_levels = (LinearLayout) findViewById(R.id.bg_levels);
            Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.vec_levels_grass,getTheme());
            bg_levels.setBackground(d);
        }
        if(GlobalVariables.getTheme(this).equals("day_theme")){
            LinearLayout bg_levels = (LinearLayout) findViewById(R.id.bg_levels);
            Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.vec_levels,getTheme());
            bg_levels.setBackground(d);
        }
        if(GlobalVariables.getTheme(this).equals("night_theme")){
            LinearLayout bg_levels = (LinearLayout) findViewById(R.id.bg_levels);
            Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.vec_levels_grass,getTheme());
            bg_levels.setBackground(d);
        }

        //get game mode from previous activity
        calledByGameMode = getIntent().getStringExtra(GlobalVariables.GAME_MODE);
        clicked_season = Integer.parseInt(getIntent().getStringExtra(GlobalVariables.CLICKED_SEASON));

        //register broadcasts
        br = new MyBroadcastReceiver(this);
        // The receiver is registered before callResultEntityLoader runs, so the loaded-data
        // broadcasts have a listener; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariables.LEVELS_LOADED_RESULT_ENTITY);
        filter.addAction(GlobalVariables.LEVELS_LOADED_USER);
        registerReceiver(br, filter);

        //initialize basic levels ui comonents
        initUi();

        //get data from db
        callResultEntityLoader();

        //music
        GlobalVariables.stop_music = true;
    }

    /**
     * Sets up the vertical list and the toolbar title for the current mode in the stored language;
     * a mode or language with no branch leaves the title as the layout set it.
     */
    private void initUi(){

        //recycler view
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerViewLevels);
        // setHasFixedSize tells the RecyclerView that item changes don't alter its own size, so it
        // can skip relaying itself out.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //set toolbar game mode
        TextView tvLevelsGameMode = (TextView) findViewById(R.id.tvLevelsGameMode);

        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC))
        {
            if(GlobalVariables.getLanguage(this).equals("Eng"))
            {
                tvLevelsGameMode.setText("Levels in Basic");
            }
            else if(GlobalVariables.getLanguage(this).equals("Mkd"))
            {
                tvLevelsGameMode.setText("Нивоа во Основно");
            }
        }
        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID))
        {
            if(GlobalVariables.getLanguage(this).equals("Eng"))
            {
                tvLevelsGameMode.setText("Levels in Brick Smash");
            }
            else if(GlobalVariables.getLanguage(this).equals("Mkd"))
            {
                tvLevelsGameMode.setText("Нивоа во Кршење на Цигли");
            }
        }
        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH))
        {
            if(GlobalVariables.getLanguage(this).equals("Eng"))
            {
                tvLevelsGameMode.setText("Levels in Scratch");
            }
            else if(GlobalVariables.getLanguage(this).equals("Mkd"))
            {
                tvLevelsGameMode.setText("Нивоа во Гребење");
            }
        }
    }

    /**
     * Builds three parallel lists, one entry per entity in loader order, so index i of names,
     * images and level ids all describe the same level, then hands them with the user's progress
     * to a new adapter. For example, entities with ids 4 and 5 give list_levels "4" and "5".
     */
    public void setViewData(){

        // Runs first because the adapter below takes the passed-level and points lists this call
        // fills.
        getUserLevelsAndPoints();

        //get data
        list_levels = new ArrayList<>();
        list_football_players = new ArrayList<>();
        list_football_players_images = new ArrayList<>();

        for (int i = 0; i < footballPlayerEntities.size(); i++) {
            list_football_players.add(footballPlayerEntities.get(i).getPlayerName());
            list_football_players_images.add(footballPlayerEntities.get(i).getImageData());
            list_levels.add(footballPlayerEntities.get(i).getId() + "");
        }

        adapterLevels = new AdapterLevels(this, list_levels,list_user_points, list_football_players, list_football_players_images,list_user_passed_levels,calledByGameMode,clicked_season);
        recyclerView.setAdapter(adapterLevels);

    }


    //////////////////////////////////////////// User
    public void userLoaded(){

        // setViewData reads both footballPlayerEntities and user, so this must only run once both
        // loads have finished.
        setViewData();

    }

    public void resultEntityLoaded(){

        // Second step of the load chain; restartLoader drops any earlier loader with the same ID,
        // so each call creates a fresh LoaderUser.
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int id, Bundle args) {
                return new LoaderUser(LevelActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User data) {

                user = data;

                // The result is announced by broadcast rather than used here; br, registered in
                // onCreate, listens for this action.
                Intent intent = new Intent(GlobalVariables.LEVELS_LOADED_USER);
                sendBroadcast(intent);

            }
            @Override
            public void onLoaderReset(Loader<User> loader) {

            }
        };

        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);

    }

    //////////////////////////////////////////// Result Entity
    public void callResultEntityLoader(){

       // The loader is built from the current mode and season, so those fields must be set, as
       // onCreate does, before this runs; restartLoader forces a new load on each call.
       resultEntityLoaderListener = new LoaderManager.LoaderCallbacks<List<FootballPlayerEntity>>() {
            @Override
            public Loader<List<FootballPlayerEntity>> onCreateLoader(int id, Bundle args) {

                return new LoaderFootballPlayerEntity(LevelActivity.this,calledByGameMode,clicked_season);
            }

            @Override
            public void onLoadFinished(Loader<List<FootballPlayerEntity>> loader, List<FootballPlayerEntity> data) {

                // An empty result only shows a toast: no broadcast is sent, so the user load and
                // the list never start and the screen stays empty.
                if(data.size() == 0){
                    Toast.makeText(LevelActivity.this, "no data downloaded", Toast.LENGTH_SHORT).show();
                }
                else{
                   footballPlayerEntities = data;

                    Intent intent = new Intent(GlobalVariables.LEVELS_LOADED_RESULT_ENTITY);
                    sendBroadcast(intent);
                }

            }

            @Override
            public void onLoaderReset(Loader<List<FootballPlayerEntity>> loader) {

            }
        };

       getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_RESULT_ENTITY, null, resultEntityLoaderListener);

    }

    /**
     * Takes the comma-separated passed-level ids and points for the current mode from user, where
     * the j-th point goes with the j-th id. For example, passed "3,7" and points "10,25" with
     * entities of ids 7 and 9 add 7 to the passed list with 25 as its points. A mode with no
     * branch leaves both strings empty.
     */
    private void getUserLevelsAndPoints(){

        GlobalVariables.showUserValues(user);

        list_user_passed_levels = new ArrayList<>();
        String passed_levels = "";

        list_user_points = new ArrayList<>();
        String points = "";

       if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
            passed_levels = user.getMode_basic_levels();
            points = user.getMode_basic_points();
        }
        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
           passed_levels = user.getMode_grid_levels();
            points = user.getMode_grid_points();
        }
        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
            passed_levels = user.getMode_scratch_levels();
            points = user.getMode_scratch_points();
        }


        String[] tmpPassedLevels = passed_levels.split(",");
        String[] tmpPoints = points.split(",");

        // One zero per level is added first, so levels the user hasn't passed still have a points
        // entry.
        for (int i = 0; i < footballPlayerEntities.size(); i++) {
            list_user_points.add(0);
        }

        // Skipped for an empty string because "".split(",") yields one empty element, which
        // Integer.parseInt would reject.
        if(!passed_levels.equals(""))
        {

            for (int i = 0; i < footballPlayerEntities.size(); i++) {

                FootballPlayerEntity entity = footballPlayerEntities.get(i);

                for (int j = 0; j < tmpPassedLevels.length; j++) {

                    if (entity.getId() == Integer.parseInt(tmpPassedLevels[j])) {
                        list_user_passed_levels.add(entity.getId());
                        list_user_points.add(i, Integer.parseInt(tmpPoints[j]));
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag after leaving, but before onPause runs, keeps onPause from stopping the
     * music, so it carries on into the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalVariables.stop_music = false;
    }

    @Override
    protected void onResume() {
        // Returning restarts the music and re-arms the flag, so a pause that isn't a back
        // navigation stops it.
        super.onResume();
        SoundConfig.playBackgroundSound(this);
        GlobalVariables.stop_music = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The particle animation runs only while the activity is visible; onStop halts it.
        mDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDrawable.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(GlobalVariables.stop_music){
            SoundConfig.stopBackgroundSound();
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        super.onDestroy();

        //unregister broadcasts
        unregisterReceiver(br);
    }
}
