/*
 * Shows an interstitial ad, then moves on to GameActivity. onCreate builds the ad, registers a
 * listener and starts loading. The ad is shown as soon as it loads. A failed load and the ad's
 * close both lead to startGame, which hands the launch extras to GameActivity and finishes this
 * activity, so Back does not return here.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows one interstitial ad between levels. When the ad closes, or fails to load, it opens
 * GameActivity with the level, mode and season extras it was started with, and finishes.
 */
public class InterstitialAdActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener is set before loadAd below, so whichever way the load ends, its callback
        // reaches this listener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                startGame();
            }

            @Override
            public void onAdClosed() {
                startGame();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void startGame() {
        Intent i = new Intent(this, GameActivity.class);
        // A missing extra reads as null and is passed on as null.
        i.putExtra(GlobalVariables.CURR_LEVEL, getIntent().getStringExtra(GlobalVariables.CURR_LEVEL));
        i.putExtra(GlobalVariables.GAME_MODE, getIntent().getStringExtra(GlobalVariables.GAME_MODE));
        i.putExtra(GlobalVariables.CLICKED_SEASON, getIntent().getStringExtra(GlobalVariables.CLICKED_SEASON));
        startActivity(i);
        finish();
    }
}
