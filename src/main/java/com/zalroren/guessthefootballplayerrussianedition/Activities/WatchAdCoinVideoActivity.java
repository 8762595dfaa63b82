/*
 * Shows a rewarded video ad and, when the viewer earns the reward, asks a service to store the
 * user's inventory with one more ad coin. onCreate sets a status text from connectivity and
 * language, then starts the user loader. Each finished load stores the user and triggers
 * userLoaded, which creates the rewarded ad instance and requests an ad. onRewardedVideoAdLoaded
 * shows the ad at once, onRewarded sends the new totals, and closing the ad finishes the activity.
 * The ad is only created after user has been assigned, so the reward handler reads the loaded
 * user.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.services.ServiceAdStoreInventoryUpdate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class WatchAdCoinVideoActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Amount added to the stored ad coin count for each reward; it is public, static and not
     * final, so other code can read or change it.
     */
    public static int ON_REWARD_INCREASE_AD_COINS_BY = 1;

    private RewardedVideoAd mRewardedVideoAd;
    User user;
    TextView tvNet;
    LoaderManager.LoaderCallbacks<User> userLoaderListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ad_coin_video);
        tvNet=findViewById(R.id.tvNet);
        // The network check runs only here and only picks the message; the user and ad loading
        // below start either way. Languages other than "Eng" and "Mkd" leave the layout's own text
        // in tvNet.
        if (isNetworkAvailable()){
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

        //load user
        initUserLoader();
    }

    //init and load user with ad coins
    public void initUserLoader(){
        // onCreateLoader builds a LoaderUser for this activity; onLoadFinished must set user
        // before calling userLoaded, because onRewarded reads it.
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int id, Bundle args) {
                return new LoaderUser(WatchAdCoinVideoActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User data) {
               /* finishing of loading */
                user=data;
                userLoaded();
            }

            @Override
            public void onLoaderReset(Loader<User> loader) {

            }
        };
        loadUser();
    }

    public void loadUser(){
        // restartLoader starts a fresh load under LOADER_ID_USER even when one already exists, so
        // each call reloads the user and ends in another userLoaded and ad request.
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    /**
     * mRewardedVideoAd stays null until this runs, which is why the lifecycle methods check it
     * before forwarding.
     */
    private void userLoaded(){
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }


    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    /**
     * Sends absolute totals rather than a delta: coins become the loaded value plus
     * ON_REWARD_INCREASE_AD_COINS_BY, and bombs, light bulbs and hammers are resent unchanged. For
     * example, a user loaded with 4 coins makes the service receive 5.
     */
    @Override
    public void onRewarded(RewardItem reward) {

        //update user ad coins by ON_REWARD_INCREASE_AD_COINS_BY
        Intent i = new Intent(this, ServiceAdStoreInventoryUpdate.class);
        //put extras
        i.putExtra(AdStoreActivity.UPDATE_AD_COINS, user.getAd_coins()+ON_REWARD_INCREASE_AD_COINS_BY);
        i.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, user.getAd_bomb_count());
        i.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, user.getAd_ligh_bulb_count());
        i.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT, user.getAd_hammer_count());
        //service start
        startService(i);
        if(GlobalVariables.getLanguage(this).equals("Eng")){
            Toast.makeText(this, "You earned "+ON_REWARD_INCREASE_AD_COINS_BY+" ad coin", Toast.LENGTH_SHORT).show();
        }
        else  if(GlobalVariables.getLanguage(this).equals("Mkd")){
            Toast.makeText(this, "Заработивте "+ON_REWARD_INCREASE_AD_COINS_BY+" паричка", Toast.LENGTH_SHORT).show();
        }
        // Clears the status message once the reward has been granted.
        tvNet.setText("");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad ends the activity whether or not a reward was earned.
        finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

        // The ad is shown as soon as it loads, with no further action from the user.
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
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }


    /**
     * Returns true only when there is an active network and it reports itself connected; with no
     * active network getActiveNetworkInfo gives null and the result is false.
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
