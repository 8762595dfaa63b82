/*
 * Manages one shared static MediaPlayer for looping background music. setBackgroundSound builds it
 * from the raw resource named in preferences, and mp stays null until that first call.
 * playBackgroundSound then starts or stops it according to a boolean preference that defaults to
 * true. stopBackgroundSound halts it and prepares it again so a later start can resume.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.IOException;

public class SoundConfig {

    static MediaPlayer mp;

    public static void setBackgroundSound(Context context){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String bg_sound_default_value =  context.getResources().getString(R.string.bg_sound_default_value);
        String sound = sharedPref.getString("KEY_PREF_CHOOSE_BACKGROUND_SOUND", bg_sound_default_value);
        // The preference value is looked up as the name of a raw resource in this package.
        int resID=context.getResources().getIdentifier(sound , "raw",  context.getPackageName());
        // The player it replaces is released, so it can neither go on playing nor hold its resources.
        if(mp != null) mp.release();
        mp = MediaPlayer.create(context, resID);
        mp.setLooping(true);

    }


    public static void playBackgroundSound(Context context){

        boolean play = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("KEY_PREF_PLAY_BACKGROUND_SOUND", true);

        if(play){
            if(mp != null && !mp.isPlaying())mp.start();
        }else{
            stopBackgroundSound();
        }

    }

    public static void stopBackgroundSound(){
        if(mp != null && mp.isPlaying()) {
            mp.stop();
            try {
                // A stopped MediaPlayer cannot start again until it is prepared, so preparing here
                // lets playBackgroundSound call start() later.
                mp.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
