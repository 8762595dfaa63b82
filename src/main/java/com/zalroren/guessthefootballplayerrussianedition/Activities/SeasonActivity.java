/*
 * Shows the season list and manages the dialog for season downloads. onCreate applies the stored
 * theme and language, registers a receiver for three broadcast actions, loads the User through a
 * loader and starts CallApiConfigService. Each loader result goes to setMyView, which turns the
 * user's comma-separated season strings into lists, picks the one season that may be offered for
 * download and builds a new AdapterSeasons from them. setDownloadProgressAlertValues builds the
 * progress dialog on its first call and updates it on later calls. The GlobalVariables.stop_music
 * flag is set in onCreate and onResume and cleared in onBackPressed, and onPause reads it to
 * decide whether background music stops.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Adapter.AdapterSeasons;
import com.zalroren.guessthefootballplayerrussianedition.BroadcastReceiver.MyBroadcastReceiver;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.zalroren.guessthefootballplayerrussianedition.services.CallApiConfigService;
import com.doctoror.particlesdrawable.ParticlesDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled during onCreate or later loader callbacks, and the dialog views stay null
 * until initProgressAlert runs.
 */
public class SeasonActivity extends AppCompatActivity {

    /**
     * Rebuilt from the user's comma-separated strings on every setMyView call and handed to the
     * adapter.
     */
    List<Integer> list_seasons_downloaded;
    List<Integer> list_seasons_passed;
    AdapterSeasons adapterSeasons;
    User user;
    RecyclerView recyclerView;
    /**
     * The last three views belong to the download dialog and are null until initProgressAlert
     * inflates it.
     */
    TextView tvSeasonHeading,tvTotalPoints,tvProgressPercentageDownloadingSeason,tvLevelsDownloadingSeason,tvDownloadingSeasonNum;
    LoaderManager.LoaderCallbacks<User> userLoaderListener;
    AlertDialog.Builder builderProgress;
    AlertDialog alertProgress;
    View dialogView;
    ProgressBar progressBarDownloadingSeason;

    /**
     * Animated particle background, started in onStart and stopped in onStop so it only runs while
     * the screen is visible.
     */
    private final ParticlesDrawable mDrawable = new ParticlesDrawable();

    /**
     * True from the first progress update until the dialog is dismissed, so the dialog is inflated
     * once rather than on every update.
     */
    boolean progressAlertShowing=false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it; the style is looked up by the name GlobalVariables returns.
        super.setTheme(getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);

        findViewById(R.id.graphParticle).setBackground(mDrawable);

        tvSeasonHeading = (TextView) findViewById(R.id.tvSeasonHeading);
        tvTotalPoints = (TextView) findViewById(R.id.tvTotalPoints);

