/*
 * Shows the player's ad-earned coins and bomb, light bulb and hammer counts, lists three
 * horizontal store rows, and opens WatchAdCoinVideoActivity once the player confirms a dialog. On
 * creation it applies the stored theme, sets the "Eng" or "Mkd" texts, starts a user loader and
 * registers a MyBroadcastReceiver for SERVICE_AD_STORE_INVENTORY_UPDATE_DONE. When the loader
 * delivers the User, userLoaded fills the counters and rebuilds the store adapters around that
 * same User object. Lifecycle callbacks work in pairs: the particle background runs between
 * onStart and onStop, and the receiver lives from onCreate to onDestroy. The shared
 * GlobalVariables.stop_music flag decides in onPause whether the background music is stopped.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Adapter.AdapterStoreItem;
import com.zalroren.guessthefootballplayerrussianedition.BroadcastReceiver.MyBroadcastReceiver;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.doctoror.particlesdrawable.ParticlesDrawable;

import java.util.ArrayList;
import java.util.List;

public class AdStoreActivity extends AppCompatActivity {

    /**
     * Animated background attached to the graphParticle view; started in onStart and stopped in
     * onStop, so it animates only while the activity is visible.
     */
    private final ParticlesDrawable mDrawable = new ParticlesDrawable();
    ImageButton btnWatchAnAd;
    public static String UPDATE_AD_COINS = "UPDATE_AD_COINS";
    public static String UPDATE_AD_BOMB_COUNT = "UPDATE_AD_BOMB_COUNT";
    public static String UPDATE_AD_LIGHT_BULB_COUNT = "UPDATE_AD_LIGHT_BULB_COUNT";
    public static String UPDATE_AD_HAMMER_COUNT = "UPDATE_AD_HAMMER_COUNT";
    /**
     * Action the receiver is registered for in onCreate.
     */
    public static String SERVICE_AD_STORE_INVENTORY_UPDATE_DONE = "SERVICE_AD_STORE_INVENTORY_UPDATE_DONE";
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    MyBroadcastReceiver br;


    TextView tvMyTotalAdCoins;
    TextView tvMyBombsCount;
    TextView tvMyLighBulbsCount;
    TextView tvMyHammerCount;

    /**
     * Stays null until the user loader delivers; userLoaded and the store adapters read it, so
     * they may only run after onLoadFinished.
     */
    User user = null;

    LoaderManager.LoaderCallbacks<User> userLoaderListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Looks up the style resource whose name GlobalVariables.getTheme returns; setTheme has to
        // come before super.onCreate and setContentView so that the inflated views pick up that
        // theme.
        int resId = getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName());
        super.setTheme(resId);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_store);

        findViewById(R.id.graphParticle).setBackground(mDrawable);


        btnWatchAnAd = (ImageButton)findViewById(R.id.btnWatchAnAd);
        setBtnWatchAnAdClickListener();

        TextView tvMyInventoryHeading = (TextView)findViewById(R.id.tvMyInventoryHeading);
        TextView tvMyAdStoreHeading = (TextView)findViewById(R.id.tvMyAdStoreHeading);
        TextView tvEarnFreeCoins = (TextView)findViewById(R.id.tvEarnFreeCoins);

        // Only "Eng" and "Mkd" get texts and an icon here; any other value keeps the layout's own
        // texts and the button's default image.
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            tvMyInventoryHeading.setText("My Inventory");
            tvMyAdStoreHeading.setText("Ad Store");
            tvEarnFreeCoins.setText("Earn Free Coins");
            btnWatchAnAd.setImageResource(R.drawable.tv_icon);
        }
        else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvMyInventoryHeading.setText("Залихи");
            tvMyAdStoreHeading.setText("Продавница");
            tvEarnFreeCoins.setText("Бесплатни Парички");
            btnWatchAnAd.setImageResource(R.drawable.tv_icon_mkd);
        }

        tvMyTotalAdCoins = (TextView)findViewById(R.id.tvMyTotalAdCoins);
        tvMyBombsCount = (TextView)findViewById(R.id.tvMyBombsCount);
        tvMyLighBulbsCount = (TextView)findViewById(R.id.tvMyLighBulbsCount);
        tvMyHammerCount = (TextView)findViewById(R.id.tvMyHammerCount);

        // The load is asynchronous, so the counters keep their inflated values until
        // onLoadFinished calls userLoaded.
        initUserLoader();

        //register to listen to broadcast
        br = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_AD_STORE_INVENTORY_UPDATE_DONE);
        registerReceiver(br, filter);

    }

    /**
     * Each tap builds and shows a new confirm dialog; only the positive button starts
     * WatchAdCoinVideoActivity, and the negative button just closes the dialog.
     */
    private void setBtnWatchAnAdClickListener(){
        btnWatchAnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder confirmToWatchAdVideoAlertBuilder = new AlertDialog.Builder(AdStoreActivity.this);

                // Empty defaults let the dialog build even for a language other than the two
                // handled below; its message and button labels are then blank.
                String btnYesText = "";
                String btnNoText = "";
                String message = "";
                if (GlobalVariables.getLanguage(AdStoreActivity.this).equals("Eng")) {
                    btnYesText = "Yes";
                    btnNoText = "No";
                    message = "Do you want to watch ad?";
                }
                else if (GlobalVariables.getLanguage(AdStoreActivity.this).equals("Mkd")) {
                    btnYesText = "Да";
                    btnNoText = "Не";
                    message = "Дали сакаш да гледаш реклама?";
                }

                // With setCancelable(false), the back key or a touch outside cannot dismiss the
                // dialog, so the player has to press one of the two buttons.
                confirmToWatchAdVideoAlertBuilder
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(btnYesText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                dialog.cancel();

                                Intent intent = new Intent(AdStoreActivity.this,
                                        WatchAdCoinVideoActivity.class);

                                startActivity(intent);
                            }
                        }).setNegativeButton(btnNoText,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });



                // The dialog is created first because its window and layout params exist only
                // after create(). Setting y = 150 moves it 150 pixels from its gravity position,
                // and the params must be set before show().
                final AlertDialog confirmToWatchAdVideo = confirmToWatchAdVideoAlertBuilder.create();

                WindowManager.LayoutParams dialogParams = confirmToWatchAdVideo.getWindow().getAttributes();
                dialogParams.y = 150;
                confirmToWatchAdVideo.getWindow().setAttributes(dialogParams);

                confirmToWatchAdVideo.show();

            }
        });
    }



    /**
     * The callbacks field must be assigned before loadUser runs, because loadUser hands it to
     * restartLoader.
     */
    public void initUserLoader(){
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int i, Bundle bundle){

                return new LoaderUser(AdStoreActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User data) {
                // The field is set first because userLoaded reads the field, not this parameter.
                user = data;
                userLoaded();
            }

            @Override
            public void onLoaderReset(Loader<User> loader) {

            }
        };
        loadUser();
    }

    // this method gets called when userLoader is done, so the UI is refreshed and user is loaded
    private void userLoaded() {
        // The empty-string prefix turns each count into text; passing a bare int to
        // TextView.setText would select the overload that treats it as a string resource id.
        tvMyTotalAdCoins.setText("" + user.getAd_coins());
        tvMyBombsCount.setText("" + user.getAd_bomb_count());
        tvMyLighBulbsCount.setText("" + user.getAd_ligh_bulb_count());
        tvMyHammerCount.setText("" + user.getAd_hammer_count());

        // Called on every load, so every adapter holds the User object from the most recent load.
        setStoreItemsRecyclerViewData();
    }

    /**
     * Each row gets its own LinearLayoutManager because a layout manager can be attached to only
     * one RecyclerView at a time.
     */
    private void setStoreItemsRecyclerViewData(){
        RecyclerView rvBombs = findViewById(R.id.rvBombs);
        RecyclerView rvLightBulbs = findViewById(R.id.rvLightBulbs);
        RecyclerView rvHammers = findViewById(R.id.rvHammers);
        // Tells each RecyclerView that changes to its adapter's contents do not change its own
        // size, which lets it skip a full layout pass on those changes.
        rvBombs.setHasFixedSize(true);
        rvLightBulbs.setHasFixedSize(true);
        rvHammers.setHasFixedSize(true);
        LinearLayoutManager layoutManagerBombs = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManagerLightBulbs = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManagerHammers = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvBombs.setLayoutManager(layoutManagerBombs);
        rvLightBulbs.setLayoutManager(layoutManagerLightBulbs);
        rvHammers.setLayoutManager(layoutManagerHammers);


        // Each row has seven entries with the same number pairs, (1, 3) through (7, 12), and the
        // three lists differ only in their icon. All three adapters receive this activity and the
        // same User reference.
        List<StoreItemModel> list_bombs_data = new ArrayList<>();
        list_bombs_data.add(new StoreItemModel(1, 3, R.drawable.bomb_icon));
        list_bombs_data.add(new StoreItemModel(2, 5, R.drawable.bomb_icon));
        list_bombs_data.add(new StoreItemModel(3, 7, R.drawable.bomb_icon));
        list_bombs_data.add(new StoreItemModel(4, 9, R.drawable.bomb_icon));
        list_bombs_data.add(new StoreItemModel(5, 10, R.drawable.bomb_icon));
        list_bombs_data.add(new StoreItemModel(6, 11, R.drawable.bomb_icon));
        list_bombs_data.add(new StoreItemModel(7, 12, R.drawable.bomb_icon));
        AdapterStoreItem adapterStoreItemBombs = new AdapterStoreItem(this,list_bombs_data, user);
        rvBombs.setAdapter(adapterStoreItemBombs);


        List<StoreItemModel> list_light_bulbs_data = new ArrayList<>();
        list_light_bulbs_data.add(new StoreItemModel(1, 3, R.drawable.light_bulb));
        list_light_bulbs_data.add(new StoreItemModel(2, 5, R.drawable.light_bulb));
        list_light_bulbs_data.add(new StoreItemModel(3, 7, R.drawable.light_bulb));
        list_light_bulbs_data.add(new StoreItemModel(4, 9, R.drawable.light_bulb));
        list_light_bulbs_data.add(new StoreItemModel(5, 10, R.drawable.light_bulb));
        list_light_bulbs_data.add(new StoreItemModel(6, 11, R.drawable.light_bulb));
        list_light_bulbs_data.add(new StoreItemModel(7, 12, R.drawable.light_bulb));
        AdapterStoreItem adapterStoreItemLightBulbs = new AdapterStoreItem(this,list_light_bulbs_data, user);
        rvLightBulbs.setAdapter(adapterStoreItemLightBulbs);

        List<StoreItemModel> list_hammers_data = new ArrayList<>();
        list_hammers_data.add(new StoreItemModel(1, 3, R.drawable.hammer_icon));
        list_hammers_data.add(new StoreItemModel(2, 5, R.drawable.hammer_icon));
        list_hammers_data.add(new StoreItemModel(3, 7, R.drawable.hammer_icon));
        list_hammers_data.add(new StoreItemModel(4, 9, R.drawable.hammer_icon));
        list_hammers_data.add(new StoreItemModel(5, 10, R.drawable.hammer_icon));
        list_hammers_data.add(new StoreItemModel(6, 11, R.drawable.hammer_icon));
        list_hammers_data.add(new StoreItemModel(7, 12, R.drawable.hammer_icon));
        AdapterStoreItem adapterStoreItemHammers = new AdapterStoreItem(this,list_hammers_data, user);
        rvHammers.setAdapter(adapterStoreItemHammers);
    }

    // this method calls the user loader which will load the user
    public void loadUser(){
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        unregisterReceiver(br);

    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity, but onPause runs after this line. Clearing
        // the flag here stops onPause from halting the music, so it keeps playing on the previous
        // screen.
        super.onBackPressed();
        GlobalVariables.stop_music=false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // play music
        SoundConfig.playBackgroundSound(this);
        // Set again on every resume, so leaving by any route other than back, such as opening
        // WatchAdCoinVideoActivity, stops the music in onPause.
        GlobalVariables.stop_music=true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        mDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDrawable.stop();
    }

    @Override
    protected void onPause(){
        super.onPause();

        // True unless onBackPressed cleared it after the last onResume.
        if (GlobalVariables.stop_music)
            SoundConfig.stopBackgroundSound();
    }

}
