/*
 * Shows the main menu as an endless carousel plus a language switch, and starts background music
 * and user creation at launch. onCreate applies the stored theme and sets the switch from the
 * KEY_PREF_LANGUAGE preference before attaching its listener. It then builds the carousel, plays
 * or stops music by KEY_PREF_PLAY_BACKGROUND_SOUND, and starts CreateEmptyUserService. Carousel
 * items open other screens after a 500 ms delay and clear GlobalVariables.stop_music, so onPause
 * leaves the music playing into them. Changing the language stores it and relaunches the app.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Adapter.MyCarouselDataAdapter;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.zalroren.guessthefootballplayerrussianedition.services.CreateEmptyUserService;
import com.gtomato.android.ui.transformer.FlatMerryGoRoundTransformer;
import com.gtomato.android.ui.widget.CarouselView;

public class MainActivity extends AppCompatActivity {

    //Language
    SharedPreferences sharedPref;

    /**
     * The style named by GlobalVariables.getTheme is resolved by name and set before
     * super.onCreate, so the layout inflates with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Theme
        super.setTheme(getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName()));
        super.onCreate(savedInstanceState);

        //content
        setContentView(R.layout.activity_main);

        //Language
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Checked means "Mkd" and unchecked means "Eng"; the thumb shows the matching flag.
        final Switch switchLanguage = (Switch) findViewById(R.id.switchLanguage);

        switchLanguage.setBackgroundColor(Color.parseColor(getResources().getString(R.string.myColorTransWhite)));

        // Defaults to "Eng" when nothing is stored; a stored value that is neither leaves the
        // switch in its layout state. The state is set before the listener is attached below, so
        // this initial setup doesn't trigger a relaunch.
        String language = sharedPref.getString("KEY_PREF_LANGUAGE", "Eng");
        if(language.equals("Eng"))
        {
            switchLanguage.setChecked(false);
            switchLanguage.setThumbDrawable(getResources().getDrawable(R.drawable.uk_flag));
        }
        else if(language.equals("Mkd")){
            switchLanguage.setChecked(true);
            switchLanguage.setThumbDrawable(getResources().getDrawable(R.drawable.mkd_flag));
        }

        switchLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true)//mkd
                {
                    sharedPref.edit().putString("KEY_PREF_LANGUAGE", "Mkd").apply();
                    switchLanguage.setThumbDrawable(getResources().getDrawable(R.drawable.mkd_flag));
                }
                else//eng
                {
                    sharedPref.edit().putString("KEY_PREF_LANGUAGE", "Eng").apply();
                    switchLanguage.setThumbDrawable(getResources().getDrawable(R.drawable.uk_flag));
                }

                // After saving, the app is restarted from its launch intent with the task cleared,
                // so screens already open are dropped and recreated with the new language. apply
                // writes to disk asynchronously but updates the in-memory preferences at once, so
                // the relaunched screens read the new value.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);


                Log.d("MAIN", "langage= " + sharedPref.getString("KEY_PREF_LANGUAGE", "Eng"));
            }
        });


        //Carousel Menu
        setCarouselMenu();

        //Music background
        final boolean play;
        // Re-reads the same default preferences; the music setting defaults to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        play = sharedPref.getBoolean("KEY_PREF_PLAY_BACKGROUND_SOUND", true);
        if(play){
            // Both branches prepare the sound, so later calls such as the one in onResume have it
            // set; only the enabled branch starts playback here.
            SoundConfig.setBackgroundSound(this);
            SoundConfig.playBackgroundSound(this);
        }
        else{
            SoundConfig.setBackgroundSound(this);
            SoundConfig.stopBackgroundSound();
        }

        //Create an empty User
        createEmptyUser();

        //Music
        GlobalVariables.stop_music = true;
    }

    private void setCarouselMenu(){

        // The carousel loops endlessly and snaps to items, far items stay fully opaque (alpha 1),
        // and seven extra children are kept visible.
        CarouselView mCarouselView = (CarouselView) findViewById(R.id.carousel);
        FlatMerryGoRoundTransformer transformer = new FlatMerryGoRoundTransformer();
        transformer.setFarAlpha(1d);
        mCarouselView.setTransformer(transformer);
        mCarouselView.setAdapter(new MyCarouselDataAdapter(this));
        mCarouselView.setInfinite(true);
        mCarouselView.setScrollingAlignToViews(true);
        mCarouselView.setExtraVisibleChilds(7);
        mCarouselView.setGravity(Gravity.CENTER);

        // adapterPosition, the item's index in the adapter, picks the action: 0 seasons, 1 info, 2
        // high scores, 3 settings, 4 exit, 5 ad store and 6 a notice. Each screen change is
        // delayed 500 ms through a Handler on the main thread.
        mCarouselView.setOnItemClickListener(new CarouselView.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.Adapter parent, View view, final int position, final int adapterPosition) {

                //SeasonActivity
                if(adapterPosition == 0){

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // stop_music is cleared after startActivity but before this activity's
                            // onPause runs, so the music keeps playing into the new screen.
                            Intent intent = new Intent(MainActivity.this,SeasonActivity.class);
                            startActivity(intent);

                            //stop music
                            GlobalVariables.stop_music = false;
                        }
                    }, 500);
                }
                //InfoActivity
                if(adapterPosition == 1){

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this,InfoActivity.class);
                            startActivity(intent);

                            //stop music
                            GlobalVariables.stop_music = false;
                        }
                    }, 500);
                }
                //HighScore
                if(adapterPosition == 2)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this,HighScoreActivity.class);
                            startActivity(intent);

                            //stop music
                            GlobalVariables.stop_music = false;
                        }
                    }, 500);
                }
                //SettingsActivity
                if(adapterPosition == 3){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivity(intent);

                            //stop music
                            GlobalVariables.stop_music = false;
                        }
                    }, 500);
                }
                //Exit
                if(adapterPosition == 4){
                    // Exit doesn't clear stop_music, so onPause stops the music as this activity
                    // finishes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish(); // tell the OS that you want to remove an activity from the Back Stack.
                        }
                    }, 500);
                }
                //Store ads
                if(adapterPosition == 5){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(MainActivity.this, AdStoreActivity.class);
                            startActivity(intent);

                            //stop music
                            GlobalVariables.stop_music = false;
                        }
                    }, 500);
                }

                //Squad Builder
                if(adapterPosition == 6){
                    // Only a toast in the stored language; a language with neither value shows
                    // nothing.
                    if(GlobalVariables.getLanguage(MainActivity.this).equals("Eng"))
                    {
                        Toast.makeText(MainActivity.this, "Squad Builder comming soon",Toast.LENGTH_SHORT).show();
                    }
                    else if(GlobalVariables.getLanguage(MainActivity.this).equals("Mkd"))
                    {
                        Toast.makeText(MainActivity.this, "Состави Тим Доаѓа Наскоро",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
    }

    //Create an empty User
    private void createEmptyUser(){
        // Started on every onCreate, with no extras passed to the service.
        Intent intent = new Intent(this, CreateEmptyUserService.class);
        startService(intent);
    }

    @Override
    protected void onResume() {
        // Restarts the music on return and re-arms stop_music, so leaving without a carousel
        // navigation stops it in onPause.
        super.onResume();
        SoundConfig.playBackgroundSound(this);
        GlobalVariables.stop_music = true;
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
        super.onDestroy();


    }
}
