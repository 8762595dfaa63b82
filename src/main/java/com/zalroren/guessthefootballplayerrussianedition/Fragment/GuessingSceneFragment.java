/*
 * Runs one timed round of guessing a football player's name in one of three modes: basic (plain
 * photo), grid (a wall of tiles that taps knock away) or scratch (photo under a scratch layer).
 * The player and the inventory counts travel in the fragment arguments. onCreate restores them,
 * registers a broadcast receiver and starts loading the user, and onViewCreated builds the mode's
 * views and starts the countdown. letterClicked reveals matching cells or cuts the clock. The
 * round ends when every letter is revealed, when the countdown runs out with letters hidden, or
 * when the fragment stops first, and each of these goes through updateScore. callUserLoader then
 * reloads the user and broadcasts the outcome, and showDialogBox shows the points and offers the
 * next level or a way back.
 */
package com.zalroren.guessthefootballplayerrussianedition.Fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Activities.AdStoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.GameActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.InterstitialAdActivity;
import com.zalroren.guessthefootballplayerrussianedition.Adapter.AdapterSmallBall;
import com.zalroren.guessthefootballplayerrussianedition.Adapter.GridViewParticlesAdapter;
import com.zalroren.guessthefootballplayerrussianedition.BroadcastReceiver.MyBroadcastReceiver;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.services.PlaySoundEffects;
import com.zalroren.guessthefootballplayerrussianedition.services.ServiceAdStoreInventoryUpdate;
import com.zalroren.guessthefootballplayerrussianedition.services.UpdateUserScoreService;
import com.cooltechworks.views.ScratchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.plattysoft.leonids.ParticleSystem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the ScratchImageView reveal listener, which initUi registers only in scratch
 * mode.
 */
public class GuessingSceneFragment extends Fragment implements ScratchImageView.IRevealListener {
    private static final String TAG = "MAIN";
    /**
     * Built with this fragment and registered in onCreate for letter clicks, user-loader
     * completion and score-service completion; onDestroy unregisters it.
     */
    MyBroadcastReceiver br;
    /**
     * userLoaderListener reloads the user after a round is scored and broadcasts the outcome;
     * userLoaderListenerInv only fills user at the start of the round.
     */
    LoaderManager.LoaderCallbacks<User> userLoaderListener, userLoaderListenerInv;
    TextView tvLevelNum, tvNumOfHintsLeft, tvNumOfHammersLeft, tvNumOfBrickBombLeft, tvCountdown, tvProgressPercentageScratching;
    ImageView btnLetterHint, btnHammer, btnBrickBomb;
    ProgressBar progressBarTimer,progressBarScratching;
    GridView gridViewSmallBall;

    private GridView gridViewParticles;
    /**
     * One wall drawable id per tile of the grid-mode wall; only the grid branch of initUi fills
     * it.
     */
    private ArrayList<Integer> listImageIds = new ArrayList<Integer>();
    private GridViewParticlesAdapter gridViewAdapter;

    List<String> list_letters;
    private AdView mAdView;
    AdapterSmallBall adapterSmallBall;
    /**
     * Holds whichever user load finished last. Its ad coins go into every inventory update, and
     * its total points into the end-of-round dialog, so both need a completed load.
     */
    User user;
    FragmentManager fragmentManager;

    FootballPlayerEntity footballPlayerEntity;
    /**
     * Seconds left on the running countdown, rewritten on every tick. It is both the reward on a
     * win and the base that reduceTimer subtracts from; it stays 0 until the first tick.
     */
    int secondsRemaining;
    AlertDialog nextLevelAlert;
    /**
     * Keeps the next-level dialog from being shown twice; the dialog's dismiss listener and
     * onPause clear it.
     */
    boolean alertNextLevelShowing = false;
    /**
     * Set by updateScore, so a scored round stops further hints and keeps onStop from recording a
     * second loss.
     */
    boolean roundDone = false;
    /**
     * Chooses the layout, the setup branch in initUi and which per-mode level global is read; it
     * is expected to match one of the three GAME_MODE constants.
     */
    private String calledByGameMode;
    CountDownTimer timer;
    ScratchImageView scratchImageView;
    /**
     * Length in seconds of the first countdown, taken from TIME_IN_ROUND in onCreate.
     */
    int currentTimeGuessing;
    int currLevel;
    int clicked_season;
    /**
     * Local copies of the inventory. Every use decrements them here and sends the complete set,
     * with the user's coins, to ServiceAdStoreInventoryUpdate.
     */
    int numOfHintsLeft;
    int numOfBrickBombLeft;
    int numOfHammersLeft;

    /**
     * Per-level cap on hints, separate from the bulb inventory; the used counter starts at 0 with
     * each new fragment, that is, with each level.
     */
    int NUMBER_OF_HINTS_ALLOWED_PER_LEVEL = 2;
    int NUMBER_OF_HINTS_USED_IN_THIS_LEVEL = 0;

    /**
     * Toggled by the hammer button. While it is true and hammers remain, a tapped tile also knocks
     * out its four neighbours.
     */
    boolean smashHammerState = false;
    /**
     * True when a hammer smash may start. A smash sets it false for 200 ms so that the neighbour
     * clicks it simulates do not smash again.
     */
    boolean hammerCyclePrevention = true;

