/*
 * Shows an information screen with two expandable groups: an updates group filled from a User
 * record that is loaded asynchronously, and a rules group built from text plus GlobalVariables
 * constants. The text is in English ("Eng") or Macedonian ("Mkd"), depending on the saved
 * language. onCreate applies the saved theme, the background and the particle animation, and
 * configures the list. It then starts the user loader, whose onLoadFinished stores the record and
 * calls setData to build the headers, the child map and the adapter. Lifecycle callbacks keep the
 * particle animation running only while the screen is visible and coordinate background music
 * through the shared GlobalVariables.stop_music flag.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.zalroren.guessthefootballplayerrussianedition.Adapter.ExpandableListAdapter;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.doctoror.particlesdrawable.ParticlesDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoActivity extends AppCompatActivity {
    /**
     * Rebuilt on every setData call, so each loader delivery replaces the adapter rather than
     * updating it.
     */
    private ExpandableListAdapter adapter;
    //Group headers
    ArrayList<String> header;
    //HashMap to get latest updates and rules
    HashMap<String, List<String>> hashMap;
    /**
     * Assigned in onCreate before the loader starts, so setData can rely on it being set.
     */
    private ExpandableListView expandableListView;
    LoaderManager.LoaderCallbacks<User> userLoaderListener;
    /**
     * Stays null until onLoadFinished delivers the record; setData reads from it, so setData must
     * only run after a load.
     */
    User user;
    //Particle drawable
    private final ParticlesDrawable mDrawable = new ParticlesDrawable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Set theme
        super.setTheme(getResources().getIdentifier(GlobalVariables.getTheme(InfoActivity.this),
                "style", getPackageName()));
        // The theme is set first so that views inflated by setContentView resolve attributes from
        // the user's chosen style; getIdentifier looks the style up by the name stored in
        // GlobalVariables.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        //Set particle drawable
        findViewById(R.id.graphParticle).setBackground(mDrawable);

        //Set background
        if (GlobalVariables.getTheme(InfoActivity.this).equals("sky_theme")) {
            // The sky and day themes share the vec_info_sky background, and the grass and night
            // themes share vec_info_grass. Any other theme name matches none of the four checks
            // and keeps the layout's own background.
            RelativeLayout bg_info = findViewById(R.id.bg_info);
            Drawable d = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.vec_info_sky, getTheme());
            bg_info.setBackground(d);
        }
        if (GlobalVariables.getTheme(InfoActivity.this).equals("day_theme")) {
            RelativeLayout bg_info = findViewById(R.id.bg_info);
            Drawable d = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.vec_info_sky, getTheme());
            bg_info.setBackground(d);
        }
        if (GlobalVariables.getTheme(InfoActivity.this).equals("grass_theme")) {
            RelativeLayout bg_info = findViewById(R.id.bg_info);
            Drawable d = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.vec_info_grass, getTheme());
            bg_info.setBackground(d);
        }
        if (GlobalVariables.getTheme(InfoActivity.this).equals("night_theme")) {
            RelativeLayout bg_info = findViewById(R.id.bg_info);
            Drawable d = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.vec_info_grass, getTheme());
            bg_info.setBackground(d);
        }

        expandableListView = findViewById(R.id.ExpandableListView);

        // Passing null removes the default expand/collapse arrow drawn beside each group header.
        expandableListView.setGroupIndicator(null);

        //Set the divider between children
        Drawable d;
        d = getResources().getDrawable(R.drawable.border_drawable);
        expandableListView.setChildDivider(d);

        //------Parent Click Listener------//
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the click unconsumed, so the list still performs its
                // default expand or collapse of the tapped group.
                return false;
            }
        });

        //------Parent Expanded Listener------//
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        //------Parent Collapsed Listener------//
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        //------Child Click Listener------//
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false lets the list apply its default child-click handling; no extra
                // action is taken.
                return false;
            }
        });


        // The list stays empty until the loader finishes, because the adapter is only created
        // inside setData.
        callUserLoader();

    }

    /**
     * Creates callbacks that build a LoaderUser on demand and rebuild the list when it delivers.
     * restartLoader discards any existing loader with LOADER_ID_USER and starts a new one, so
     * every call reloads the user record. No arguments Bundle is needed because the loader is
     * built from the context alone.
     */
    public void callUserLoader() {
        // Loader callbacks for the user data
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public android.support.v4.content.Loader<User> onCreateLoader(int i, Bundle bundle) {
                return new LoaderUser(InfoActivity.this);
            }

            @Override
            public void onLoadFinished(android.support.v4.content.Loader<User> loader, User data) {
                // The record is stored in the field before setData runs, since setData reads the
                // user's season and message values from it.
                user = data;
                // Set data after fetching data from database
                setData();
            }

            @Override
            public void onLoaderReset(android.support.v4.content.Loader<User> loader) {
            }
        };


        // Restart the user loader
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    /**
     * Builds two parallel structures: header holds group titles in display order (index 0 updates,
     * index 1 rules), and hashMap maps each title to its child lines. The map is keyed by the
     * title text, so the adapter finds a group's children by its visible header. Both groups
     * choose their language with the same Eng/Mkd comparison.
     */
    private void setData() {
        //Here we will add data to expandableListView

        hashMap = new HashMap<String, List<String>>();
        header = new ArrayList<String>();
        List<String> child1;
        child1 = new ArrayList<String>();
        //Latest Updates
        if (GlobalVariables.getLanguage(InfoActivity.this).equals("Eng")) {
            header.add("Updates");
            // User values are joined by string concatenation, so a null value from a getter is
            // shown as the text "null".
            child1.add("Latest season released:" + user.getLatest_season_released());
            child1.add("Next season released on date:" + user.getNext_season_released_on_date());
            child1.add("Developers message:" + "\n" + user.getDevelopers_message());
            child1.add("Developers contact: \n" + "developer@mail.example");
            child1.add("App Version: 1.0.4");
        } else if (GlobalVariables.getLanguage(InfoActivity.this).equals("Mkd")) {
            header.add("Надградби");
            child1.add("Најнова објавена сезона:" + user.getLatest_season_released());
            child1.add("Следната сезона ќе биде објавена на датум:" +
                    user.getNext_season_released_on_date());
            child1.add("Developers message:" + "\n" + user.getDevelopers_message());
            child1.add("Developers contact: \n" + "developer@mail.example");
            child1.add("App Version: 1.0.4");
        }
        // The updates group is stored under whatever title was added first, which is why it must
        // be added before the rules header.
        hashMap.put(header.get(0), child1);

        List<String> child2;
        child2 = new ArrayList<String>();
        //Rules
        if (GlobalVariables.getLanguage(InfoActivity.this).equals("Eng")) {
            header.add("Rules");
            // Rule texts embed live constants. If TIME_IN_ROUND were 60 and
            // TIME_REDUCED_ON_WRONG_LETTER_CLICKED were 5, rules 1 and 2 would read "You have 60
            // seconds..." and "...you lose 5 seconds."
            child2.add("1. You have " + GlobalVariables.TIME_IN_ROUND + " seconds to complete each level.");
            child2.add("2. If you make a guess with a wrong letter you" +
                    " lose " + GlobalVariables.TIME_REDUCED_ON_WRONG_LETTER_CLICKED +
                    " seconds.");
            child2.add("3. If you don't finish the level your points are decreased by " +
                    GlobalVariables.ROUND_LOST_POINTS_LOST + ".");
            // The score for a solved level equals the seconds remaining. For example, with 60
            // seconds and two wrong letters at 5 seconds each, a player finishing 20 seconds in
            // would earn 60 − 10 − 20 = 30 points.
            child2.add("4. When you guess the whole name of the player you get as many points as you" +
                    " have seconds" +
                    " left in the level.");
            child2.add("5. You can get or lose points only" +
                    " when you play the level for the first time.");
            child2.add("6. Each season has " + GlobalVariables.NUM_OF_LEVELS_PER_SEASON + " levels in" +
                    " every game mode.");
            child2.add("7. You can download and play a new season if you have finished the " +
                    "previous season.");
            child2.add("8. You finish a season when you pass all levels from all game modes.");
            child2.add("9. You will not always have new seasons. " +
                    "New seasons are scheduled to be released on certain dates. " +
                    "You can check the latest released season and the date when new season is released " +
                    "in the updates section.");
            child2.add("10. You must play levels in their order. You can not skip levels because they are locked.");
            child2.add("11. If you want to start over you can reset all " +
                    "data in the Settings under Category Data.");
            child2.add("12. If you click on this icon a letter is revealed. " +
                    "You can use this help only 2 times per level.");
            child2.add("13. If you click on this icon you break 5 brick with 1 click.");
            child2.add("14. If you click on this icon all bricks are smashed.");
            child2.add("15. You can buy letter hints, bombs and hammers in the Ad Store.");

        } else if (GlobalVariables.getLanguage(InfoActivity.this).equals("Mkd")) {
            header.add("Правила");
            // The Macedonian rules mirror the English list one for one and use the same constants,
            // so a changed constant updates both languages.
            child2.add("1. Вие имате " + GlobalVariables.TIME_IN_ROUND + " секунди да го завршите секое ниво.");
            child2.add("2. Ако ја промашите буквата губите " + GlobalVariables.TIME_REDUCED_ON_WRONG_LETTER_CLICKED +
                    " секунди.");
            child2.add("3. Ако не го завршите нивото поените ќе бидат намалени за " +
                    GlobalVariables.ROUND_LOST_POINTS_LOST+".");
            child2.add("4. Кога ќе го погодите целото име на играчот добивате " +
                    "онолку поени колку што ќе ви останат секунди во тоа ниво.");
            child2.add("5. Можете да освоите или изгубите поени само кога го играте" +
                    " нивото за прв пат.");
            child2.add("6. Секоја сезона има " + GlobalVariables.NUM_OF_LEVELS_PER_SEASON + " нивоа во" +
                    " секој вид на игра.");
            child2.add("7. Можете да симнете и играте нова сезона ако веќе ја имате поминато" +
                    " предходната сезона.");
            child2.add("8. Ја завршувате сезоната кога ќе ги поминете сите нивоа од" +
                    " сите видови на игра.");
            child2.add("9. Нема секогаш да имате нови сезони. Новите сезони се" +
                    " закажани да бидат објавени на одредени датуми. Можете " +
                    "да ја проверите најновата објавена сезона и датумот кога" +
                    " ќе биде објавена следната сезона во делот за Надградби.");
            child2.add("10. Морате да ги играте нивоата по нивниот ред. Не " +
                    "можете да скокате нивоа бидејќи се заклучени.");
            child2.add("11. Ако сакате да почнете од ново можете да ги ресетирате " +
                    "сите податоци во Поставки под Категорија податоци.");
            child2.add("12. Ако стиснете на оваа икона ќе откриете буква. Можете да" +
                    " ја користете оваа помош само 2 пати на едно ниво.");
            child2.add("13. Ако стиснете на оваа икона ќе искршите 5 цигли со едно "+
                    "стискање.");
            child2.add("14. Ако стиснете на оваа икона сите цигли ќе се скршат.");
            child2.add("15. Можете да купите помош за букви, бомби и чекани " +
                    "во Продавница.");

        }
        // The rules group is stored under the second title, matching its position in header.
        hashMap.put(header.get(1), child2);

        // The adapter receives the header order and the map together; the group order on screen
        // follows the header list.
        adapter = new ExpandableListAdapter(InfoActivity.this, header, hashMap);
        //------Adapter and Group Items Setting------//
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag after finishing means the onPause that follows a back press skips
        // stopping the music, so it continues into the previous screen.
        GlobalVariables.stop_music = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music is (re)started on every resume, and the flag is set so that leaving by any route
        // other than back, such as switching apps, stops it in onPause.
        SoundConfig.playBackgroundSound(this);
        GlobalVariables.stop_music = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the particles in onStart pairs with stopping them in onStop, so the animation
        // runs only while the activity is visible.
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
        // Checks the flag written by onResume or onBackPressed to decide whether this pause should
        // silence the background sound.
        if (GlobalVariables.stop_music) {
            SoundConfig.stopBackgroundSound();
        }
    }

}
