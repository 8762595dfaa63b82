/*
 * Runs a rewarded video ad from a status screen. onCreate picks the status text from connectivity
 * and language, then gets the ad instance, registers this activity as its listener and starts the
 * load. A successful load shows the ad at once. The lifecycle overrides pass resume, pause and
 * destroy on to the ad so it follows the activity.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.services.ResetUserDataService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Shows one rewarded video ad, the price of a data reset. On reward it starts
 * ResetUserDataService, which reports the outcome with its own toast. Closing the ad finishes the
 * activity.
 */
public class VideoAdActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    TextView tvNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same screen as WatchAdCoinVideoActivity: a status line while the ad loads.
        setContentView(R.layout.activity_watch_ad_coin_video);
        tvNet=findViewById(R.id.tvNet);
        // Connectivity is checked only once, at creation, and only for the text. The ad load below
        // runs whether or not a network was found.
        if (isNetworkAvailable()){
            // Only "Eng" and "Mkd" set a text; any other language value leaves the layout's own
            // text in place.
            if(GlobalVariables.getLanguage(this).equals("Eng")){
                tvNet.setText("Please wait until ad is loaded");
            }
            else  if(GlobalVariables.getLanguage(this).equals("Mkd")){
                tvNet.setText("Почекајте да се вчита реклама");
            }
        }
        else {

            if(GlobalVariables.getLanguage(this).equals("Eng")){
                tvNet.setText("Loading ad failed. Turn on internet!");
            }
            else  if(GlobalVariables.getLanguage(this).equals("Mkd")){
                tvNet.setText("Вчитувањето е неуспешно. Вклучи интернет!");
            }
        }

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This must be registered before loadRewardedVideoAd, because the loaded callback is what
        // shows the ad.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        //reset user data
        startService(new Intent(this, ResetUserDataService.class));
        // Clears the status line, so it does not stay on screen after the reward.
        tvNet.setText("");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // One ad per activity instance; a new reset needs a new launch.
        finish();
    }

    /**
     * A failed load does nothing: the activity stays open with its status line until the user
     * leaves it, and no reset happens.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

        // The ad is shown as soon as it is ready, with no tap from the user.
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    @Override
    public void onResume() {
        // The ad resumes before the activity's own resume work.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The ad instance is released with the activity, so none of its callbacks reach a
        // destroyed activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }


    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null, and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }


}
