/*
 * Shows a leaderboard screen with Google sign-in, the user's own score and a daily refresh
 * countdown. onCreate builds the drawer and views, restores any last signed-in Google account,
 * registers a MyBroadcastReceiver for three actions, starts a time service, prepares the ranking
 * loader callbacks and starts the user loader. The loaded User and the signed-in account are held
 * in fields, and whichever of the user load or the sign-in finishes last lets
 * writeToFireBaseIfPointsChanged start the write service when the local and stored totals differ.
 * Static helpers turn two "yyyy-M-dd HH:mm:ss" timestamps into a refresh decision and display
 * strings, and lifecycle methods drive the particle animation and the background music.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.Loaders.LoadRankUsers;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.services.ServiceGetCurrTime;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.services.ServiceWriteToFirebase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderUser;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.SoundConfig;
import com.doctoror.particlesdrawable.ParticlesDrawable;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HighScoreActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Header views come from the navigation header, the others from the main layout; all are bound
     * in onCreate, so any method touching them must run after it.
     */
    TextView tvUserName, tvUserGmail, tvLastRefreshTime, tvNextRefreshTime, tvYourScore;
    TextView firebaseUpdatedStatus;
    CircleImageView imgUserPhoto;

    //broadcast actions and extra keys exchanged between the services, the receiver and this activity
    public static String AM_ALLOWED_TO_REFRESH = "AM_ALLOWED_TO_REFRESH";
    public static String ALLOWED_TO_REFRESH_YES = "ALLOWED_TO_REFRESH_YES";
    public static String ALLOWED_TO_REFRESH_NO = "ALLOWED_TO_REFRESH_NO";
    public static String LAST_REFRESH_TIME = "LAST_REFRESH_TIME";
    public static String NEXT_REFRESH_TIME = "NEXT_REFRESH_TIME";
    public static String SHOW_FIREBASE_DATA = "SHOW_FIREBASE_DATA";
    public static String CURRENT_TIME = "CURRENT_TIME";

    public static String WRITE_FIREBASE_EMAIL = "WRITE_FIREBASE_EMAIL";
    public static String WRITE_FIREBASE_ID = "WRITE_FIREBASE_ID";
    public static String WRITE_FIREBASE_TOTAL_POINTS = "WRITE_FIREBASE_TOTAL_POINTS";
    public static String WRITE_FIREBASE_USER_NAME = "WRITE_FIREBASE_USER_NAME";

    /**
     * Action that the receiver is registered for alongside the two refresh and display actions.
     */
    public static String CALL_USER_LOADER_HIGH_SCORE_ACTIVITY = "CALL_USER_LOADER_HIGH_SCORE_ACTIVITY";


    RecyclerView recyclerView;
    AdapterRankUsers adapterRankUsers;
    /**
     * Replaced with each finished ranking load; the adapter is built from it.
     */
    List<RankUserDB> list_rank_users;
    LoaderManager.LoaderCallbacks<List<RankUserDB>> rankUserDBLoaderListener;


    //firebase user which will be loaded thrue loader(to check points value)
    LoaderManager.LoaderCallbacks<User> userLoaderListener;

    MyBroadcastReceiver br;

    // Particles Drawable
    private final ParticlesDrawable mDrawable = new ParticlesDrawable();

    // Google Sign In
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult in signIn and matched again in
     * onActivityResult; the two must stay equal.
     */
    int RC_SIGN_IN = 456;
    /**
     * Null when nobody is signed in. It is set at startup or after a successful sign-in, and
     * signOut clears it at once, before the sign-out task completes.
     */
    GoogleSignInAccount account = null;

    /**
     * Cached by updateUI from the account; nothing else in the shown code reads them.
     */
    String currentUserGmail, currentUserName;

    //current user
    User user = null;


    /**
     * The order here matters: the theme goes in before super.onCreate and setContentView, the
     * callbacks field is built before any ranking load, and the receiver is registered before the
     * time service is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //get the current id of the theme(we cant set by method from style theme we must get dinamically from the current theme)
        int theme_id = getResources().getIdentifier(GlobalVariables.getTheme(this), "style", getPackageName());
        //set our theme
        super.setTheme(theme_id);

        // The theme must be applied before the layout is inflated, or the views would be created
        // with the manifest theme.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_high_score);

        Toolbar toolbar = findViewById(R.id.toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();



        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //set the menu titles in the chosen language
        Menu m = navigationView.getMenu();
        MenuItem nav_sign_in = m.findItem(R.id.nav_sign_in);
        MenuItem nav_sign_out = m.findItem(R.id.nav_sign_out);
        MenuItem nav_rate_us = m.findItem(R.id.nav_rate_us);

        // Titles are only overridden for "Eng" and "Mkd"; any other language keeps the titles
        // defined in the menu resource.
        if(GlobalVariables.getLanguage(this).equals("Eng")) {
            nav_sign_in.setTitle("Sign In");
            nav_sign_out.setTitle("Sign Out");
            nav_rate_us.setTitle("Rate Us");
        }else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
            nav_sign_in.setTitle("Најави Се");
            nav_sign_out.setTitle("Одјави се");
            nav_rate_us.setTitle("Дајте ни Оценка");
        }




        //-------------------------------------------------------------------
        TextView tvGlobalHighScore = findViewById(R.id.tvGlobalHighScore);

        if(GlobalVariables.getLanguage(this).equals("Eng")) {
            tvGlobalHighScore.setText("Global High Score");
        }else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvGlobalHighScore.setText("Глобален Ранк");
        }







        // The header is a separate view, so its children are looked up on it and not through the
        // activity.
        View nav_header_nav = navigationView.getHeaderView(0);
        tvUserName = nav_header_nav.findViewById(R.id.tvUserName);
        tvUserGmail = nav_header_nav.findViewById(R.id.tvUserGmail);
        imgUserPhoto = nav_header_nav.findViewById(R.id.imgUserPhoto);

        recyclerView = findViewById(R.id.RecyclerViewSeasons);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        tvLastRefreshTime = findViewById(R.id.tvLastRefreshTime);
        tvNextRefreshTime = findViewById(R.id.tvNextRefreshTime);
        tvYourScore = findViewById(R.id.tvYourScore);
        firebaseUpdatedStatus = findViewById(R.id.firebaseUpdatedStatus);



        //-----------PARTICLES ANIMATION ON START ---------------------
        final View particlesView = findViewById(R.id.graphParticle);
        particlesView.setBackground(mDrawable);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


        //google auth
        account = GoogleSignIn.getLastSignedInAccount(this);
        // Checked here so that a fresh start with nobody signed in does not reach the "Sign In
        // failed!" toast in updateUI.
        if (account != null) {
            updateUI();
        }

        //init the broadcast receiver to auto exchange data between services and the activity by using broadcast sender
        br = new MyBroadcastReceiver(this);
        // The receiver gets three actions; it and this activity exchange the extra keys declared
        // above.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AM_ALLOWED_TO_REFRESH);
        filter.addAction(SHOW_FIREBASE_DATA);
        filter.addAction(CALL_USER_LOADER_HIGH_SCORE_ACTIVITY);
        this.registerReceiver(br, filter);



        //call refresh rank
        RefreshRank();

        //initialization of the firebase loader manager
        initFirebaseDataLoader();

        //show user on start a toast message does he has turned on the internet if internet is not turned on
        if (!isNetworkAvailable()) {


            // Offline, the ranking loader is started directly from here; online, this call is
            // skipped and the receiver is registered for SHOW_FIREBASE_DATA.
            if(GlobalVariables.getLanguage(this).equals("Eng")) {
                Toast.makeText(this, "Internet is off. Turn on internet!", Toast.LENGTH_SHORT).show();
            }else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
                Toast.makeText(this, "Интернетот е исклучен. Вклучи интернет!", Toast.LENGTH_SHORT).show();
            }

            // Safe only after initFirebaseDataLoader, because ShowFirebaseData passes the
            // callbacks field, which is null until then.
            ShowFirebaseData();
        }

        //call user loader here to load the current user and check his value to the firebase
        callUserLoader();

    }


    //this is the loader for the current logged user
    public void callUserLoader () {


        // The callbacks are rebuilt on every call and are bound to this activity instance through
        // HighScoreActivity.this.
        userLoaderListener = new LoaderManager.LoaderCallbacks<User>() {
            @Override
            public Loader<User> onCreateLoader(int id, Bundle args) {
                return new LoaderUser(HighScoreActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<User> loader, User user) {

                //assign the user from the loader
                HighScoreActivity.this.user = user;

                //get user and show his score on the screen
                if(GlobalVariables.getLanguage(HighScoreActivity.this).equals("Eng")) {
                    // The "Eng" text ends in " points" and the "Mkd" text does not; with any other
                    // language the score view is left unchanged.
                    tvYourScore.setText("Your Score: " + user.getTotalPoints() + " points");
                }else if(GlobalVariables.getLanguage(HighScoreActivity.this).equals("Mkd")) {
                    tvYourScore.setText("Твоите Поени: " + user.getTotalPoints());
                }

                // For example, a local total of 120 against a stored total of 100 shows the red
                // not-updated status, and the write below sends 120. Equal totals show green and
                // send nothing.
                if( user.getTotalPoints() != user.getFirebaseTotalPoints() ){
                    //firebase is in different status and should be updated
                    if(GlobalVariables.getLanguage(HighScoreActivity.this).equals("Eng")) {
                        HighScoreActivity.this.firebaseUpdatedStatus.setText("Status: Not Updated !");
                    }else if(GlobalVariables.getLanguage(HighScoreActivity.this).equals("Mkd")) {
                        HighScoreActivity.this.firebaseUpdatedStatus.setText("Статус: НЕ Ажуриран !");
                    }
                    // Color.parseColor needs the string resource to hold a colour string such as
                    // "#RRGGBB", or it throws IllegalArgumentException.
                    HighScoreActivity.this.firebaseUpdatedStatus.setTextColor(Color.parseColor(HighScoreActivity.this.getResources().getString(R.string.myColorRed)));

                }else {

                    if(GlobalVariables.getLanguage(HighScoreActivity.this).equals("Eng")) {
                        HighScoreActivity.this.firebaseUpdatedStatus.setText("Status: Updated !");
                    }else if(GlobalVariables.getLanguage(HighScoreActivity.this).equals("Mkd")) {
                        HighScoreActivity.this.firebaseUpdatedStatus.setText("Статус: Ажуриран !");
                    }
                    HighScoreActivity.this.firebaseUpdatedStatus.setTextColor(Color.parseColor(HighScoreActivity.this.getResources().getString(R.string.myColorDarkGreen)));

                }


                // Runs on every user load. The write only happens if an account is also set, so an
                // anonymous user just sees the status.
                writeToFireBaseIfPointsChanged();

            }

            @Override
            public void onLoaderReset(Loader<User> loader) {

            }
        };

        // restartLoader drops any earlier user loader under this id and starts a new LoaderUser,
        // so every call reloads the points from the source.
        getSupportLoaderManager().restartLoader(GlobalVariables.LOADER_ID_USER, null, userLoaderListener);


    }



    /**
     * Only writes the two time labels from strings built by the static helpers below; the "Eng"
     * variant adds " ago" to the last refresh time.
     */
    public void MakingOrNotMakingRefreshRank(boolean allowed, String lastRefreshTime, String next_refresh_time) {

        if(GlobalVariables.getLanguage(this).equals("Eng")) {
            tvLastRefreshTime.setText("Last Refresh Time: " + lastRefreshTime + " ago");
            tvNextRefreshTime.setText("Next Refresh Time: " + next_refresh_time);
        }else if(GlobalVariables.getLanguage(this).equals("Mkd")) {
            tvLastRefreshTime.setText("Последно освежување: " + lastRefreshTime);
            tvNextRefreshTime.setText("Следно освежување: " + next_refresh_time);
        }


    }

    public void signIn() {
        // The result comes back through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Only creates the callbacks and starts no load; ShowFirebaseData starts one with them.
     */
    public void initFirebaseDataLoader(){
        rankUserDBLoaderListener = new LoaderManager.LoaderCallbacks<List<RankUserDB>>() {
            @Override
            public Loader<List<RankUserDB>> onCreateLoader(int id, Bundle args) {
                return new LoadRankUsers(HighScoreActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<List<RankUserDB>> loader, List<RankUserDB> data) {

                HighScoreActivity.this.list_rank_users = data;

                // A new adapter is built for every result, so a highlighted email set before this
                // load does not carry over. It is reapplied from the account just below.
                adapterRankUsers = new AdapterRankUsers(HighScoreActivity.this, list_rank_users);

                recyclerView.setAdapter(adapterRankUsers);


                //AFTER LOADED AND TO SHOW CURRENT USER SIGNED GMAIL TO BE RECOLOREED DIFFERENTLY
                if (HighScoreActivity.this.account != null) {
                    // Setting the adapter again makes the list rebind, so the signed-in user's row
                    // is drawn with the highlight.
                    adapterRankUsers.setCurrUserMail(account.getEmail());
                    recyclerView.setAdapter(adapterRankUsers);
                }



            }

            @Override
            public void onLoaderReset(Loader<List<RankUserDB>> loader) {

            }
        };
    }

    public void ShowFirebaseData() {
        // Both loaders share the support LoaderManager, so this id must stay different from
        // GlobalVariables.LOADER_ID_USER. restartLoader forces a fresh LoadRankUsers on every
        // call.
        getSupportLoaderManager().restartLoader(123456, null, rankUserDBLoaderListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying RC_SIGN_IN are handled; any other request code is passed to the
        // superclass and ignored here.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * On ApiException the field account keeps its earlier value, which is null after a sign-out.
     * updateUI then shows the failure toast when no account is set.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // This local shadows the field and is copied into the field on the next line;
            // getResult throws ApiException when sign-in did not succeed.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            this.account = account;
            // Signed in successfully, show authenticated UI
            updateUI();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            updateUI();
        }
    }

    /**
     * With an account, fills the header, highlights the user in any loaded ranking and may start
     * the write. Without one, it only shows the failure toast.
     */
    private void updateUI() {
        if (account != null) {
            currentUserGmail = account.getEmail();
            currentUserName = account.getDisplayName();

            tvUserName.setText(account.getDisplayName());
            tvUserGmail.setText(account.getEmail());

            // The launcher icon is shown while the photo loads and also if it fails, including
            // when the account has no photo Uri.
            Picasso.with(this).load(account.getPhotoUrl())
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                    .into(imgUserPhoto);

            // Covers the case where the user loader finished before sign-in, when its own call had
            // no account to write with.
            writeToFireBaseIfPointsChanged();

            // The ranking may not have loaded yet; in that case onLoadFinished applies the email
            // itself.
            if (adapterRankUsers != null) {
                adapterRankUsers.setCurrUserMail(account.getEmail());
                recyclerView.setAdapter(adapterRankUsers);
            }
        } else {

            Toast.makeText(this, "Sign In failed!", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Both callers hold only half the data: the loader sets user and sign-in sets account.
     * Whichever arrives second finds both fields set and triggers the write.
     */
    private void writeToFireBaseIfPointsChanged() {

        if (user != null && account != null) {
            if (user.getFirebaseTotalPoints() != user.getTotalPoints()) {
                //if points are not updated should be updated, update them via the service by executing cal service method
                callWriteToFirebaseService(account.getEmail(), account.getId(), account.getDisplayName(), user.getTotalPoints());
            }
        }
    }

    /**
     * Packs the four values under the WRITE_FIREBASE_* keys; the points go in as an int extra, so
     * the reader must fetch them as an int.
     */
    public void callWriteToFirebaseService(String email, String id, String userName, int totalPoints){

        Intent intent = new Intent(this, ServiceWriteToFirebase.class);
        intent.putExtra(WRITE_FIREBASE_EMAIL, email);
        intent.putExtra(WRITE_FIREBASE_ID, id);
        intent.putExtra(WRITE_FIREBASE_TOTAL_POINTS, totalPoints);
        intent.putExtra(WRITE_FIREBASE_USER_NAME, userName);
        startService(intent);
    }

    public void signOut() {
        account = null;

        // This listener is tied to the activity and only resets the header text and photo.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //reset the navigation header

                        tvUserName.setText("Signed out");
                        tvUserGmail.setText("Signed out");
                        imgUserPhoto.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_round));
                    }
                });

        //the rank list may not be loaded yet
        if (adapterRankUsers != null) {
            // Clearing the email and rebinding removes the highlight from the rankings at once,
            // without waiting for the sign-out task.
            adapterRankUsers.setCurrUserMail(null);
            recyclerView.setAdapter(adapterRankUsers);
        }



    }

    public void RefreshRank() {
        //ask the service for the current time, the answer comes back through the broadcast receiver

        Intent s = new Intent(this, ServiceGetCurrTime.class);
        // Starts the time service each time; this screen gets no direct return value from it.
        startService(s);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch falls through to closing the drawer below.
        if (id == R.id.nav_sign_in) {
            signIn();
        } else if (id == R.id.nav_sign_out) {
            signOut();
        } else if (id == R.id.nav_rate_us) {
            // The market scheme needs an app that handles it. Without one, nothing opens.
            Intent i  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalroren.guessthefootballplayerrussianedition"));
            // Without an app that handles the market scheme, startActivity throws
            // ActivityNotFoundException; it is caught and printed, and nothing opens.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }


    //refresh is allowed once at least one full day has passed since the last refresh
    public static boolean checkIfRefreshIsAllowed (String userLastRefreshTime, String currentTime) {

        // "M" accepts a month with one or two digits, while the day and time fields use two
        // digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        Date startDate = null;
        Date endDate = null;
        // Both strings must match "yyyy-M-dd HH:mm:ss". If either fails to parse, the exception is
        // only printed and the Date stays null, so the subtraction below throws
        // NullPointerException.
        try {
            startDate = simpleDateFormat.parse(userLastRefreshTime);
            endDate = simpleDateFormat.parse(currentTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is whole milliseconds; a current time earlier than the last refresh gives a
        // negative difference.
        long difference = endDate.getTime() - startDate.getTime();
        // 1000*60*60*24 is 86,400,000 ms, one day, and fits in an int; multiplying by the long
        // days makes the products below long. Integer division truncates, so 23h59m59s gives 0
        // days.
        long days = (difference / (1000 * 60 * 60 * 24));
        long hours = ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        long sec = ((difference
                - (1000 * 60 * 60 * 24 * days)
                - (1000 * 60 * 60 * hours)
                - (1000 * 60 * min))
                / 1000 );

        // Only days is used here. For example, 24h exactly gives days = 1 and true, 23h59m59s
        // gives 0 and false, and a negative difference also gives false.
        if (days > 0) {
            return true;
        } else {
            return false;
        }



    }

    /**
     * Parses and splits the gap into days, hours, minutes and seconds in the same way as
     * checkIfRefreshIsAllowed, then counts the rest of the day down from 23h 59min 59sec.
     */
    public static String calculateNextRefreshTime (String userLastRefreshTime, String currentTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = simpleDateFormat.parse(userLastRefreshTime);
            endDate = simpleDateFormat.parse(currentTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        long difference = endDate.getTime() - startDate.getTime();
        long days = (difference / (1000 * 60 * 60 * 24));
        long hours = ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        long sec = ((difference
                - (1000 * 60 * 60 * 24 * days)
                - (1000 * 60 * 60 * hours)
                - (1000 * 60 * min))
                / 1000 );


        // Whole days are dropped, so only the part of the day past the last refresh counts. For
        // example, 5h 20min 10sec elapsed gives "18h 39min 49sec", and 30h elapsed is counted as
        // 6h.
        return (23 - hours) + "h " + (59 - min) + "min " + (59 - sec) + "sec";
    }

    /**
     * Uses the same parsing and splitting as the two methods above.
     */
    public static String calculateLastRefreshTime (String userLastRefreshTime, String currentTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = simpleDateFormat.parse(userLastRefreshTime);
            endDate = simpleDateFormat.parse(currentTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        long difference = endDate.getTime() - startDate.getTime();
        long days = (difference / (1000 * 60 * 60 * 24));
        long hours = ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        long sec = ((difference
                - (1000 * 60 * 60 * 24 * days)
                - (1000 * 60 * 60 * hours)
                - (1000 * 60 * min))
                / 1000 );


        // Days are left out of the text: 26h 5min elapsed comes out as "2h 5min 0sec".
        return hours + "h " + min + "min " + sec + "sec";


    }



    //TEST THE DATA THAT IS GETTING FROM FIREBASE AND HOW IS SHOWING
    public static void showRankUsersDetails (List<RankUserDB> list_rank_users) {
        for (int i = 0; i < list_rank_users.size(); i++){
            RankUserDB r = list_rank_users.get(i);

            if (r.getUserPhotoData() == null){
            }

        }
    }


    //decode the stored photo bytes into a bitmap, null if decoding fails
    public static Bitmap getImageFromBytes( byte[] image1 ){

        Bitmap b=null;

        try {
            // decodeByteArray returns null for bytes it cannot decode. A null array throws on
            // image1.length inside the try, so the catch returns null as well.
            b = BitmapFactory.decodeByteArray(image1, 0,
                    image1.length);

        }catch (Exception e ){
            e.printStackTrace();
        }
        return b;

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, so the null check comes
        // first and both cases report false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // super.onBackPressed finishes the activity, but onPause runs later, so the flag
            // cleared next still keeps the music playing into the previous screen.
            super.onBackPressed();

            GlobalVariables.stop_music = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts the music and sets the flag, so a later onPause stops it unless back
        // navigation cleared the flag first.
        SoundConfig.playBackgroundSound(this);
        GlobalVariables.stop_music = true;
    }

    // Particles Drawable
    @Override
    protected void onStart() {
        super.onStart();
        // The animation runs only while the activity is visible and is stopped again in onStop.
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
        //stop the background music unless the flag was cleared
        if (GlobalVariables.stop_music) {
            SoundConfig.stopBackgroundSound();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        //unregister the receiver to save memory
        unregisterReceiver(br);

    }
}
