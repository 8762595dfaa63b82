/*
 * Shows the three game modes for one season along with the player's progress in each. onCreate
 * applies a theme chosen by name, sets the labels for the chosen language and the text colours for
 * the theme, reads the season number from the launching intent, and starts a loader. When the
 * loader delivers the User, setMyView counts the passed levels that fall inside this season for
 * each mode and shows a count, a percentage and an animated progress bar. The mode buttons open
 * LevelActivity with the mode and the season. The static flag stop_music is set true while this
 * screen is shown and false just before navigating away, so onPause stops the music only when the
 * user is not moving to another screen of the game.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.doctoror.particlesdrawable.ParticlesDrawable;

import java.util.ArrayList;
import java.util.List;

public class ModeActivity extends AppCompatActivity {

    /**
     * Particle animation used as the background of graphParticle; onStart starts it and onStop
     * stops it, so it only runs while the screen is visible.
     */
    private final ParticlesDrawable mDrawable = new ParticlesDrawable();

    /**
     * Callbacks kept for the user loader; LoadUser builds them and passes them to the loader
     * manager.
     */
    LoaderManager.LoaderCallbacks<User> userLoaderListener;
    /**
     * Stays null until onLoadFinished assigns it, and setMyView dereferences it, so setMyView must
     * only run after the load completes.
     */
    User user;

    /**
     * One-based season number parsed from the intent extra; the mode buttons pass it on to
     * LevelActivity as a string again.
     */
    int clicked_season;

    TextView tvSeasonNumber;

    TextView tvBasic;
    ProgressBar progressBarBasic;
    TextView tvProgressPercentageBasic;
    TextView tvLevelsBasic;

    TextView tvGrid;
    ProgressBar progressBarGrid;
    TextView tvProgressPercentageGrid;
    TextView tvLevelsGrid;

    TextView tvScratch;
    ProgressBar progressBarScratch;
    TextView tvProgressPercentageScratch;
    TextView tvLevelsScratch;
    TextView tvGameModes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout is inflated
        // with it; getIdentifier turns the stored style name into a resource id and returns 0 when
        // no style has that name.
        super.setTheme(getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);

        // The particle drawable becomes this view's background; its animation is driven by onStart
        // and onStop.
        findViewById(R.id.graphParticle).setBackground(mDrawable);

        tvSeasonNumber = (TextView) findViewById(R.id.tvSeasonNumber);

        //set the language
        tvGameModes = (TextView) findViewById(R.id.tvGameModes);

        // Only "Eng" and "Mkd" are handled; any other language value leaves the text from the
        // layout.
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvGameModes.setText("Game Modes");
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvGameModes.setText("Вид на игра");
        }

        // Each theme block looks the views up again into local variables that shadow the fields;
        // the fields themselves are assigned further down. The colours come from string resources
        // through Color.parseColor, which throws IllegalArgumentException if a string is not a
        // valid colour.
        if(GlobalVariables.getTheme(this).equals("sky_theme")) {
            RelativeLayout mode_bg = (RelativeLayout) findViewById(R.id.mode_bg);
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.vec_mode, getTheme());
            mode_bg.setBackground(d);

            TextView tvGameModes = findViewById(R.id.tvGameModes);
            TextView tvSeasonNumber = findViewById(R.id.tvSeasonNumber);
            TextView tvBasic = findViewById(R.id.tvBasic);
            TextView tvLevelsBasic = findViewById(R.id.tvLevelsBasic);
            TextView tvGrid = findViewById(R.id.tvGrid);
            TextView tvLevelsGrid = findViewById(R.id.tvLevelsGrid);
            TextView tvScratch = findViewById(R.id.tvScratch);
            TextView tvLevelsScratch = findViewById(R.id.tvLevelsScratch);

            tvGameModes.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvSeasonNumber.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvBasic.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvLevelsBasic.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvGrid.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvLevelsGrid.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvScratch.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
            tvLevelsScratch.setTextColor(Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
        }

        // The grass theme only swaps the background; the text colours stay as the layout defines
        // them.
        if(GlobalVariables.getTheme(this).equals("grass_theme")) {
            RelativeLayout mode_bg = (RelativeLayout) findViewById(R.id.mode_bg);
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.vec_mode_grass, getTheme());
            mode_bg.setBackground(d);
        }

        // The night theme reuses the grass background drawable and switches all the labels to
        // white.
        if(GlobalVariables.getTheme(this).equals("night_theme")) {
            RelativeLayout mode_bg = (RelativeLayout) findViewById(R.id.mode_bg);
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.vec_mode_grass, getTheme());
            mode_bg.setBackground(d);

            TextView tvGameModes = findViewById(R.id.tvGameModes);
            TextView tvSeasonNumber = findViewById(R.id.tvSeasonNumber);
            TextView tvBasic = findViewById(R.id.tvBasic);
            TextView tvLevelsBasic = findViewById(R.id.tvLevelsBasic);
            TextView tvGrid = findViewById(R.id.tvGrid);
            TextView tvLevelsGrid = findViewById(R.id.tvLevelsGrid);
            TextView tvScratch = findViewById(R.id.tvScratch);
            TextView tvLevelsScratch = findViewById(R.id.tvLevelsScratch);

            tvGameModes.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvSeasonNumber.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvBasic.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvLevelsBasic.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvGrid.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvLevelsGrid.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvScratch.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvLevelsScratch.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
        }

        // The day theme uses the same background as the sky theme but with black text.
        if(GlobalVariables.getTheme(this).equals("day_theme")) {
            RelativeLayout mode_bg = (RelativeLayout) findViewById(R.id.mode_bg);
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.vec_mode, getTheme());
            mode_bg.setBackground(d);

            TextView tvGameModes = findViewById(R.id.tvGameModes);
            TextView tvSeasonNumber = findViewById(R.id.tvSeasonNumber);
            TextView tvBasic = findViewById(R.id.tvBasic);
            TextView tvLevelsBasic = findViewById(R.id.tvLevelsBasic);
            TextView tvGrid = findViewById(R.id.tvGrid);
            TextView tvLevelsGrid = findViewById(R.id.tvLevelsGrid);
            TextView tvScratch = findViewById(R.id.tvScratch);
            TextView tvLevelsScratch = findViewById(R.id.tvLevelsScratch);

            tvGameModes.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvSeasonNumber.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvBasic.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvLevelsBasic.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvGrid.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvLevelsGrid.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvScratch.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
            tvLevelsScratch.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack)));
        }

        // The season arrives as a string extra, so parseInt throws NumberFormatException if the
        // extra is missing or not a number.
        clicked_season = Integer.parseInt(getIntent().getStringExtra(GlobalVariables.CLICKED_SEASON));

        //BASIC
        tvBasic = (TextView) findViewById(R.id.tvBasic);
        progressBarBasic = (ProgressBar) findViewById(R.id.progressBarBasic);
        tvProgressPercentageBasic = (TextView) findViewById(R.id.tvProgressPercentageBasic);
        tvLevelsBasic = (TextView) findViewById(R.id.tvLevelsBasic);

        //GRID
        tvGrid = (TextView) findViewById(R.id.tvGrid);
        progressBarGrid = (ProgressBar) findViewById(R.id.progressBarGrid);
        tvProgressPercentageGrid = (TextView) findViewById(R.id.tvProgressPercentageGrid);
        tvLevelsGrid = (TextView) findViewById(R.id.tvLevelsGrid);

        //SCRATCH
        tvScratch = (TextView) findViewById(R.id.tvScratch);
        progressBarScratch = (ProgressBar) findViewById(R.id.progressBarScratch);
        tvProgressPercentageScratch = (TextView) findViewById(R.id.tvProgressPercentageScratch);
        tvLevelsScratch = (TextView) findViewById(R.id.tvLevelsScratch);

        //set the language
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvBasic.setText("Basic");
            tvGrid.setText("Brick Smash");
            tvScratch.setText("Scratch");
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvBasic.setText("Основно");
            tvGrid.setText("Крши Цигли");
            tvScratch.setText("Греби");
        }

        // The load is asynchronous; the level and progress views are filled only when
        // onLoadFinished calls setMyView.
        LoadUser();


        // Marks this screen as active so that a pause caused by leaving the app stops the music;
        // the navigation methods clear the flag first.
        GlobalVariables.stop_music = true;
    }

    /**
     * Runs the same three steps for each mode: filter the stored level list to this season,
     * compute the count and percentage, then update the text and animate the bar.
     */
    public void setMyView() {

        //set the language
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvSeasonNumber.setText("Season: "+clicked_season);
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvSeasonNumber.setText("Сезона: "+clicked_season);
        }
        // The prefix of the three percentage texts below.
        String progressLabel = GlobalVariables.getLanguage(this).equals("Mkd") ? "Во тек:" : "Progress:";


        //1.basic MODE
        //creating a list with passed levels
        List<Integer> list_passed_levels_basic = new ArrayList<Integer>();
        // A comma-separated list of passed level numbers covering every season; only the levels of
        // the current season are kept below.
        String passed_levels_basic = user.getMode_basic_levels();
        String[] tmpPassedLevelsBasic = passed_levels_basic.split(",");
        // Splitting an empty string gives one empty token that parseInt would reject, so an empty
        // list is skipped. Every other token must be a plain integer with no spaces.
        if (!passed_levels_basic.equals("")) {
            for (int i = 0; i < tmpPassedLevelsBasic.length; i++) {
                int lev = Integer.parseInt(tmpPassedLevelsBasic[i]);
                // Season s covers levels N*(s-1)+1 through N*s, where N is
                // NUM_OF_LEVELS_PER_SEASON. For example, if N were 20, season 2 would keep levels
                // 21 to 40. A level listed twice is counted twice.
                if (lev >= ((GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (clicked_season - 1)) + 1) &&
                        lev <= (GlobalVariables.NUM_OF_LEVELS_PER_SEASON*clicked_season)){
                    list_passed_levels_basic.add(lev);
                }
            }
        }

        int passed_levels_num_basic = list_passed_levels_basic.size();
        // Integer division truncates; for example, 7 passed out of 20 gives 700 / 20 = 35, and 1
        // out of 30 gives 100 / 30 = 3.
        int pertentage_passed_levels_basic = (passed_levels_num_basic * 100) / GlobalVariables.NUM_OF_LEVELS_PER_SEASON;

        //set the language
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvLevelsBasic.setText("Levels:" + passed_levels_num_basic + "/" + GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvLevelsBasic.setText("Нивоа:" + passed_levels_num_basic + "/" + GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        }

        tvProgressPercentageBasic.setText(progressLabel + pertentage_passed_levels_basic + "%");

        // With a single target value, ObjectAnimator starts from the bar's current progress and
        // calls setProgress over one second with an ease-in, ease-out curve.
        ObjectAnimator animationBasic = ObjectAnimator.ofInt (progressBarBasic, "progress", pertentage_passed_levels_basic);
        animationBasic.setDuration (1000);
        animationBasic.setInterpolator (new AccelerateDecelerateInterpolator());
        animationBasic.start ();


        //2.grid MODE
        //creating a list with passed levels
        List<Integer> list_passed_levels_grid = new ArrayList<Integer>();
        // The grid mode uses the same parsing, season filter and percentage rule as the basic
        // mode, applied to the grid level list.
        String passed_levels_grid = user.getMode_grid_levels();
        String[] tmpPassedLevelsGrid = passed_levels_grid.split(",");
        if (!passed_levels_grid.equals("")) {
            for (int i = 0; i < tmpPassedLevelsGrid.length; i++) {
                int lev = Integer.parseInt(tmpPassedLevelsGrid[i]);
                if (lev >= ((GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (clicked_season - 1)) + 1) &&
                        lev <= (GlobalVariables.NUM_OF_LEVELS_PER_SEASON*clicked_season)){
                    list_passed_levels_grid.add(lev);
                }
            }
        }

        int passed_levels_num_grid = list_passed_levels_grid.size();
        int pertentage_passed_levels_grid = (passed_levels_num_grid * 100) / GlobalVariables.NUM_OF_LEVELS_PER_SEASON;

        //set the language
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvLevelsGrid.setText("Levels:" + passed_levels_num_grid + "/" + GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvLevelsGrid.setText("Нивоа:" + passed_levels_num_grid + "/" + GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        }

        tvProgressPercentageGrid.setText(progressLabel + pertentage_passed_levels_grid + "%");

        ObjectAnimator animationGrid = ObjectAnimator.ofInt (progressBarGrid, "progress", pertentage_passed_levels_grid);
        animationGrid.setDuration (1000);
        animationGrid.setInterpolator (new AccelerateDecelerateInterpolator());
        animationGrid.start ();


        //3.scratch MODE
        //creating a list with passed levels
        List<Integer> list_passed_levels_scratch = new ArrayList<Integer>();
        // The scratch mode uses the same parsing, season filter and percentage rule, applied to
        // the scratch level list.
        String passed_levels_scratch = user.getMode_scratch_levels();
        String[] tmpPassedLevelsScratch = passed_levels_scratch.split(",");
        if (!passed_levels_scratch.equals("")) {
            for (int i = 0; i < tmpPassedLevelsScratch.length; i++) {
                int lev = Integer.parseInt(tmpPassedLevelsScratch[i]);
                if (lev >= ((GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (clicked_season - 1)) + 1) &&
                        lev <= (GlobalVariables.NUM_OF_LEVELS_PER_SEASON*clicked_season)){
                    list_passed_levels_scratch.add(lev);
                }
            }
        }

        int passed_levels_num_scratch = list_passed_levels_scratch.size();
        int percentage_passed_levels_scratch = (passed_levels_num_scratch * 100) / GlobalVariables.NUM_OF_LEVELS_PER_SEASON;

        //set the language
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvLevelsScratch.setText("Levels:" + passed_levels_num_scratch + "/" + GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvLevelsScratch.setText("Нивоа:" + passed_levels_num_scratch + "/" + GlobalVariables.NUM_OF_LEVELS_PER_SEASON);
        }

        tvProgressPercentageScratch.setText(progressLabel + percentage_passed_levels_scratch + "%");

        ObjectAnimator animationScratch = ObjectAnimator.ofInt (progressBarScratch, "progress", percentage_passed_levels_scratch);
        animationScratch.setDuration (1000);
        animationScratch.setInterpolator (new AccelerateDecelerateInterpolator());
        animationScratch.start ();
    }

    /**
     * Creates the loader callbacks and starts the user load. The result is stored in the user
     * field and rendered by setMyView.
     */
    public void LoadUser() {
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int id, Bundle args) {
                // LoaderUser is created with the activity as its context whenever the loader
                // manager needs a new loader for this id.
                return new LoaderUser(ModeActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User data) {
                // The user must be stored before setMyView runs, because setMyView reads every
                // mode's level list from it.
                user = data;
                setMyView();
            }

            @Override
            public void onLoaderReset(Loader<User> loader) {
            }
        };

        // restartLoader discards any existing loader with this id and starts a new one, so each
        // call to onCreate loads the user afresh instead of reusing earlier results.
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    public void btnClickScratch(View view) {
        Intent intent1 = new Intent(ModeActivity.this, LevelActivity.class);
        // The mode constant and the season string tell LevelActivity which levels to list; the
        // season is sent as a string to match how this screen reads it.
        intent1.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_SCRATCH);
        intent1.putExtra(GlobalVariables.CLICKED_SEASON, "" + clicked_season);
        startActivity(intent1);
        // The flag is cleared after startActivity but before this activity's onPause runs, so the
        // pause does not stop the music on the way to the level screen.
        GlobalVariables.stop_music = false;
    }

    public void btnClickGrid(View view) {
        Intent intent1 = new Intent(ModeActivity.this, LevelActivity.class);
        intent1.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_GRID);
        intent1.putExtra(GlobalVariables.CLICKED_SEASON, "" + clicked_season);
        startActivity(intent1);

        // Clears the flag so the music keeps playing into the level screen, as in btnClickScratch.
        GlobalVariables.stop_music = false;
    }

    public void btnClickBasic(View view) {
        Intent intent1 = new Intent(ModeActivity.this, LevelActivity.class);
        intent1.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_BASIC);
        intent1.putExtra(GlobalVariables.CLICKED_SEASON, "" + clicked_season);
        startActivity(intent1);

        // Clears the flag so the music keeps playing into the level screen, as in the other mode
        // buttons.
        GlobalVariables.stop_music = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back to the previous screen counts as in-game navigation, so the flag is cleared
        // and the pause that follows leaves the music playing.
        GlobalVariables.stop_music = false;
    }


    //The following 4 methods handle the background music and the particle animation
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the background music every time the screen returns to the foreground.
        SoundConfig.playBackgroundSound(this);
        // Re-arms the flag after any navigation cleared it, so a later pause stops the music
        // unless a button or back press clears it again.
        GlobalVariables.stop_music = true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        mDrawable.start ();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mDrawable.stop ();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music stops only when the flag is still true, which means the screen was left
        // without a button or back press, for example by leaving the app.
        if (GlobalVariables.stop_music) {
            SoundConfig.stopBackgroundSound();
        }
    }

}