        // For a language other than these two, the heading keeps the text from the layout.
        if(GlobalVariables.getLanguage(this).equals("Eng")) {
            tvSeasonHeading.setText("Seasons");
        }
        else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvSeasonHeading.setText("Сезони");
        }

        if(GlobalVariables.getTheme(this).equals("sky_theme")){
            LinearLayout bg_seasons=(LinearLayout) findViewById(R.id.bg_seasons);
            Drawable d = getResources().getDrawable(R.drawable.vec_net_trans);
            bg_seasons.setBackground(d);

            tvSeasonHeading.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
            tvTotalPoints.setTextColor(Color.parseColor(getResources().getString(R.string.myColorWhite)));
        }

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerViewSeasons);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        br = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariables.USER_LOADED_SEASON_ACTIVITY);
        filter.addAction(GlobalVariables.CallApiConfigService_FINISHED_IN_SEASON_ACTIVITY);
        filter.addAction(GlobalVariables.PROGRESS_SEASON_DOWNLOADED_FOR_ALERT);
        registerReceiver(br,filter);

        // false marks the first load, before the config service has reported back, so setMyView
        // chooses the toasts for that state.
        callUserLoader(false);

        Intent service = new Intent(this, CallApiConfigService.class);
        startService(service);

        // With this set, onPause stops the music unless onBackPressed has cleared the flag first.
        GlobalVariables.stop_music=true;
    }

    /**
     * Updates the download dialog with a percentage, a level count and the season number, creating
     * the dialog if none is open. The level total is NUM_OF_LEVELS_PER_SEASON*3; if that constant
     * were 10, 12 downloaded levels would read "Levels:12/30".
     */
    public void setDownloadProgressAlertValues(int progress_percentage_downloaded,int total_levels_downloaded,int downloaded_season){

        // The flag is set before initProgressAlert so that the dialog is built only once while it
        // is open.
        if(!progressAlertShowing){
            progressAlertShowing=true;
            initProgressAlert();
        }

        if(GlobalVariables.getLanguage(this).equals("Eng")){
            tvProgressPercentageDownloadingSeason.setText("Progress:"+progress_percentage_downloaded+"%");
            tvLevelsDownloadingSeason.setText("Levels:"+total_levels_downloaded+"/"+GlobalVariables.NUM_OF_LEVELS_PER_SEASON*3);
            tvDownloadingSeasonNum.setText("Downloading Season:"+downloaded_season);
        }
        else if(GlobalVariables.getLanguage(this).equals("Mkd")){
            tvProgressPercentageDownloadingSeason.setText("Во тек:"+progress_percentage_downloaded+"%");
            tvLevelsDownloadingSeason.setText("Нивоа:"+total_levels_downloaded+"/"+GlobalVariables.NUM_OF_LEVELS_PER_SEASON*3);
            tvDownloadingSeasonNum.setText("Симнување на Сезона:"+downloaded_season);
        }

        // Overwrites the season chosen in setMyView, so the positive button opens the season that
        // is downloading.
        season_to_download=downloaded_season;

        // getButton gives null while the dialog has not been shown, which happens when
        // showDownloadSeasonProgress was false in initProgressAlert; the button is then left as it
        // is.
        Button btnGoToSeason = alertProgress.getButton(DialogInterface.BUTTON_POSITIVE);
        if(btnGoToSeason!=null) {
            // Only an exact 100 enables the button. Clearing showDownloadSeasonProgress stops a
            // dialog built later from being shown.
            if (progress_percentage_downloaded==100) {
                btnGoToSeason.setEnabled(true);
                btnGoToSeason.setBackgroundColor(Color.parseColor(getResources().getString(R.string.myColorGreen) ));
                GlobalVariables.showDownloadSeasonProgress=false;
            }
        }



        // Animates the bar from its current value to the new percentage over half a second rather
        // than jumping.
        ObjectAnimator animationProgress = ObjectAnimator.ofInt(progressBarDownloadingSeason,"progress",progress_percentage_downloaded);
        animationProgress.setDuration(500); // 0.5 second
        animationProgress.setInterpolator(new LinearInterpolator());
        animationProgress.start();

    }

    /**
     * Inflates the dialog layout, keeps its views in the fields and creates alertProgress with a
     * disabled positive button.
     */
    private void initProgressAlert(){

        dialogView = getLayoutInflater().inflate(R.layout.dialog_downloading_season, null);

        progressBarDownloadingSeason=(ProgressBar) dialogView.findViewById(R.id.progressBarDownloadingSeason);
        tvProgressPercentageDownloadingSeason=(TextView) dialogView.findViewById(R.id.tvProgressPercentageDownloadingSeason);
        tvLevelsDownloadingSeason=(TextView) dialogView.findViewById(R.id.tvLevelsDownloadingSeason);
        tvDownloadingSeasonNum=(TextView) dialogView.findViewById(R.id.tvDownloadingSeasonNum);

        // Stay empty when the language is neither Eng nor Mkd, so the buttons have no label.
        String btnGoBackText="";
        String btnGoToSeasonText="";

        if(GlobalVariables.getLanguage(this).equals("Eng")) {
            btnGoBackText = "Go Back";
            btnGoToSeasonText="Go to season";
        }
        else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
            btnGoBackText = "Назад";
            btnGoToSeasonText="Оди на сезона";
        }

        builderProgress = new AlertDialog.Builder(this);
        builderProgress.setView(dialogView);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builderProgress.setCancelable(false);

        builderProgress.setPositiveButton(btnGoToSeasonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The season is passed both as a string extra and through
                // GlobalVariables.CLICKED_SEASON_NUM.
                dialog.cancel();
                Intent intent = new Intent(SeasonActivity.this, ModeActivity.class);
                intent.putExtra(GlobalVariables.CLICKED_SEASON, ""+season_to_download);
                GlobalVariables.CLICKED_SEASON_NUM=season_to_download;
                startActivity(intent);
            }
        });

        builderProgress.setNegativeButton(btnGoBackText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Going back from the dialog also closes this activity.
                SeasonActivity.this.finish();
            }
        });

        builderProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the flag makes the next progress update build a new dialog.
                progressAlertShowing=false;
            }
        });

        alertProgress = builderProgress.create();

        // The dialog is created every time but shown only while this global flag is set.
        if(GlobalVariables.showDownloadSeasonProgress) {
            alertProgress.show();
        }

        Button btnGoToSeason = alertProgress.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnGoBack = alertProgress.getButton(DialogInterface.BUTTON_NEGATIVE);

        // The buttons exist only after show(), so they are styled here only when the dialog was
        // shown. The positive button starts disabled and red until progress reaches 100.
        if(btnGoToSeason!=null) {
            btnGoToSeason.setEnabled(false);
            btnGoToSeason.setBackgroundColor(Color.parseColor(getResources().getString(R.string.myColorRed) ));
            btnGoToSeason.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack) ));
        }

        if(btnGoBack!=null) {
            btnGoBack.setBackgroundColor(Color.parseColor(getResources().getString(R.string.myColorWhite) ));
            btnGoBack.setTextColor(Color.parseColor(getResources().getString(R.string.myColorBlack) ));
        }
    }

    /**
     * service_finished is captured by the callbacks and passed on to setMyView, which uses it to
     * choose the toasts.
     */
    public void callUserLoader(final boolean service_finished){

        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader (int id, Bundle args){
                return new LoaderUser(SeasonActivity.this);
            }

            @Override
            public void onLoadFinished (Loader < User > loader, User data) {
                user = data;
                setMyView(service_finished);
            }

            @Override
            public void onLoaderReset (Loader < User > loader) {

            }
        };
        // restartLoader drops any earlier loader under this id and its data, so every call loads
        // the User again.
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    /**
     * Season the adapter may offer for download, or -1 when none; the dialog's positive button
     * also reads it.
     */
    int season_to_download;
    /**
     * Shows the total points, rebuilds the season lists and chooses season_to_download before
     * setting a new adapter. The choice is latest passed + 1, or 1 if none is passed. It becomes
     * -1 when already downloaded, or when beyond the latest released season if at least one season
     * is passed.
     */
    public void setMyView(boolean service_finished) {

        if(GlobalVariables.getLanguage(this).equals("Eng")) {
            tvTotalPoints.setText("Total points:" + user.getTotalPoints());
        }
        else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvTotalPoints.setText("Вкупно поени:" + user.getTotalPoints());
        }

        int latest_season_passed = user.getLatestSeasonPassed();

        list_seasons_downloaded = new ArrayList<>();
        list_seasons_passed = new ArrayList<>();
        List<Integer> list_total_points_per_season = new ArrayList<>();

        GlobalVariables.showUserValues(user);

        String seasons_passed = user.getSeasons_passed();
        // Splitting "" yields one empty element, so the check below avoids calling parseInt on an
        // empty string.
        String[] tmp_seasons_passed = seasons_passed.split(",");
        if(!seasons_passed.equals("")) {
            for (int i = 0; i < tmp_seasons_passed.length; i++) {
                list_seasons_passed.add(Integer.parseInt(tmp_seasons_passed[i]));
            }
        }

        String seasons_downloaded = user.getSeasons_downloaded();
        String[] tmp_seasons_downloaded = seasons_downloaded.split(",");
        if(!seasons_downloaded.equals("")) {
            for (int i = 0; i < tmp_seasons_downloaded.length; i++) {
                list_seasons_downloaded.add(Integer.parseInt(tmp_seasons_downloaded[i]));
            }
        }

        // Points are stored by index, in step with list_seasons_downloaded, so position i of each
        // list describes the same season.
        for(int i=0;i<list_seasons_downloaded.size();i++){
            list_total_points_per_season.add(user.getTotalPointsFromSeason(list_seasons_downloaded.get(i)));
        }

        // -1 means no season has been passed yet, so season 1 is the candidate and the released
        // season is not checked.
        if (latest_season_passed == -1) {
            season_to_download = 1;
            if (list_seasons_downloaded.contains(season_to_download)) {
                if (!service_finished) {
                    if(GlobalVariables.getLanguage(this).equals("Eng")) {
                        Toast.makeText(this, "Finish the season: " + season_to_download, Toast.LENGTH_SHORT).show();
                    }
                    else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
                        Toast.makeText(this, "Заврши ја сезоната: " + season_to_download, Toast.LENGTH_SHORT).show();
                    }
                }
                // Season 1 is already downloaded, so there is nothing to offer.
                season_to_download = -1;
            } else {
                if (service_finished) {
                    if(GlobalVariables.getLanguage(this).equals("Eng")) {
                        Toast.makeText(this, "New season has been released! Season:" + season_to_download, Toast.LENGTH_SHORT).show();
                    }
                    else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
                        Toast.makeText(this, "Нова сезона е објавена! Сезона:" + season_to_download, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            adapterSeasons = new AdapterSeasons(this, season_to_download, list_seasons_downloaded, list_seasons_passed, list_total_points_per_season);
            recyclerView.setAdapter(adapterSeasons);
        } else {
            // The latest released season is stored as a string and must parse as an integer here.
            int latest_season_released = Integer.parseInt(user.getLatest_season_released());
            // With seasons up to 2 passed and 3 released this gives 3. With 3 passed and 3
            // released it gives 4, which fails the check below and becomes -1.
            season_to_download = latest_season_passed + 1;

            if(season_to_download<=latest_season_released) {

                // This check only selects a toast; the reset to -1 for a downloaded season happens
                // after the if/else.
                if (list_seasons_downloaded.contains(season_to_download)) {
                    if (!service_finished) {
                        if(GlobalVariables.getLanguage(this).equals("Eng")) {
                            Toast.makeText(this, "Finish the season:" + season_to_download, Toast.LENGTH_SHORT).show();
                        }
                        else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
                            Toast.makeText(this, "Заврши ја сезоната:" + season_to_download, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (service_finished) {
                        if(GlobalVariables.getLanguage(this).equals("Eng")) {
                            Toast.makeText(this, "New season has been released! Season:" + season_to_download, Toast.LENGTH_SHORT).show();
                        }
                        else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
                            Toast.makeText(this, "Нова сезона е објавена! Сезона:" + season_to_download, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            else{
                // Everything released has been passed, so no season is offered. The "No new
                // seasons" toast appears only after the service has finished.
                season_to_download=-1;
                if (service_finished) {
                    if(GlobalVariables.getLanguage(this).equals("Eng")) {
                        Toast.makeText(this, "No new seasons", Toast.LENGTH_SHORT).show();
                    }
                    else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
                        Toast.makeText(this, "Нема нови сезони", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Covers the in-range branch: a season that is already downloaded is not offered
            // again. For -1 the list never holds it, so nothing changes.
            if (list_seasons_downloaded.contains(season_to_download)) {
                season_to_download = -1;
            }

            adapterSeasons = new AdapterSeasons(this, season_to_download, list_seasons_downloaded, list_seasons_passed,list_total_points_per_season);
            recyclerView.setAdapter(adapterSeasons);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after super.onBackPressed, so the onPause that follows leaves the music playing
        // for the screen below.
        GlobalVariables.stop_music=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundConfig.playBackgroundSound(this);
        // Set again on every resume, so leaving by any route other than back stops the music in
        // onPause.
        GlobalVariables.stop_music=true;
    }

    @Override protected void onStart() {
        super.onStart();
        mDrawable.start();
    }

    @Override protected void onStop() {
        super.onStop();
        mDrawable.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // False only when onBackPressed cleared it.
        if(GlobalVariables.stop_music){
            SoundConfig.stopBackgroundSound();
        }
    }

    MyBroadcastReceiver br;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(br);
    }
}
