/*
 * Builds the settings screen from an XML preference resource, relabels its categories and items in
 * English or Macedonian according to the stored language, and reacts to what the user does there.
 * A click on the reset-data item opens a themed yes/no dialog whose yes button leads to
 * VideoAdActivity, and a click on the background-sound checkbox starts or stops music through
 * SoundConfig. Every change to stored preferences refreshes all summaries; choosing another track
 * restarts playback, and choosing another theme relaunches the app's launch activity. The shared
 * flag GlobalVariables.stop_music ties the lifecycle together: onCreate and onResume set it,
 * onBackPressed clears it, and onPause stops the music only while it is still set.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;

/**
 * The activity is its own listener for both preference clicks and stored-value changes, which is
 * why setListeners and onResume pass this.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener{

    // key SOUND

    public static final String KEY_PREF_PLAY_BACKGROUND_SOUND = "KEY_PREF_PLAY_BACKGROUND_SOUND";
    /**
     * Each key's value equals its constant name and must match a key in R.xml.preferences, because
     * findPreference looks preferences up by that string and returns null when none matches.
     */
    public static final String KEY_PREF_CHOOSE_BACKGROUND_SOUND = "KEY_PREF_CHOOSE_BACKGROUND_SOUND";

    //key THEMES

    public static final String KEY_PREF_THEME = "KEY_PREF_THEME";

    //key LETTERS

    public static final String KEY_PREF_LETTERS = "KEY_PREF_LETTERS";


    //LANGUAGE ENG OR MACEDONIAN

    public static final String KEY_PREF_LANGUAGE = "KEY_PREF_LANGUAGE";


    /**
     * onPreferenceClick compares against a string literal with this same value, so renaming the
     * value here also means changing that literal.
     */
    public static final String KEY_PREF_RESET_USER_DATA = "KEY_PREF_RESET_USER_DATA";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so the views this activity creates use
        // it; getIdentifier turns the stored theme name into the id of a style in this package.
        super.setTheme(this.getResources().getIdentifier(GlobalVariables.getTheme(this),"style",this.getPackageName()));
        super.onCreate(savedInstanceState);
        // Inflates the whole preference hierarchy; every findPreference call in this class depends
        // on it having run first.
        addPreferencesFromResource(R.xml.preferences);

        // Category keys are written as literals rather than constants, and the letters category
        // uses KEY_PREF_LETTERS123, a different string from KEY_PREF_LETTERS.
        PreferenceCategory pref_cat_data =(PreferenceCategory)findPreference("KEY_PREF_DATA");

        Preference pref_data = findPreference(KEY_PREF_RESET_USER_DATA);



        PreferenceCategory pref_cat_sound = (PreferenceCategory)findPreference("KEY_PREF_SOUND");

        CheckBoxPreference pref_bg_sound = (CheckBoxPreference)findPreference(KEY_PREF_PLAY_BACKGROUND_SOUND);
        ListPreference pref_choose_bg_sound = (ListPreference)findPreference(KEY_PREF_CHOOSE_BACKGROUND_SOUND);


        PreferenceCategory pref_cat_themes = (PreferenceCategory)findPreference("KEY_PREF_THEMES");
        ListPreference pref_choose_themes = (ListPreference)findPreference(KEY_PREF_THEME);


        PreferenceCategory pref_cat_letters = (PreferenceCategory)findPreference("KEY_PREF_LETTERS123");
        ListPreference pref_choose_letters = (ListPreference)findPreference(KEY_PREF_LETTERS);





        // Only "Eng" and "Mkd" are handled; for any other stored language, the titles, summaries
        // and dialog titles stay as the XML resource defines them.
        if(GlobalVariables.getLanguage(this).equals("Eng")){

            pref_cat_data.setTitle("Category DATA");

            pref_data.setTitle("Watch a video to Reset User Data");

            pref_data.setSummary("Delete all data for user including points,levels,passed and downloaded seasons.");



            pref_cat_sound.setTitle("Category SOUND");

            pref_bg_sound.setTitle("Play Background Sound");

            pref_choose_bg_sound.setTitle("Choose Background Sound");
            pref_choose_bg_sound.setDialogTitle("Background Sound");



            pref_cat_themes.setTitle("Category Theme");

            pref_choose_themes.setTitle("Choose Theme");
            pref_choose_themes.setDialogTitle("Choose Theme");


            pref_cat_letters.setTitle("Category Letters");

            pref_choose_letters.setTitle("Choose Letters");
            pref_choose_letters.setDialogTitle("Choose Letters");




        }else if(GlobalVariables.getLanguage(this).equals("Mkd")){

            pref_cat_data.setTitle("Категорија Податоци");

            pref_data.setTitle("Гледај видео за Ресетирање на Податоци");

            pref_data.setSummary("Избриши ги сите податоци за корисникот вклучувајќи поени, нивоа, поминати и симнати сезони.");


            pref_cat_sound.setTitle("Категорија Звук");

            pref_bg_sound.setTitle("Позадински Звук");

            pref_choose_bg_sound.setTitle("Избери Позадински Звук");
            pref_choose_bg_sound.setDialogTitle("Позадински Звук");



            pref_cat_themes.setTitle("Категорија Тема");

            pref_choose_themes.setTitle("Избери Тема");
            pref_choose_themes.setDialogTitle("Избери Тема");


            pref_cat_letters.setTitle("Категорија Букви");

            pref_choose_letters.setTitle("Избери Букви");
            pref_choose_letters.setDialogTitle("Избери Букви");


        }



        // Both calls need the hierarchy inflated above: setSummary fills in the current values,
        // and setListeners wires the click handlers.
        setSummary();
        setListeners();

        // With the flag set, leaving this screen any way other than the back button makes onPause
        // stop the background music.
        GlobalVariables.stop_music = true;

    }


    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        String key = preference.getKey();

        // Handles the reset-data item with a custom two-button confirmation; no data is deleted in
        // this class, and the yes path only opens VideoAdActivity.
        if (key.equals("KEY_PREF_RESET_USER_DATA")) {

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent because the dialog supplies the container once setView is
            // called.
            View dialogView = inflater.inflate(R.layout.simple_dialog_two_btns, null);

            LinearLayout main = (LinearLayout)dialogView.findViewById(R.id.simple_dialog_root_view);

            // Dialog background per theme: day and night tint the sky drawable white or dark gray
            // with SRC_IN, which keeps the drawable's shape and alpha but replaces its colour,
            // while sky and grass use their own drawables untinted; an unknown theme keeps the
            // layout's background.
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("day_theme")){
                Drawable d = getResources().getDrawable(R.drawable.bg_sky_theme);
                d.setColorFilter(Color.parseColor(getResources().getString(R.string.myColorWhite)), PorterDuff.Mode.SRC_IN);
                main.setBackground(d);
            }
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("night_theme")){
                Drawable d = getResources().getDrawable(R.drawable.bg_sky_theme);
                d.setColorFilter(Color.parseColor(getResources().getString(R.string.myColorDarkGray)), PorterDuff.Mode.SRC_IN);
                main.setBackground(d);
            }
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("sky_theme")){
                Drawable d = getResources().getDrawable(R.drawable.bg_sky_theme);
                main.setBackground(d);
            }
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("grass_theme")){
                Drawable d = getResources().getDrawable(R.drawable.bg_grass_theme);
                main.setBackground(d);
            }



            builder.setView(dialogView);

            // The dialog is created before the buttons are wired so the click handlers can capture
            // it as a final local and close it later.
            final AlertDialog alertDialog = builder.create();

            TextView  tvTitle = (TextView)dialogView.findViewById(R.id.tvTitle);
            Button btnYes = (Button)dialogView.findViewById(R.id.btnPos);
            Button btnNo = (Button)dialogView.findViewById(R.id.btnNeg);


            // Any language other than Eng or Mkd leaves the title and both button labels as empty
            // text.
            String title = "";
            String btnYesText = "";
            String btnNoText = "";

            if(GlobalVariables.getLanguage(SettingsActivity.this).equals("Eng")) {
                title = "Are you sure you want to reset data?";
                btnYesText = "Yes";
                btnNoText = "No";
            }else if(GlobalVariables.getLanguage(SettingsActivity.this).equals("Mkd")){
                title = "Дали сакате да ги избришете податоците?";
                btnYesText = "Да";
                btnNoText = "Не";
            }

            tvTitle.setText(title);
            btnYes.setText(btnYesText);
            btnNo.setText(btnNoText);




            if(GlobalVariables.getTheme(SettingsActivity.this).equals("day_theme")){
                Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                // The constant state gives a fresh drawable, and mutate detaches it, so setStroke
                // changes only this copy and not other views loaded from border_drawable; both
                // buttons share this single copy.
                Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                GradientDrawable border = (GradientDrawable)drwNewCopy;
                // Day and night give both buttons a gray 3-pixel stroke; sky and grass use white.
                border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorGray)));
                btnYes.setBackground(border);
                btnNo.setBackground(border);

            }
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("night_theme")){
                Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                GradientDrawable border = (GradientDrawable)drwNewCopy;
                border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorGray)));
                btnYes.setBackground(border);
                btnNo.setBackground(border);


            }
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("sky_theme")){
                Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                GradientDrawable border = (GradientDrawable)drwNewCopy;
                border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorWhite)));
                btnYes.setBackground(border);
                btnNo.setBackground(border);



            }
            if(GlobalVariables.getTheme(SettingsActivity.this).equals("grass_theme")){
                Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                GradientDrawable border = (GradientDrawable)drwNewCopy;
                border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorWhite)));
                btnYes.setBackground(border);
                btnNo.setBackground(border);
            }






            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    // highlight the pressed button's border in the theme's accent colour


                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("day_theme")){
                        // A new copy is made for the pressed button alone, so its border changes
                        // while the other button keeps the shared one; the pressed colour is black
                        // for day, white for night, dark blue for sky and orange for grass.
                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorBlack)));
                        view.setBackground(border);

                    }
                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("night_theme")){
                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorWhite)));
                        view.setBackground(border);


                    }
                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("sky_theme")){
                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
                        view.setBackground(border);
                    }
                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("grass_theme")){
                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorOrange)));
                        view.setBackground(border);
                    }



                    // The 300 ms delay leaves the highlighted border on screen briefly before the
                    // dialog closes; the Handler posts to the looper of the thread handling the
                    // click.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog is cancelled before VideoAdActivity starts, so it does
                            // not remain over this screen when the user returns.
                            alertDialog.cancel();

                            startActivity(new Intent(getApplicationContext(), VideoAdActivity.class));

                        }
                    }, 300);




                }
            });

            // The No button highlights itself the same way and only closes the dialog after the
            // same 300 ms delay.
            btnNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("day_theme")){

                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorBlack)));
                        view.setBackground(border);

                    }
                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("night_theme")){

                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorWhite)));
                        view.setBackground(border);


                    }
                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("sky_theme")){

                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorDarkBlue)));
                        view.setBackground(border);


                    }
                    if(GlobalVariables.getTheme(SettingsActivity.this).equals("grass_theme")){

                        Drawable dr = getResources().getDrawable(R.drawable.border_drawable);
                        Drawable drwNewCopy = dr.getConstantState().newDrawable().mutate();
                        GradientDrawable border = (GradientDrawable)drwNewCopy;
                        border.setStroke(3, Color.parseColor(getResources().getString(R.string.myColorOrange)));
                        view.setBackground(border);


                    }

                    //cancel dialog
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            alertDialog.cancel();

                        }
                    }, 300);





                }

            });




            alertDialog.show();



        }


        // A checkbox preference has already toggled and saved its new state when this listener
        // runs, so the value read here is the new one; true is the default when nothing has been
        // stored yet.
        if (key.equals("KEY_PREF_PLAY_BACKGROUND_SOUND")) {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            boolean is_bg_sound_playing = sharedPref.getBoolean(KEY_PREF_PLAY_BACKGROUND_SOUND,true);



            if(is_bg_sound_playing == true){
                SoundConfig.playBackgroundSound(this);
            }else{

                SoundConfig.stopBackgroundSound();
            }


        }
        // Returning false leaves the click unconsumed, so the framework's remaining default
        // handling for the preference still runs.
        return false;
    }







    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // All summaries are refreshed whatever key changed, so each displayed value follows
        // whatever is now stored.
        setSummary();

        if(key.equals(KEY_PREF_CHOOSE_BACKGROUND_SOUND)){


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);




            String bg_sound_default_value = getApplicationContext().getResources().getString(R.string.
                    bg_sound_default_value);

            String bg_sound_pref =     sharedPref.getString(KEY_PREF_CHOOSE_BACKGROUND_SOUND,  bg_sound_default_value);



            // Playback is stopped, set up again through SoundConfig and started while still on
            // this screen, so the new choice takes effect at once.
            SoundConfig.stopBackgroundSound();
            SoundConfig.setBackgroundSound(this);
            SoundConfig.playBackgroundSound(this);
        }



        if(key.equals(KEY_PREF_THEME)){

            // restart the app so the new theme is applied everywhere
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            // FLAG_ACTIVITY_CLEAR_TASK asks Android to finish the activities already in the target
            // task before the new one starts, so screens built with the old theme are not kept
            // behind it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);




        }



    }






    /**
     * Reads stored values and writes them as summaries: the checkbox gets a localized playing or
     * muted label, and each list preference shows the label of its selected entry.
     */
    public void setSummary(){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);






        //////set summary for MUSIC

        Preference pref_bg_sound = findPreference(KEY_PREF_PLAY_BACKGROUND_SOUND);

        // The default of true matches the one in onPreferenceClick, so an unset preference counts
        // as playing in both places.
        boolean play = sharedPref.getBoolean(KEY_PREF_PLAY_BACKGROUND_SOUND,true);





        // For any language other than Eng or Mkd, the checkbox summary is left unchanged.
        if(play){

            if(GlobalVariables.getLanguage(SettingsActivity.this).equals("Eng")) {
                pref_bg_sound.setSummary("Playing");

            }else if(GlobalVariables.getLanguage(SettingsActivity.this).equals("Mkd")){
                pref_bg_sound.setSummary("Вклучено");
            }



        }else{


            if(GlobalVariables.getLanguage(SettingsActivity.this).equals("Eng")) {
                pref_bg_sound.setSummary("Mute");

            }else if(GlobalVariables.getLanguage(SettingsActivity.this).equals("Mkd")){
                pref_bg_sound.setSummary("Исклучено");
            }

        }


        ListPreference pref_choose_bg_sound = (ListPreference)findPreference(KEY_PREF_CHOOSE_BACKGROUND_SOUND);

        // getEntry returns null when the stored value matches no entry; the string concatenation
        // then shows the text null instead of throwing.
        pref_choose_bg_sound.setSummary(pref_choose_bg_sound.getEntry() + "");





        ////////set summary for THEME


        Preference theme_pref=findPreference(KEY_PREF_THEME);

        // theme_pref and pref_choose_theme are the same preference looked up twice; the cast is
        // needed only to reach getEntry.
        ListPreference pref_choose_theme = (ListPreference)findPreference(KEY_PREF_THEME);

        theme_pref.setSummary(""+ pref_choose_theme.getEntry());


        ////////set summary for LETTERS



        Preference letters_pref=findPreference(KEY_PREF_LETTERS);

        ListPreference pref_choose_letters = (ListPreference)findPreference(KEY_PREF_LETTERS);

        letters_pref.setSummary(""+ pref_choose_letters.getEntry());



    }


    /**
     * Only these four items get the click listener; onPreferenceClick acts only on reset and
     * background sound, so clicks on the other two return false, and their changes take effect
     * through onSharedPreferenceChanged instead.
     */
    public void setListeners(){

        Preference pref_reset_user_data = findPreference(KEY_PREF_RESET_USER_DATA);
        pref_reset_user_data.setOnPreferenceClickListener(this);






        Preference pref_play_bg_sound = findPreference(KEY_PREF_PLAY_BACKGROUND_SOUND);
        pref_play_bg_sound.setOnPreferenceClickListener(this);

        Preference pref_choose_bg_sound = findPreference(KEY_PREF_CHOOSE_BACKGROUND_SOUND);
        pref_choose_bg_sound.setOnPreferenceClickListener(this);



        Preference pref_theme = findPreference(KEY_PREF_THEME);
        pref_theme.setOnPreferenceClickListener(this);





    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity, but onPause runs after this method returns, so clearing the
        // flag here keeps the music playing when the user leaves with the back button.
        GlobalVariables.stop_music = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The change listener is registered only while the screen is resumed and removed again in
        // onPause, so changes stored while this screen is hidden trigger no summary refresh, music
        // restart or relaunch.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        SoundConfig.playBackgroundSound(this);

        // The flag is set again on each resume so that pausing for any reason other than back,
        // such as opening VideoAdActivity or leaving the app, stops the music in onPause.
        GlobalVariables.stop_music = true;

    }



    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        // Music stops only while the flag is still set, which is every way of leaving this screen
        // except the back button.
        if(GlobalVariables.stop_music){

            SoundConfig.stopBackgroundSound();

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