    /**
     * Copies the entity's fields and the inventory counts into the argument bundle, where they
     * survive fragment recreation; onCreate rebuilds an entity from them. data must not be null,
     * since its getters are called right away.
     */
    public static GuessingSceneFragment newInstance(String calledByGameMode, FootballPlayerEntity data, int currLevel, int clicked_season, int numOfHintsLeft,int numOfBrickBombLeft,int numOfHammersLeft) {
        GuessingSceneFragment fragmentInstance = new GuessingSceneFragment();
        Bundle args = new Bundle();
        args.putString("calledByGameMode", calledByGameMode);
        args.putInt("id", data.getId());
        args.putString("player", data.getPlayerName());
        args.putString("image", data.getImageUrl());
        args.putByteArray("imageData", data.getImageData());
        args.putInt("currLevel", currLevel);
        args.putInt("clicked_season", clicked_season);
        args.putInt("numOfHintsLeft", numOfHintsLeft);
        args.putInt("numOfBrickBombLeft", numOfBrickBombLeft);
        args.putInt("numOfHammersLeft", numOfHammersLeft);
        fragmentInstance.setArguments(args);
        return fragmentInstance;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            calledByGameMode = getArguments().getString("calledByGameMode");
            currLevel = getArguments().getInt("currLevel");
            clicked_season = getArguments().getInt("clicked_season");
            numOfHintsLeft = getArguments().getInt("numOfHintsLeft");
            numOfBrickBombLeft = getArguments().getInt("numOfBrickBombLeft");
            numOfHammersLeft = getArguments().getInt("numOfHammersLeft");

            int id = getArguments().getInt("id");
            String player = getArguments().getString("player");
            String image = getArguments().getString("image");
            byte[] imageData = getArguments().getByteArray("imageData");
            // Always rebuilt as an EntityBasic, whatever subtype was passed in; only the id, name,
            // image URL and image bytes carry over.
            this.footballPlayerEntity = new EntityBasic();
            footballPlayerEntity.setId(id);
            footballPlayerEntity.setPlayerName(player);
            footballPlayerEntity.setImageUrl(image);
            footballPlayerEntity.setImageData(imageData);

            secondsRemaining = 0;
            currentTimeGuessing = GlobalVariables.TIME_IN_ROUND;


        }
        // The receiver is registered on the activity rather than the fragment, so it must be
        // unregistered on the same activity in onDestroy.
        br = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariables.LETTER_CLICKED);
        filter.addAction(GlobalVariables.LOADER_USER_FINISHED);
        filter.addAction(GlobalVariables.UPDATE_USER_SCORE_SERVICE_FINISHED);
        getActivity().registerReceiver(br, filter);

        // A new round starts with nextR false. Only the dialog's Next button sets it, and onStop
        // reads it to tell moving on from leaving mid-round.
        GlobalVariables.nextR = false;
        roundDone = false;

        // Loads the user at once so that user is ready for inventory updates during the round.
        callUserLoaderForAdStoreInventory();


    }

    /**
     * restartLoader drops any earlier loader under this fixed id and loads again. Unlike
     * callUserLoader, onLoadFinished here only stores the user and sends no broadcast.
     */
    public void callUserLoaderForAdStoreInventory() {
        userLoaderListenerInv = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int id, Bundle args) {
                return new LoaderUser(getActivity());
            }
            @Override
            public void onLoadFinished(Loader<User> loader, User user) {
                GuessingSceneFragment.this.user = user;
            }
            @Override
            public void onLoaderReset(Loader<User> loader) {
            }
        };
        getActivity().getSupportLoaderManager().restartLoader(87987, null, userLoaderListenerInv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments calledByGameMode is null and these equals calls throw, so the fragment
        // has to come from newInstance. For a mode that is none of the three it returns null, and
        // the fragment manager then skips onViewCreated.
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)) {
            return inflater.inflate(R.layout.fragment_guessing_scene_basic, container, false);
        } else if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)) {
            return inflater.inflate(R.layout.fragment_guessing_scene_grid, container, false);
        } else if (calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)) {
            return inflater.inflate(R.layout.fragment_guessing_scene_scratch, container, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in onCreate; the activity would otherwise keep a
        // receiver for a destroyed fragment.
        getActivity().unregisterReceiver(br);
    }

    /**
     * Builds the current mode's views first, then the shared level label and hint button, and
     * starts the countdown last, so that no tick can touch a view that does not exist yet.
     */
    private void initUi(View root) {
        mAdView = (AdView)root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        tvLevelNum = (TextView) root.findViewById(R.id.tvLevelNum);
        gridViewSmallBall = (GridView) root.findViewById(R.id.gridViewSmallBall);
        tvCountdown = (TextView) root.findViewById(R.id.tvCountdown);

        progressBarTimer = (ProgressBar) root.findViewById(R.id.progressBarTimer);


        // The name is lowercased one character at a time and split on single spaces, and each part
        // becomes one grid row as wide as the longest part. For "ab cde" the width is 3 and the
        // cells read a, b, blank, c, d, e. The grid and scratch branches repeat this layout, and
        // letterClicked rebuilds it to find positions.
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)) {
            GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC = currLevel;
            list_letters = new ArrayList<String>();
            String name = "";
            for (int i = 0; i < footballPlayerEntity.getPlayerName().length(); i++) {
                name = name + Character.toLowerCase(footballPlayerEntity.getPlayerName().charAt(i));
            }
            String max_name = "";
            int max_length = 0;
            String[] allNames = name.split(" ");
            // Finds the longest part; on ties the first one wins. Two spaces in a row give an
            // empty part, which becomes an all-blank row.
            for (int i = 0; i < allNames.length; i++) {
                if (max_length < allNames[i].length()) {
                    max_length = allNames[i].length();
                    max_name = allNames[i];
                }
            }
            // Each name fills one row, padded with blanks up to the longest name
            for (int i = 0; i < allNames.length; i++) {
                String oneName = allNames[i];
                for (int j = 0; j < oneName.length(); j++) {
                    list_letters.add("" + oneName.charAt(j));
                }
                for (int j = oneName.length(); j < max_length; j++) {
                    list_letters.add(" ");
                }
            }
            adapterSmallBall = new AdapterSmallBall(getActivity(), list_letters);
            // The column count is the longest part's length, which letterClicked later reads back
            // as the row width.
            gridViewSmallBall.setNumColumns(max_length);
            gridViewSmallBall.setAdapter(adapterSmallBall);
            adapterSmallBall.notifyDataSetChanged();

            ImageView imgPlayerPhotoBasic = (ImageView) root.findViewById(R.id.imgPlayerPhotoBasic);
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image
            // empty. A null array throws here instead, and the catch only logs it.
            try {
                Bitmap bmp = BitmapFactory.decodeByteArray(footballPlayerEntity.getImageData(), 0, footballPlayerEntity.getImageData().length);
                imgPlayerPhotoBasic.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)) {
            GlobalVariables.CURR_LEVEL_GAME_MODE_GRID = currLevel;
            list_letters = new ArrayList<String>();
            String name = "";
            for (int i = 0; i < footballPlayerEntity.getPlayerName().length(); i++) {
                name = name + Character.toLowerCase(footballPlayerEntity.getPlayerName().charAt(i));
            }
            String max_name = "";
            int max_length = 0;
            String[] allNames = name.split(" ");
            for (int i = 0; i < allNames.length; i++) {
                if (max_length < allNames[i].length()) {
                    max_length = allNames[i].length();
                    max_name = allNames[i];
                }
            }
            for (int i = 0; i < allNames.length; i++) {
                String oneName = allNames[i];
                for (int j = 0; j < oneName.length(); j++) {
                    list_letters.add("" + oneName.charAt(j));
                }
                for (int j = oneName.length(); j < max_length; j++) {
                    list_letters.add(" ");
                }
            }
            adapterSmallBall = new AdapterSmallBall(getActivity(), list_letters);
            gridViewSmallBall.setNumColumns(max_length);
            gridViewSmallBall.setAdapter(adapterSmallBall);
            adapterSmallBall.notifyDataSetChanged();

            ImageView imgPlayerPhotoGrid = (ImageView) root.findViewById(R.id.imgPlayerPhotoGrid);
            try {
                Bitmap bmp = BitmapFactory.decodeByteArray(footballPlayerEntity.getImageData(), 0, footballPlayerEntity.getImageData().length);
                imgPlayerPhotoGrid.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fills the wall with 200 identical tiles. The hammer code treats 12 tiles as one row.
            for (int i = 0; i < 200; i++) {
                listImageIds.add(R.drawable.wall);
            }

            // The wall is looked up on the activity's view hierarchy, not on root.
            gridViewParticles = (GridView) getActivity().findViewById(R.id.gridViewParticles);
            // Consume move events so the brick wall cannot be scrolled
            gridViewParticles.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            gridViewParticles.setVerticalScrollBarEnabled(false);
            gridViewAdapter = new GridViewParticlesAdapter(getActivity(), listImageIds);
            gridViewParticles.setAdapter(gridViewAdapter);
            // Installs the default tap handler with its hammer logic; a brick bomb later replaces
            // it.
            setGridViewItemClickListener();

            btnBrickBomb = (ImageView) root.findViewById(R.id.btnBrickBomb);
            tvNumOfBrickBombLeft = (TextView) root.findViewById(R.id.tvNumOfBrickBombLeft);
            tvNumOfBrickBombLeft.setText(""+numOfBrickBombLeft);
            if(numOfBrickBombLeft==0){
                tvNumOfBrickBombLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
            }
            // The button is disabled after the first bomb, so at most one bomb is used per round.
            // The badge turns red on every press, whether or not a bomb was available.
            btnBrickBomb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(numOfBrickBombLeft>0){
                        btnBrickBomb.setEnabled(false);
                        tvNumOfBrickBombLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
                        new ParticleSystem(getActivity(), 6, R.drawable.star_icon, 3000)
                                .setSpeedRange(0.1f, 0.25f)
                                .setRotationSpeedRange(90, 180)
                                .setInitialRotationRange(0, 360)
                                .oneShot(view, 100);
                        numOfBrickBombLeft--;
                        tvNumOfBrickBombLeft.setText(""+numOfBrickBombLeft);
                        // Same inventory rule as for hints: the item counts come from this
                        // fragment's counters, the coins from the loaded user.
                        Intent service = new Intent(getActivity(), ServiceAdStoreInventoryUpdate.class);
                        service.putExtra(AdStoreActivity.UPDATE_AD_COINS, user.getAd_coins());
                        service.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, numOfBrickBombLeft);
                        service.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, numOfHintsLeft);
                        service.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT,numOfHammersLeft);
                        getActivity().startService(service);
                        // Runs after the inventory update has been sent, so the decremented count
                        // is stored even though the wall is cleared afterwards.
                        activateBrickBomb();
                    }else{
                        tvNumOfBrickBombLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
                    }
                }
            });

            btnHammer = (ImageView) root.findViewById(R.id.btnHammer);
            tvNumOfHammersLeft = (TextView) root.findViewById(R.id.tvNumOfHammersLeft);
            tvNumOfHammersLeft.setText(""+numOfHammersLeft);
            if(numOfHammersLeft==0){
                tvNumOfHammersLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
            }
            // Only arms or disarms the hammer and swaps its icon. No hammer is used until a tile
            // is tapped while it is armed.
            btnHammer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(smashHammerState){
                        smashHammerState = false;
                        btnHammer.setImageResource(R.drawable.hammer_icon);
                    }else{
                        smashHammerState=true;
                        btnHammer.setImageResource(R.drawable.hammer_smash_icon);
                    }
                }
            });

        }

        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)) {
            GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH = currLevel;
            progressBarScratching=(ProgressBar)root.findViewById(R.id.progressBarScratching);
            tvProgressPercentageScratching=(TextView)root.findViewById(R.id.tvProgressPercentageScratching);

            list_letters = new ArrayList<String>();
            String name = "";
            for (int i = 0; i < footballPlayerEntity.getPlayerName().length(); i++) {
                name = name + Character.toLowerCase(footballPlayerEntity.getPlayerName().charAt(i));
            }
            String max_name = "";
            int max_length = 0;
            String[] allNames = name.split(" ");
            for (int i = 0; i < allNames.length; i++) {
                if (max_length < allNames[i].length()) {
                    max_length = allNames[i].length();
                    max_name = allNames[i];
                }
            }
            for (int i = 0; i < allNames.length; i++) {
                String oneName = allNames[i];
                for (int j = 0; j < oneName.length(); j++) {
                    list_letters.add("" + oneName.charAt(j));
                }
                for (int j = oneName.length(); j < max_length; j++) {
                    list_letters.add(" ");
                }
            }
            adapterSmallBall = new AdapterSmallBall(getActivity(), list_letters);
            gridViewSmallBall.setNumColumns(max_length);
            gridViewSmallBall.setAdapter(adapterSmallBall);
            adapterSmallBall.notifyDataSetChanged();


            scratchImageView = (ScratchImageView)root.findViewById(R.id.scratchImageView);
            // The library stops revealing at this fraction of the image area.
            // onRevealPercentChangedListener divides by the same value to show progress toward
            // that limit.
            scratchImageView.setFreezeRevealing(0.166f);
            scratchImageView.setStrokeWidth(1); //set scratch pen stroke width in pixels.

            try {
                Bitmap bmp = BitmapFactory.decodeByteArray(footballPlayerEntity.getImageData(), 0, footballPlayerEntity.getImageData().length);
                scratchImageView.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            scratchImageView.setRevealListener(this);

        }

        // The shared part for all modes starts here: the level label and the hint button.
        tvLevelNum.setText(""+currLevel);

        btnLetterHint = (ImageView) root.findViewById(R.id.btnLetterHint);
        tvNumOfHintsLeft = (TextView) root.findViewById(R.id.tvNumOfHintsLeft);
        tvNumOfHintsLeft.setText(""+numOfHintsLeft);
        if(numOfHintsLeft==0){
            tvNumOfHintsLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));

        }
        btnLetterHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two limits apply: at most NUMBER_OF_HINTS_ALLOWED_PER_LEVEL hints per level, and
                // the bulb inventory in numOfHintsLeft. A press past either limit, or once the
                // round is done and no letter of the name is left on the keyboard, does nothing.
                if(NUMBER_OF_HINTS_USED_IN_THIS_LEVEL<NUMBER_OF_HINTS_ALLOWED_PER_LEVEL && !roundDone) {
                    // Turns the badge red on the press that uses the last allowed hint; with a cap
                    // of 2 and one hint used, 1 + 1 == 2. This check runs before the inventory
                    // test, so the badge turns red even when no bulbs are left.
                    if(NUMBER_OF_HINTS_USED_IN_THIS_LEVEL+1 == NUMBER_OF_HINTS_ALLOWED_PER_LEVEL){
                        tvNumOfHintsLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
                    }
                    // A bulb is used only if one is available; with none, the press changes
                    // nothing but the badge colour.
                    if(numOfHintsLeft>0){
                        numOfHintsLeft-= 1;
                        if(numOfHintsLeft == 0){
                            tvNumOfHintsLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
                        }
                        NUMBER_OF_HINTS_USED_IN_THIS_LEVEL +=1;

                        tvNumOfHintsLeft.setText(""+numOfHintsLeft);
                        // The service receives the whole inventory: the item counts from this
                        // fragment's counters plus the coins of the user loaded in onCreate. That
                        // user must have finished loading before this runs.
                        Intent service = new Intent(getActivity(), ServiceAdStoreInventoryUpdate.class);
                        service.putExtra(AdStoreActivity.UPDATE_AD_COINS, user.getAd_coins());
                        service.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, numOfBrickBombLeft);
                        service.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, numOfHintsLeft);
                        service.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT,numOfHammersLeft);
                        getActivity().startService(service);

                        new ParticleSystem(getActivity(), 6, R.drawable.star_icon, 3000)
                                .setSpeedRange(0.1f, 0.25f)
                                .setRotationSpeedRange(90, 180)
                                .setInitialRotationRange(0, 360)
                                .oneShot(view, 100);
                        String playerName = footballPlayerEntity.getPlayerName();
                        playerName = GlobalVariables.turnStringToLowerCaseAndRemoveWhiteSpace(playerName);
                        fragmentManager = getActivity().getSupportFragmentManager();
                        TypingFragment typingFragment = null;
                        // With no fragment under that tag, the bulb is still counted as used and
                        // sent to the service, but no letter is clicked.
                        try {
                            typingFragment = (TypingFragment) fragmentManager.findFragmentByTag(GlobalVariables.FRAG_TAG_TYPING);
                        } catch (Exception ex) {
                        }
                        if (typingFragment != null) {
                            // Pick random letters of the name until one is still clickable on the keyboard
                            boolean continue_simulate_click_on_random_letter = true;
                            Random rnd = new Random();
                            String simulateClickOnLetter;
                            do {
                                // The draw is uniform over the positions in the name, so a letter
                                // that appears twice is twice as likely to be picked.
                                int randomPos = rnd.nextInt(playerName.length());
                                simulateClickOnLetter = "" + playerName.charAt(randomPos);
                                if (typingFragment.isTypingLetterVisible(simulateClickOnLetter)) {
                                    continue_simulate_click_on_random_letter = false;
                                }
                            } while (continue_simulate_click_on_random_letter);
                            // The hint reaches the board as a click on the typing fragment rather
                            // than by revealing cells here directly.
                            typingFragment.typingLetterClick(simulateClickOnLetter);
                        }
                    }



                }
            }
        });

        startTimer();

    }

    /**
     * Swaps in a tap handler that hides the view it gets, with a 20-particle burst and no hammer
     * branch. It then fires the handler once with the GridView itself as the view, so this first
     * call hides the whole wall at once. Any later tile taps go through this handler too.
     */
    private void activateBrickBomb() {
        gridViewParticles.setOnItemClickListener((parent, view, position, id) -> {
            if(view!=null){
                Intent playSoundEffects = new Intent(getActivity(),PlaySoundEffects.class);
                playSoundEffects.putExtra("sound","brick_smash");
                getActivity().startService(playSoundEffects);
                view.setVisibility(View.GONE);
                new ParticleSystem(getActivity(), 20, R.drawable.flying_bricks, 3000)
                        .setSpeedRange(0.1f, 0.25f)
                        .setRotationSpeedRange(90, 180)
                        .setInitialRotationRange(0, 360)
                        .oneShot(view, 100);
            }
        });
        // Position and id 1 are only placeholders for the call; the handler uses the view alone.
        gridViewParticles.performItemClick(gridViewParticles,1,1);
    }

    /**
     * Reveals every cell that holds letter and plays a hit sound. If nothing matches, it takes
     * TIME_REDUCED_ON_WRONG_LETTER_CLICKED seconds off the clock and plays a miss sound. Once the
     * adapter reports everything revealed, it scores a win with the seconds left as points, clears
     * any wall or scratch cover and stops the countdown.
     */
    public void letterClicked(String letter) {
        boolean letterGuessed = false;
        List<String>  tmp_list_letters = new ArrayList<String>();
        String name = "";
        for (int i = 0; i < footballPlayerEntity.getPlayerName().length(); i++) {
            name = name + Character.toLowerCase(footballPlayerEntity.getPlayerName().charAt(i));
        }
        // The row width comes from the grid itself, which initUi set to the longest part.
        int col_num = gridViewSmallBall.getNumColumns();
        String[] allNames = name.split(" ");

        for (int i = 0; i < allNames.length; i++) {
            String oneName = allNames[i];
            for (int j = 0; j < oneName.length(); j++) {
                tmp_list_letters.add("" + oneName.charAt(j));
            }
            // Rebuilds the same padded layout as initUi, using the grid's column count as the row
            // width, so index i is the adapter position of the same cell. letter must be lower case to
            // match. Every occurrence of it is revealed.
            for (int j = oneName.length(); j < col_num; j++) {
                tmp_list_letters.add(" ");
            }
        }
        for (int i = 0; i < tmp_list_letters.size(); i++) {
            String let = tmp_list_letters.get(i);
            // Each match redraws the grid; a letter that appears three times triggers three
            // notifyDataSetChanged calls.
            if (let.toLowerCase().equals(letter)) {
                adapterSmallBall.addRevealed(i);
                adapterSmallBall.notifyDataSetChanged();
                letterGuessed=true;
            }
        }
        if(!letterGuessed){
            reduceTimer(GlobalVariables.TIME_REDUCED_ON_WRONG_LETTER_CLICKED);
            Intent playSoundEffects = new Intent(getActivity(),PlaySoundEffects.class);
            playSoundEffects.putExtra("sound","letter_missed");
            getActivity().startService(playSoundEffects);
        }else{
            Intent playSoundEffects = new Intent(getActivity(),PlaySoundEffects.class);
            playSoundEffects.putExtra("sound","letter_guessed");
            getActivity().startService(playSoundEffects);
        }
        // The win is scored with secondsRemaining as of the last tick, because the timer is
        // cancelled only after updateScore has read it.
        if (adapterSmallBall.isAllRevealed()) {
            if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
                updateScore(true,GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC);
            }
            if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
                updateScore(true,GlobalVariables.CURR_LEVEL_GAME_MODE_GRID);
                // An empty adapter removes all wall tiles at once.
                gridViewAdapter = new GridViewParticlesAdapter(getActivity(), new ArrayList<Integer>());
                gridViewParticles.setAdapter(gridViewAdapter);

            }
            if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
                updateScore(true,GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH);
                scratchImageView.clear();
            }

            // Stops further ticks and the final whistle; onFinish would score nothing in any case,
            // because every letter is revealed.
            timer.cancel();

        }
    }

    /**
     * A running CountDownTimer cannot be shortened, so it is cancelled and a new one is built from
     * the reduced seconds. With 20 seconds left and a cut of 5, it restarts at 15. If the cut is
     * larger than the time left, the total drops to zero or below and CountDownTimer calls
     * onFinish at once, so the round is lost unless every letter is revealed. The handlers match
     * those in startTimer.
     */
    private void reduceTimer(int reduceSeconds){
        timer.cancel();
        secondsRemaining-=reduceSeconds;
        timer = new CountDownTimer(secondsRemaining * 1000, 1000) {
            NumberFormat formatter = new DecimalFormat("00");
            // Both the label and secondsRemaining use whole seconds rounded down: 14,600 ms left
            // shows 14.
            public void onTick(long millisUntilFinished) {
                GuessingSceneFragment.this.tvCountdown.setText(formatter.format(millisUntilFinished / 1000));
                secondsRemaining = (int) millisUntilFinished / 1000;
                progressBarTimerUpdate();

            }

            public void onFinish() {
                secondsRemaining=0;
                progressBarTimerUpdate();
                GuessingSceneFragment.this.tvCountdown.setText("00");
                Intent playSoundEffects = new Intent(getActivity(),PlaySoundEffects.class);
                playSoundEffects.putExtra("sound","referee_whistle");
                getActivity().startService(playSoundEffects);
                // A finish that comes after every letter is revealed scores nothing here.
                if (!adapterSmallBall.isAllRevealed()) {
                    if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
                        updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC);
                    }
                    if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
                        updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_GRID);
                    }
                    if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
                        updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH);
                    }
                }
            }
        }.start();
    }

    /**
     * Counts down currentTimeGuessing seconds with a tick every second. Each tick updates the
     * label, secondsRemaining and the bar. The finish zeroes the display, plays the whistle and
     * scores a loss for the mode if any letter is still hidden.
     */
    private void startTimer(){
        timer = new CountDownTimer(currentTimeGuessing * 1000, 1000) {
            // Pads to two digits, so 7 shows as 07.
            NumberFormat formatter = new DecimalFormat("00");
            public void onTick(long millisUntilFinished) {
                GuessingSceneFragment.this.tvCountdown.setText(formatter.format(millisUntilFinished / 1000));
                secondsRemaining = (int) millisUntilFinished / 1000;
                progressBarTimerUpdate();

            }

            public void onFinish() {
                secondsRemaining=0;
                progressBarTimerUpdate();
                GuessingSceneFragment.this.tvCountdown.setText("00");
                Intent playSoundEffects = new Intent(getActivity(),PlaySoundEffects.class);
                playSoundEffects.putExtra("sound","referee_whistle");
                getActivity().startService(playSoundEffects);
                if (!adapterSmallBall.isAllRevealed()) {
                    if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
                        updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC);
                    }
                    if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
                        updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_GRID);
                    }
                    if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
                        updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH);
                    }

                }
            }
        }.start();
    }

    /**
     * Converts secondsRemaining into a share of the whole round TIME_IN_ROUND, not of the current
     * timer, so the bar after a penalty still measures against the full round. With integer maths,
     * if the round were 60 seconds, 45 left gives 75 and 1 left gives 1.
     */
    private void progressBarTimerUpdate(){
        int percentage_seconds_remaining = secondsRemaining*100/GlobalVariables.TIME_IN_ROUND;
        // The secondary progress stays full as a track behind the animated primary progress.
        progressBarTimer.setSecondaryProgress(100);
        ObjectAnimator animationBasic = ObjectAnimator.ofInt (progressBarTimer, "progress", percentage_seconds_remaining); // animate towards the remaining percentage
        animationBasic.setDuration (100); //in milliseconds
        animationBasic.setInterpolator (new LinearInterpolator());
        animationBasic.start ();
    }

    /**
     * Each tap hides the tapped tile with a sound and a small brick burst. With the hammer armed
     * and hammers left, it also clicks the tiles at ±1 and ±12, which are the side and vertical
     * neighbours when rows are 12 tiles wide.
     */
    private void setGridViewItemClickListener(){
        gridViewParticles.setOnItemClickListener((parent, view, position, id) -> {
            // Neighbour clicks pass whatever getChildAt returns, and that is null outside the
            // visible children, for example position - 1 at the first tile. This check skips
            // those. getChildAt counts visible children, which match adapter positions while the
            // wall stays unscrolled.
            if(view!=null){
                Intent playSoundEffects = new Intent(getActivity(),PlaySoundEffects.class);
                playSoundEffects.putExtra("sound","brick_smash");
                getActivity().startService(playSoundEffects);
                view.setVisibility(View.GONE);
                new ParticleSystem(getActivity(), 6, R.drawable.flying_bricks, 3000)
                        .setSpeedRange(0.1f, 0.25f)
                        .setRotationSpeedRange(90, 180)
                        .setInitialRotationRange(0, 360)
                        .oneShot(view, 100);
                if(smashHammerState && numOfHammersLeft>0){
                    // The flag stops the simulated neighbour clicks from triggering the hammer again
                    if(hammerCyclePrevention) {
                        hammerCyclePrevention=false;
                        gridViewParticles.performItemClick(gridViewParticles.getChildAt(position + 1), position + 1, gridViewParticles.getItemIdAtPosition(position + 1));
                        gridViewParticles.performItemClick(gridViewParticles.getChildAt(position - 1), position - 1, gridViewParticles.getItemIdAtPosition(position - 1));
                        gridViewParticles.performItemClick(gridViewParticles.getChildAt(position + 12), position + 12, gridViewParticles.getItemIdAtPosition(position + 12));
                        gridViewParticles.performItemClick(gridViewParticles.getChildAt(position - 12), position - 12, gridViewParticles.getItemIdAtPosition(position - 12));
                        // One hammer is used per smash, however many neighbours were actually
                        // hidden.
                        numOfHammersLeft --;
                        tvNumOfHammersLeft.setText(""+numOfHammersLeft);
                        Intent service = new Intent(getActivity(), ServiceAdStoreInventoryUpdate.class);
                        service.putExtra(AdStoreActivity.UPDATE_AD_COINS, user.getAd_coins());
                        service.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, numOfBrickBombLeft);
                        service.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, numOfHintsLeft);
                        service.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT,numOfHammersLeft);
                        getActivity().startService(service);
                        // The simulated clicks above run synchronously, so they have all passed
                        // through this listener before the 200 ms reset allows the next smash.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                hammerCyclePrevention=true;
                            }
                        }, 200);

                    }
                    if(numOfHammersLeft==0){
                        tvNumOfHammersLeft.setBackground(getResources().getDrawable(R.drawable.circle_num_of_hints_left_drawable_red));
                    }
                }
            }
        });
    }

    /**
     * Shows the end-of-round dialog: the points earned (secondsRemaining), lost
     * (ROUND_LOST_POINTS_LOST) or none, the total from user, and buttons to go on or to leave.
     * Button and label texts exist only for the "Eng" and "Mkd" codes; for any other code they
     * stay empty. user must be loaded, which callUserLoader completes before its broadcast.
     */
    public void showDialogBox(String round_outcome) {
        AlertDialog.Builder nextLevelAlertBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_next_level, null);
        String btnNextText = "";
        String btnGoBackText="";
        if(GlobalVariables.getLanguage(getActivity()).equals("Eng")){
            btnNextText="Next";
            btnGoBackText= "Go Back";
        }else if(GlobalVariables.getLanguage(getActivity()).equals("Mkd")){
            btnNextText="Следно";
            btnGoBackText= "Врати се назад";
        }
        // The dialog cannot be cancelled with back or an outside touch, so only its two buttons
        // close it.
        nextLevelAlertBuilder.setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(btnNextText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The level handed on is the mode's current level plus one, as a string. A
                        // next level divisible by 3 goes through InterstitialAdActivity instead:
                        // finishing level 5 gives 6, and 6 % 3 == 0 shows the ad.
                        Intent gameIntent = new Intent(GuessingSceneFragment.this.getActivity(), GameActivity.class);
                        // nextR is set before leaving so that onStop treats this as moving on
                        // rather than as abandoning the round.
                        GlobalVariables.stop_music=false;
                        GlobalVariables.nextR=true;
                        Intent adsIntent = new Intent(GuessingSceneFragment.this.getActivity(), InterstitialAdActivity.class);
                        boolean showAds = false;
                        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)) {
                            gameIntent.putExtra(GlobalVariables.CURR_LEVEL, "" + (GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC + 1));
                            gameIntent.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_BASIC);

                            adsIntent.putExtra(GlobalVariables.CURR_LEVEL, "" + (GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC + 1));
                            adsIntent.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_BASIC);

                            if((GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC+1) % 3 ==0){
                                showAds= true;
                            }
                        }
                        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)) {
                            gameIntent.putExtra(GlobalVariables.CURR_LEVEL, "" + (GlobalVariables.CURR_LEVEL_GAME_MODE_GRID + 1));
                            gameIntent.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_GRID);

                            adsIntent.putExtra(GlobalVariables.CURR_LEVEL, "" + (GlobalVariables.CURR_LEVEL_GAME_MODE_GRID + 1));
                            adsIntent.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_GRID);

                            if((GlobalVariables.CURR_LEVEL_GAME_MODE_GRID+1) % 3 ==0){
                                showAds= true;
                            }
                        }
                        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)) {
                            gameIntent.putExtra(GlobalVariables.CURR_LEVEL, "" + (GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH + 1));
                            gameIntent.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_SCRATCH);

                            adsIntent.putExtra(GlobalVariables.CURR_LEVEL, "" + (GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH + 1));
                            adsIntent.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_SCRATCH);

                            if((GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH+1)% 3 ==0){
                                showAds= true;
                            }
                        }
                        // On the ad path the ad activity also gets the season, and this activity
                        // is finished. On the other path GameActivity is started on top, and this
                        // activity is not finished here.
                        if(showAds){
                            adsIntent.putExtra(GlobalVariables.CLICKED_SEASON, "" + clicked_season);
                            startActivity(adsIntent);
                            getActivity().finish();
                        }else{
                            getActivity().startActivity(gameIntent);
                        }

                    }
                })
                .setNegativeButton(btnGoBackText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // nextR stays false here, but roundDone is already set, so onStop records
                        // no further loss while the activity finishes.
                        dialog.cancel();
                        GlobalVariables.stop_music=false;
                        getActivity().finish();

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        alertNextLevelShowing = false;
                    }
                });

        TextView tvPointsEarned = (TextView) dialogView.findViewById(R.id.tvPointsEarned);
        TextView tvTotalPonits = (TextView) dialogView.findViewById(R.id.tvTotalPonits);
        if(GlobalVariables.getLanguage(getActivity()).equals("Eng")){
            tvTotalPonits.setText("Total Points: " + user.getTotalPoints());
        }else if(GlobalVariables.getLanguage(getActivity()).equals("Mkd")){
            tvTotalPonits.setText("Вкупно Поени: " + user.getTotalPoints());
        }

        if (round_outcome.equals(GlobalVariables.ROUND_WIN)) {
            if(GlobalVariables.getLanguage(getActivity()).equals("Eng")){
                tvPointsEarned.setText("Points Earned:" + secondsRemaining);
            }else if(GlobalVariables.getLanguage(getActivity()).equals("Mkd")){
                tvPointsEarned.setText("Освоени Поени:" + secondsRemaining);
            }

            tvPointsEarned.setTextColor(Color.parseColor(getResources().getString(R.string.myColorGreen)));
        } else if (round_outcome.equals(GlobalVariables.ROUND_LOSE)) {
            if(GlobalVariables.getLanguage(getActivity()).equals("Eng")){
                tvPointsEarned.setText("Points Lost:" + GlobalVariables.ROUND_LOST_POINTS_LOST);
            }else if(GlobalVariables.getLanguage(getActivity()).equals("Mkd")){
                tvPointsEarned.setText("Изгубени Поени:" + GlobalVariables.ROUND_LOST_POINTS_LOST);
            }

            tvPointsEarned.setTextColor(Color.parseColor(getResources().getString(R.string.myColorRed)));
        }else if (round_outcome.equals(GlobalVariables.ROUND_NO_POINTS)) {
            if(GlobalVariables.getLanguage(getActivity()).equals("Eng")){
                tvPointsEarned.setText("Level already played.\nNo points for you!");
            }else if(GlobalVariables.getLanguage(getActivity()).equals("Mkd")){
                tvPointsEarned.setText("Нивото е веќе играно.\nНема поени за тебе!");
            }

            tvPointsEarned.setTextColor(Color.parseColor(getResources().getString(R.string.myColorOrange)));
        }

        nextLevelAlert = nextLevelAlertBuilder.create();
        // Offsets the dialog window by 150 along y from its gravity position.
        WindowManager.LayoutParams nlParam = nextLevelAlert.getWindow().getAttributes();
        nlParam.y = 150;
        nextLevelAlert.getWindow().setAttributes(nlParam);
        // A mode's last level is NUM_OF_LEVELS_PER_SEASON times the season number, and the Next
        // button is removed once the next level would pass it. If a season held 20 levels, then in
        // season 2 level 40 is the last, because 41 > 40.
        boolean noMoreLevels = false;
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)) {
            if (GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC + 1 > GlobalVariables.NUM_OF_LEVELS_PER_SEASON* clicked_season) {
                tvTotalPonits.setText("Total Points:" + user.getTotalPoints() + "\nNo more levels from this mode");
                noMoreLevels = true;
            }
        }
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)) {
            if (GlobalVariables.CURR_LEVEL_GAME_MODE_GRID + 1 > GlobalVariables.NUM_OF_LEVELS_PER_SEASON* clicked_season) {
                tvTotalPonits.setText("Total Points:" + user.getTotalPoints() + "\nNo more levels from this mode");
                noMoreLevels = true;
            }
        }
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)) {
            if (GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH + 1 > GlobalVariables.NUM_OF_LEVELS_PER_SEASON* clicked_season) {
                tvTotalPonits.setText("Total Points:" + user.getTotalPoints() + "\nNo more levels from this mode");
                noMoreLevels = true;
            }
        }

        if (!alertNextLevelShowing) {
            alertNextLevelShowing = true;
            nextLevelAlert.show();
        }


        // getButton returns a button only after the dialog has been shown, so removal must follow
        // show(). If a dialog was already showing, this newly built one is never shown, btnNext is
        // null and nothing is removed.
        Button btnNext = nextLevelAlert.getButton(DialogInterface.BUTTON_POSITIVE);
        if(btnNext!=null && noMoreLevels){
            ViewGroup layout = (ViewGroup) btnNext.getParent();
            if (null != layout) {
                layout.removeView(btnNext);
            }
        }


    }

    /**
     * Reloads the user after the score update and broadcasts LOADER_USER_FINISHED, carrying
     * round_outcome, to the receiver registered in onCreate. If the fragment has no activity by
     * the time the load finishes, the broadcast is skipped.
     */
    public void callUserLoader(final String round_outcome) {
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int id, Bundle args) {
                return new LoaderUser(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User user) {
                GuessingSceneFragment.this.user = user;
                Intent intent = new Intent(GlobalVariables.LOADER_USER_FINISHED);
                intent.putExtra(GlobalVariables.ROUND_OUTCOME, round_outcome);
                Activity activity = getActivity();
                if(activity!=null){
                    activity.sendBroadcast(intent);
                }
            }

            @Override
            public void onLoaderReset(Loader<User> loader) {
            }
        };
        // restartLoader discards any earlier load under LOADER_ID_USER, so every round end reads
        // the user afresh.
        getActivity().getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);
    }

    /**
     * Marks the round done before anything else. It then sends the mode, the level and the season
     * as strings, plus the point change: secondsRemaining on a win, such as "37", or a minus sign
     * joined to ROUND_LOST_POINTS_LOST on a loss, such as "-10" if that were 10. Callers pass the
     * mode's global level, which initUi set from this fragment's currLevel.
     */
    private void updateScore(boolean win ,int currLevel) {
        roundDone = true;
        Intent updateUserScoreService = new Intent(getActivity(), UpdateUserScoreService.class);
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
            updateUserScoreService.putExtra(GlobalVariables.UPDATE_GAME_MODE_LEVEL, GlobalVariables.GAME_MODE_BASIC);
            updateUserScoreService.putExtra(GlobalVariables.LEVEL_FINISHED_NUMBER,""+currLevel);
        }
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
            updateUserScoreService.putExtra(GlobalVariables.UPDATE_GAME_MODE_LEVEL, GlobalVariables.GAME_MODE_GRID);
            updateUserScoreService.putExtra(GlobalVariables.LEVEL_FINISHED_NUMBER,""+currLevel);
        }
        if (calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
            updateUserScoreService.putExtra(GlobalVariables.UPDATE_GAME_MODE_LEVEL, GlobalVariables.GAME_MODE_SCRATCH);
            updateUserScoreService.putExtra(GlobalVariables.LEVEL_FINISHED_NUMBER,""+currLevel);
        }
        updateUserScoreService.putExtra(GlobalVariables.CLICKED_SEASON, "" + clicked_season);


        if(win){
            updateUserScoreService.putExtra(GlobalVariables.UPDATE_CHANGE_POINTS_BY, ""+secondsRemaining);
        }else{
            updateUserScoreService.putExtra(GlobalVariables.UPDATE_CHANGE_POINTS_BY, "-"+GlobalVariables.ROUND_LOST_POINTS_LOST);
        }

        getActivity().startService(updateUserScoreService);
    }

    /**
     * The countdown is cancelled on every pause. A dialog that is showing is dismissed, and its
     * dismiss listener clears the flag too.
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
        if (alertNextLevelShowing) {
            alertNextLevelShowing = false;
            nextLevelAlert.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving an unfinished round counts as a loss
        if(!GlobalVariables.nextR){
            // roundDone skips this once a win, a timeout or an earlier stop has already been
            // scored.
            if(!roundDone){
                if (calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
                    updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_BASIC);
                }
                if (calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
                    updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_GRID);
                }
                if (calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
                    updateScore(false,GlobalVariables.CURR_LEVEL_GAME_MODE_SCRATCH);
                }

                getActivity().finish();
            }
        }
    }

    /**
     * Nothing happens on a full reveal; progress is shown through onRevealPercentChangedListener
     * instead.
     */
    @Override
    public void onRevealed(ScratchImageView iv) {

    }

    /**
     * percent is the scratched share reported by the library, shown here as a share of the freeze
     * limit. With the limit of 0.166, about 0.083 scratched gives (int)(100 * 0.083 / 0.166),
     * about 50. The label is clamped at 100%, while the bar gets the raw value, which ProgressBar
     * caps at its maximum itself.
     */
    @Override
    public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {
        float total_scratching_allowed = siv.getFreezeRevealing();
        int progress_percentage_remaining_scratching = (int)(100*percent/total_scratching_allowed);
        tvProgressPercentageScratching.setText("Progress:"+progress_percentage_remaining_scratching+"%");
        if(progress_percentage_remaining_scratching>=100){
            tvProgressPercentageScratching.setText("Progress:"+100+"%");
        }

        ObjectAnimator animationProgress = ObjectAnimator.ofInt (progressBarScratching, "progress", progress_percentage_remaining_scratching); // animate towards the scratched percentage
        animationProgress.setDuration (100); //in milliseconds
        animationProgress.setInterpolator (new LinearInterpolator());
        animationProgress.start ();
    }
}
